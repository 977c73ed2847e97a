/*
 * Drives the password reset screen through success, refusals, and failures of the server or the
 * connection. The screen's four text fields are used by position: email, reset token, new password
 * and confirmation. press scrolls a labelled clickable node into view and then clicks it. The last
 * test changes the audit.server system property between presses, so each request goes to a missing
 * path or a closed port. The final checks read the user record on the server to confirm whether
 * the password really changed.
 */
package com.example.wonderlaaudit

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.ui.ForgotPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import java.net.ServerSocket

@RunWith(AndroidJUnit4::class)
class ForgotPasswordTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Matches on text plus click action, so plain labels with the same words are not chosen.
     */
    private fun press(label: String) =
        compose.onNode(hasText(label) and hasClickAction()).performScrollTo().performClick()

    @Test
    fun aResetTokenSetsTheNewPassword() {
        ActivityScenario.launch(ForgotPasswordActivity::class.java).use {
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput(STAFF)
            press("Send reset link")
            compose.awaitText("Reset link sent")
            // The token is read from the server's side after the link was requested. It fails if
            // no token was issued for STAFF.
            val token = server.standIn.resetTokenFor(STAFF)!!
            fields[1].performTextInput(token)
            fields[2].performTextInput("fresh456")
            fields[3].performTextInput("fresh456")
            press("Reset password")
            compose.awaitText("Password has been reset")
        }
        assertEquals("fresh456", server.standIn.user(STAFF)!!.password)
        // Signing in with the new password proves the server accepts it.
        server.signIn(STAFF, "fresh456")
    }

    @Test
    fun refusalsAreShown() {
        ActivityScenario.launch(ForgotPasswordActivity::class.java).use {
            val fields = compose.onAllNodes(hasSetTextAction())
            // An address the server does not know gets the No account found message.
            fields[0].performTextInput("nobody@example.com")
            press("Send reset link")
            compose.awaitText("No account found")
            // A made-up token is refused even though the passwords match.
            fields[1].performTextInput("made-up")
            fields[2].performTextInput("a")
            fields[3].performTextInput("a")
            press("Reset password")
            compose.awaitText("Invalid or expired reset token")
        }
        // The refused attempts leave the stored password as it was.
        assertEquals(STAFF_PASSWORD, server.standIn.user(STAFF)!!.password)
    }

    @Test
    fun aPortalErrorOrNoConnectionIsShown() {
        // A path the running server does not serve, giving an HTTP error rather than a lost
        // connection.
        val missing = server.url + "/gone"
        // ServerSocket(0) binds a free port and use closes it again, so a connection to that port
        // is refused.
        val closed = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        ActivityScenario.launch(ForgotPasswordActivity::class.java).use {
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput(STAFF)
            System.setProperty("audit.server", missing)
            press("Send reset link")
            compose.awaitText("Reset link failed")
            System.setProperty("audit.server", closed)
            press("Send reset link")
            // A refused connection is reported as Network error, not as a failed reset.
            compose.awaitText("Network error")
            fields[1].performTextInput("made-up")
            fields[2].performTextInput("a")
            fields[3].performTextInput("a")
            System.setProperty("audit.server", missing)
            press("Reset password")
            compose.awaitText("Password reset failed")
            System.setProperty("audit.server", closed)
            press("Reset password")
            compose.awaitText("Network error")
            // After all four failures, no progress indicator is left in the tree.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).assertCountEquals(0)
        }
    }
}
