/*
 * Launches the app's launcher activity under Robolectric and records what the following screen
 * shows. StandInRule wraps the compose rule, so the server is running before any activity starts
 * and stays up until the compose rule has finished. runLauncherActivity optionally stores a
 * sign-in, launches the launcher intent, waits for it to start its next activity, and then
 * launches that intent itself. After idling and a configurable pause, it prints the semantics tree
 * and passes the live activity to shoot. shoot copies the window into a bitmap and writes it out
 * as a PNG.
 */
package com.example.wonderlaaudit

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app the way a launcher does, under Robolectric, against the stand-in: the manifest's
 * LAUNCHER activity with the real application. Prints the screen's semantics tree and writes a
 * screenshot (-Dapp.shot, default target/app.png). -Dapp.signIn=EMAIL:PASSWORD stores a kept
 * sign-in first. Run with: mvn -B test -Dtest=AppRunner
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test
    fun runLauncherActivity() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Splits on every colon and takes the first two pieces as email and password. The property
        // therefore needs at least one colon, and anything after a second colon is dropped.
        System.getProperty("app.signIn")?.split(":")?.let { (email, password) -> server.signIn(email, password, true) }
        // Requires the manifest to declare a launchable activity for this package.
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        println("app: ${ctx.javaClass.name}, launching ${launch.component?.className}, server ${server.url}")
        // The splash waits a second, then opens the next screen: show that one.
        val next = ActivityScenario.launch<Activity>(launch).use { scenario ->
            var splash: Activity? = null
            scenario.onActivity { splash = it }
            // The intent returned here becomes next. Robolectric only records an activity start
            // and does not perform it, so the test launches that intent itself below.
            compose.awaitStarted(splash!!)
        }
        println("started activity: ${next.component?.className}")
        ActivityScenario.launch<Activity>(next).use { scenario ->
            compose.waitForIdle()
            // app.waitMs is read as milliseconds, 1500 by default, and the tree is printed only
            // after the pause and a second idle.
            Thread.sleep(System.getProperty("app.waitMs", "1500").toLong()) // let HTTP calls finish
            compose.waitForIdle()
            println(compose.onRoot().printToString())
            scenario.onActivity { shoot(it) }
        }
    }

    private fun shoot(activity: Activity) {
        val view = activity.window.decorView
        // The bitmap matches the decor view's laid-out size. A zero width or height makes
        // createBitmap throw.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Stays -1 if the copy callback never runs, so the printed rc shows whether PixelCopy
        // reported at all.
        var rc = -1
        PixelCopy.request(activity.window, bmp, { rc = it }, Handler(Looper.getMainLooper()))
        // The callback is posted to the main looper. Idling it runs the callback, so rc is set and
        // the pixels are filled before the file is written.
        shadowOf(Looper.getMainLooper()).idle()
        val out = File(System.getProperty("app.shot", "target/app.png"))
        // Creates the parent directory, for example target for the default path, so the stream can
        // open.
        out.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot rc=$rc -> ${out.absolutePath}")
    }
}
