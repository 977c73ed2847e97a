/*
 * Checks what the dashboard offers by role and how signing out behaves. Each test signs in through
 * StandInRule before the dashboard opens, because the screen depends on the stored session. The
 * isAuditor extra passed to dashboard picks the role the screen is told about. Sign-out is driven
 * from the My Profile tab. The first sign-out test checks the server call, the cleared
 * keep-signed-in flag and where the splash goes next. The second revokes the token up front, so
 * the app's own logout is refused.
 */
package com.example.wonderlaaudit

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.ui.DashBoardActivity
import com.example.wonderlaaudit.ui.LoginActivity
import com.example.wonderlaaudit.ui.SplashActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class DashBoardTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Returns the scenario unclosed, so each caller wraps it in use to close the activity.
     */
    private fun dashboard(isAuditor: Boolean) =
        ActivityScenario.launch<DashBoardActivity>(intentFor(DashBoardActivity::class.java).putExtra("isAuditor", isAuditor))

    @Test
    fun anAuditorStartsOnTheAudits() {
        server.signIn(AUDITOR, AUDITOR_PASSWORD)
        dashboard(true).use {
            compose.awaitText("AUD-001")
            // Auditors start on the audit list. Findings is a second tab that loads on tap.
            compose.onNodeWithText("Findings").performClick()
            compose.awaitText("F-001")
        }
    }

    @Test
    fun aUserWithoutAuditAccessSeesNoAudits() {
        server.signIn(STAFF, STAFF_PASSWORD)
        dashboard(false).use {
            // Findings showing is the sign that the screen has loaded, so the absence checks below
            // are meaningful.
            compose.awaitText("F-001")
            compose.onAllNodesWithText("Audit Lists").assertCountEquals(0)
            compose.onAllNodesWithText("AUD-001").assertCountEquals(0)
        }
        // Checked after the scenario closes, so no audit request at any time during the activity's
        // life is allowed.
        assertTrue(server.standIn.requestPaths.none { it.contains("get-audit?") })
    }

    @Test
    fun signOutEndsTheSessionAndTheNextStartAsksToSignIn() {
        // keepSignedIn is true so that sign-out can be seen clearing the flag.
        server.signIn(AUDITOR, AUDITOR_PASSWORD, keepSignedIn = true)
        dashboard(true).use { scenario ->
            lateinit var activity: DashBoardActivity
            scenario.onActivity { activity = it }
            compose.onNodeWithText("My Profile").performClick()
            compose.onNode(hasText("Sign out") and hasClickAction()).performClick()
            assertEquals(LoginActivity::class.java.name, compose.awaitStarted(activity).component!!.className)
        }
        assertTrue(server.standIn.requestPaths.contains("/api/logout"))
        // WonderlaApp.sharedPreferenceManager is the store the app reads, so this is what the next
        // launch sees.
        assertFalse(WonderlaApp.sharedPreferenceManager.isKeepSignedIn())
        ActivityScenario.launch(SplashActivity::class.java).use { scenario ->
            lateinit var splash: SplashActivity
            scenario.onActivity { splash = it }
            // With the flag cleared, the splash sends the user to the login screen instead of the
            // dashboard.
            assertEquals(LoginActivity::class.java.name, compose.awaitStarted(splash).component!!.className)
        }
    }

    @Test
    fun aSignOutThatTheServerRefusesSaysSoAndStays() {
        // The token from this sign-in is the one stored for the app.
        val token = server.signIn(AUDITOR, AUDITOR_PASSWORD).accessToken
        // Logs the token out directly with an empty POST before the dashboard opens. The app's own
        // sign-out then sends a token the server has already ended.
        OkHttpClient().newCall(Request.Builder().url("${server.url}/api/logout").header("Authorization", "Bearer $token")
            .post(FormBody.Builder().build()).build()).execute().close()
        dashboard(true).use { scenario ->
            lateinit var activity: DashBoardActivity
            scenario.onActivity { activity = it }
            compose.onNodeWithText("My Profile").performClick()
            compose.onNode(hasText("Sign out") and hasClickAction()).performClick()
            compose.await { ShadowToast.getTextOfLatestToast() != null }
            // The refusal is shown as a toast that includes the 401 status, and the user stays on
            // the dashboard.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("401"))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
