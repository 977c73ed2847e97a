/*
 * Checks the login screen: a successful sign-in, wrong or missing input, email validation, the
 * password eye and the link to reset. signIn launches the screen, fills the email field and the
 * password field by position, optionally ticks the one toggleable control, presses Sign in and
 * passes the activity to a check. The first test adds a handler to OkHttp's java.util.logging
 * logger. That logger is a shared instance, so the handler is removed before the assertions.
 * Several tests read server.standIn.requestPaths to prove that refused input never reaches the
 * login endpoint.
 */
package com.example.wonderlaaudit

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.ui.DashBoardActivity
import com.example.wonderlaaudit.ui.ForgotPasswordActivity
import com.example.wonderlaaudit.ui.LoginActivity
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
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
class LoginTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * An empty email or password leaves that field untouched, so the screen's own empty-field
     * checks can be seen.
     */
    private fun signIn(email: String, password: String, keepSignedIn: Boolean = false, check: (LoginActivity) -> Unit) {
        ActivityScenario.launch(LoginActivity::class.java).use { scenario ->
            lateinit var activity: LoginActivity
            scenario.onActivity { activity = it }
            val fields = compose.onAllNodes(hasSetTextAction())
            if (email.isNotEmpty()) fields[0].performTextInput(email)
            if (password.isNotEmpty()) fields[1].performTextInput(password)
            // The keep-signed-in control is the only toggleable node on the screen.
            if (keepSignedIn) compose.onNode(isToggleable()).performClick()
            // Scrolls first, as the Sign in button may be below the visible area.
            compose.onNode(hasText("Sign in") and hasClickAction()).performScrollTo().performClick()
            check(activity)
        }
    }

    @Test
    fun rightCredentialsStoreTheSignInAndOpenTheDashboard() {
        val logged = mutableListOf<String>()
        // The logger named after OkHttpClient is where OkHttp's log lines arrive in a JVM test.
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() = Unit
            override fun close() = Unit
        }
        okHttpLog.addHandler(handler)
        signIn(AUDITOR, AUDITOR_PASSWORD, keepSignedIn = true) { activity ->
            val next = compose.awaitStarted(activity)
            assertEquals(DashBoardActivity::class.java.name, next.component!!.className)
            // Signing in as AUDITOR starts the dashboard with isAuditor set to true.
            assertTrue(next.getBooleanExtra("isAuditor", false))
            val prefs = WonderlaApp.sharedPreferenceManager
            // A stored token and user record, with the user's name in it, show that the sign-in
            // was saved.
            assertTrue(prefs.getStringData("token_data")!!.isNotEmpty())
            assertTrue(prefs.getStringData("user_data")!!.contains("Asha"))
            // Ticking the toggle is what sets the keep-signed-in flag.
            assertTrue(prefs.isKeepSignedIn())
            // The call is logged, but neither the password sent nor the token returned.
            okHttpLog.removeHandler(handler)
            assertTrue(logged.any { it.contains("/api/login") })
            // No captured log line may contain the password sent or the token stored.
            assertTrue(logged.none { it.contains(AUDITOR_PASSWORD) || it.contains(prefs.getStringData("token_data")!!) })
        }
    }

    @Test
    fun wrongCredentialsSayIncorrectEmailOrPassword() {
        signIn(AUDITOR, "wrong") { activity ->
            compose.await { ShadowToast.getTextOfLatestToast() != null }
            // A rejected sign-in shows exactly this toast and does not leave the login screen.
            assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun emptyFieldsAreRefusedWithoutARequest() {
        // With both fields empty, the screen shows the combined message.
        signIn("", "") { _ ->
            compose.onNodeWithText("Email and Password cannot be empty").assertExists()
        }
        // With only the password filled, the message names the email.
        signIn("", AUDITOR_PASSWORD) { _ ->
            compose.onNodeWithText("Please enter your email").assertExists()
        }
        // Neither attempt may send any request whose path mentions login.
        assertTrue(server.standIn.requestPaths.none { it.contains("login") })
    }

    @Test
    fun anInvalidEmailIsRefusedOnceTheFieldIsLeft() {
        ActivityScenario.launch(LoginActivity::class.java).use { _ ->
            val fields = compose.onAllNodes(hasSetTextAction())
            // Clicking each field moves focus, so the email field is left after it is filled and
            // its check runs.
            fields[0].performClick()
            fields[0].performTextInput("not-an-email")
            fields[1].performClick()
            fields[1].performTextInput(AUDITOR_PASSWORD)
            compose.onNode(hasText("Sign in") and hasClickAction()).performScrollTo().performClick()
            // Lets any pending work run before asserting that nothing was sent.
            compose.waitForIdle()
            assertTrue(server.standIn.requestPaths.none { it.contains("login") })
        }
    }

    @Test
    fun theEyeShowsAndHidesThePassword() {
        ActivityScenario.launch(LoginActivity::class.java).use { _ ->
            val password = compose.onAllNodes(hasSetTextAction())[1]
            password.performTextInput("secret")
            // The six-character secret is shown as ****** in the node's semantics while hidden.
            assertTrue(password.fetchSemanticsNode().config.toString().contains("******"))
            compose.onNodeWithContentDescription("eye").performClick()
            // After the eye is tapped, the masked form is gone from the semantics.
            assertFalse(password.fetchSemanticsNode().config.toString().contains("******"))
        }
    }

    @Test
    fun forgotOpensThePasswordReset() {
        ActivityScenario.launch(LoginActivity::class.java).use { scenario ->
            lateinit var activity: LoginActivity
            scenario.onActivity { activity = it }
            compose.onNodeWithText("Forgot?").performClick()
            // Forgot? starts ForgotPasswordActivity from the login screen.
            assertEquals(ForgotPasswordActivity::class.java.name, compose.awaitStarted(activity).component!!.className)
        }
    }
}
