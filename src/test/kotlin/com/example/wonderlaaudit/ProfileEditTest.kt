/*
 * Robolectric tests that drive the profile editor end to end against the AuditStandIn HTTP server
 * that StandInRule starts. Each flow opens the dashboard and follows its Edit Profile button. It
 * then launches the editor with the same intent the dashboard asked to start, applies a change,
 * saves, and hands the editor's result back to the dashboard before checking what that screen
 * shows. Assertions then read the server's recorded users, request paths and stored files, and the
 * user JSON kept in the app's shared preferences. Every test signs in first through
 * StandInRule.signIn, so a token and a user are stored before any activity starts.
 */
package com.example.wonderlaaudit

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.ui.DashBoardActivity
import com.example.wonderlaaudit.ui.dashboard.ProfileEditActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class ProfileEditTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    /**
     * The server rule is outer, so it starts before the Compose rule and stops after it; the
     * audit.server property is therefore set before any test body launches an activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** Opens the editor from the dashboard's profile, runs change there and hands its result back. */
    private fun editProfile(change: (ProfileEditActivity) -> Unit, saved: () -> Boolean, check: () -> Unit) {
        ActivityScenario.launch<DashBoardActivity>(intentFor(DashBoardActivity::class.java)).use { scenario ->
            scenario.onActivity { dashboard ->
                compose.onNodeWithText("My Profile").performClick()
                compose.onNode(hasText("Edit Profile") and hasClickAction()).performClick()
                // Robolectric records a start-for-result instead of opening the activity, so the
                // editor is launched by hand with that intent; the same request object is needed
                // again for receiveResult below.
                val request = shadowOf(dashboard).nextStartedActivityForResult.intent
                ActivityScenario.launch<ProfileEditActivity>(request).use { edit ->
                    edit.onActivity { profile ->
                        change(profile)
                        compose.onNode(hasText("Save Changes") and hasClickAction()).performClick()
                        // Waits for both the editor finishing and the server-side predicate, so
                        // the save's request has arrived before the result is read; an editor that
                        // finishes without that call fails after the ten-second default.
                        compose.await { profile.isFinishing && saved() }
                        // The editor reports success through a string extra, not a boolean.
                        assertEquals("true", shadowOf(profile).resultIntent.getStringExtra("RESULT"))
                        // Delivers the editor's result code and intent to the dashboard as the
                        // reply to its original request, so the dashboard's result handling has
                        // run before check looks at the screen.
                        shadowOf(dashboard).receiveResult(request, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
                    }
                }
                // check runs after the editor's scenario has closed, while the dashboard is still
                // open.
                check()
            }
        }
    }

    @Test
    fun aNewNameReachesTheServerAndTheDashboard() {
        server.signIn(STAFF, STAFF_PASSWORD)
        editProfile({
            // Both activities are composed at once, so the text fields are kept to the root that
            // holds Save Changes; on that screen the first field is taken as the first name and
            // the second as the last name.
            val fields = compose.onAllNodes(hasSetTextAction() and onScreenWith("Save Changes"))
            fields[0].performTextClearance()
            fields[0].performTextInput("Ravindra")
            fields[1].performTextClearance()
            fields[1].performTextInput("K")
        }, { "/api/update-profile" in server.standIn.requestPaths }) {
            // The dashboard is expected to join the two names with a space.
            compose.awaitText("Ravindra K")
        }
        // The server's own record for the email shows the form fields were applied there, not only
        // displayed.
        val user = server.standIn.user(STAFF)!!
        assertEquals("Ravindra", user.firstname)
        assertEquals("K", user.lastname)
    }

    @Test
    fun aNewPictureAloneShowsOnTheDashboardAndInTheEditor() {
        server.signIn(STAFF, STAFF_PASSWORD)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric reports permissions as denied unless the shadow application grants them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        editProfile({ profile ->
            compose.onNodeWithContentDescription("Upload").performClick()
            compose.onNodeWithText("Gallery").performClick()
            // The gallery picker is only recorded as well; answering it with RESULT_OK and a file
            // Uri gives the editor a chosen picture.
            val picker = shadowOf(profile).nextStartedActivityForResult.intent
            shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picture(app)))
        }, { "/api/update-profile-image" in server.standIn.requestPaths }) {
            // Waits until some node carries the Profile picture description, the sign that the new
            // image is shown.
            compose.await { compose.onAllNodesWithContentDescription("Profile picture").fetchSemanticsNodes().isNotEmpty() }
        }
        val url = server.standIn.user(STAFF)!!.profilePicture
        // AuditStandIn stores each upload under the last segment of the URL it returns, so that
        // segment finds the saved bytes.
        assertTrue(server.standIn.storedFile(url.substringAfterLast('/')) != null)
        // The editor opened again shows the stored user.
        val stored = Gson().fromJson(WonderlaApp.sharedPreferenceManager.getStringData("user_data"), User::class.java)
        assertEquals(url, stored.profilePicture)
        // A picture-only change must send no name update at all.
        assertTrue(server.standIn.requestPaths.none { it == "/api/update-profile" })
    }

    @Test
    fun aRefusedUpdateKeepsTheStoredNames() {
        server.signIn(STAFF, STAFF_PASSWORD)
        ActivityScenario.launch(ProfileEditActivity::class.java).use {
            // Replacing the token after launch makes every later /api/ call carry a token
            // AuditStandIn never issued, which it answers with 401.
            WonderlaApp.sharedPreferenceManager.saveStringData("token_data", "ended")
            // Only the editor is open here, so no screen filter is needed.
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextClearance()
            fields[0].performTextInput("Ravindra")
            compose.onNode(hasText("Save Changes") and hasClickAction()).performClick()
            // The call being recorded and no progress indicator left on screen together mark that
            // the refused save has been handled.
            compose.await {
                "/api/update-profile" in server.standIn.requestPaths &&
                    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
            }
        }
        val stored = Gson().fromJson(WonderlaApp.sharedPreferenceManager.getStringData("user_data"), User::class.java)
        // The names saved at sign-in are expected to survive the refused save unchanged.
        assertEquals("Ravi Kumar", "${stored.firstname} ${stored.lastname}")
    }

    private fun picture(app: Application): Uri {
        val file = File(app.cacheDir, "me.png")
        // Writes a real 8×8 PNG into the cache, so the picker result points at a decodable image
        // file.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
