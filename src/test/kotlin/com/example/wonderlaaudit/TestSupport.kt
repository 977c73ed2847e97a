/*
 * Shared test support: a JUnit rule that runs AuditStandIn on a free local port for each test and
 * signs users in over real HTTP, plus Compose helpers that poll until the app reaches a state.
 * await is the base of the waits, and awaitStarted and awaitText are conditions handed to it.
 * onScreenWith, show and under find nodes when two activities are composed at once or when a field
 * sits below its label in a scrolling list.
 */
package com.example.wonderlaaudit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.example.wonderlaaudit.models.User
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.AuditStandIn
import java.time.Duration
import kotlin.math.abs

/** Starts the stand-in on 127.0.0.1 and points the app's one server setting at it. */
class StandInRule : ExternalResource() {
    val standIn = AuditStandIn()
    lateinit var url: String

    override fun before() {
        // Port 0 lets MockWebServer pick a free port, so the URL is only known after start
        // returns.
        url = standIn.start(0)
        // Set in before, so it holds for every activity launched in the test body.
        System.setProperty("audit.server", url)
    }

    override fun after() {
        // Run what is still posted to the main looper: Compose's UI dispatcher lives for the whole
        // run, and work of its that Robolectric's reset drops would leave it waiting for ever.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        standIn.shutdown()
        // Cleared so that the next test's rule sets its own port.
        System.clearProperty("audit.server")
    }

    /** Signs in over HTTP and stores the token and the user as the sign-in screen does. */
    fun signIn(email: String, password: String, keepSignedIn: Boolean = false): User {
        // The form fields the login endpoint reads are email and password; a device name is sent
        // as well.
        val form = FormBody.Builder().add("email", email).add("password", password).add("device_name", "Android").build()
        val body = OkHttpClient().newCall(Request.Builder().url("$url/api/login").post(form).build()).execute().body!!.string()
        val user = Gson().fromJson(JsonParser.parseString(body).asJsonObject["data"], User::class.java)
        // Tests later overwrite token_data to end the session without signing out.
        WonderlaApp.sharedPreferenceManager.saveStringData("token_data", user.accessToken)
        WonderlaApp.sharedPreferenceManager.saveStringData("user_data", Gson().toJson(user))
        // keepSignedIn = true is what StartTest uses to go from the splash straight to the
        // dashboard.
        WonderlaApp.sharedPreferenceManager.saveKeepSignedIn(keepSignedIn)
        return user
    }
}

const val AUDITOR = "auditor@example.com"
const val AUDITOR_PASSWORD = "audit123"
const val STAFF = "staff@example.com"
const val STAFF_PASSWORD = "staff123"

fun intentFor(activity: Class<out Activity>): Intent =
    Intent(ApplicationProvider.getApplicationContext(), activity)

/**
 * Runs frames and the main looper until condition holds. waitUntil alone runs no Choreographer frame
 * of an activity's own composition, so state read there would not move on.
 */
fun ComposeTestRule.await(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // Example: with the default 10,000 ms and 20 ms pauses, the condition is checked at most about
    // 500 times, and fewer when each waitForIdle takes time.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Lets Compose and the main looper settle before each check.
        waitForIdle()
        if (condition()) return
        // The deadline is tested after the condition, so a state reached just before the deadline
        // still passes.
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
        Thread.sleep(20)
    }
}

/** Waits until the activity has started another one, and returns it. */
fun ComposeTestRule.awaitStarted(activity: Activity, timeoutMillis: Long = 10_000): Intent {
    // peek leaves the intent queued and the next call takes it off, so a second awaitStarted waits
    // for the following start.
    await(timeoutMillis) { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

fun ComposeTestRule.awaitText(text: String, timeoutMillis: Long = 10_000) =
    await(timeoutMillis) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** Nodes on the screen that shows text: with two activities open, each matcher keeps to one. */
fun onScreenWith(text: String): SemanticsMatcher = hasAnyAncestor(isRoot() and hasAnyDescendant(hasText(text)))

/** Scrolls the screen's vertical list until a node of matcher is shown. */
fun ComposeTestRule.show(matcher: SemanticsMatcher, screen: SemanticsMatcher = SemanticsMatcher("any") { true }) =
    onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and screen)
        .performScrollToNode(matcher)

/** The node of matcher nearest under label: the field or dropdown that the label names. */
fun ComposeTestRule.under(label: String, matcher: SemanticsMatcher, screen: SemanticsMatcher = SemanticsMatcher("any") { true }): SemanticsNodeInteraction {
    // Scrolling first puts the label on screen before its bounds are read.
    show(hasText(label), screen)
    val bounds = onNode(hasText(label) and screen).fetchSemanticsNode().boundsInRoot
    val nodes = onAllNodes(matcher and screen).fetchSemanticsNodes()
    // Only nodes whose top is at or below the label's bottom count. The nearest by top wins, and a
    // tie goes to the node whose left edge is closest to the label's. Example: label bottom 100
    // and left 16, nodes with tops 90, 120 and 120 at lefts 0 and 200: the node at 90 is dropped,
    // and the one at left 0 (distance 16) beats the one at left 200 (distance 184). With no node
    // below the label, minWith throws.
    val index = nodes.indices.filter { nodes[it].boundsInRoot.top >= bounds.bottom }
        .minWith(compareBy({ nodes[it].boundsInRoot.top }, { abs(nodes[it].boundsInRoot.left - bounds.left) }))
    // The index points into a fresh query with the same matcher, so it relies on that query
    // returning nodes in the same order.
    return onAllNodes(matcher and screen)[index]
}
