/*
 * Tests of where the splash screen sends the user, checked through the intent it starts rather
 * than the next screen itself. Sign-in state is set up through StandInRule.signIn before launch.
 * The request paths recorded by AuditStandIn show whether the user config was fetched.
 */
package com.example.wonderlaaudit

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.ui.DashBoardActivity
import com.example.wonderlaaudit.ui.LoginActivity
import com.example.wonderlaaudit.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * Checks that the logo is shown first, then waits for the splash to start its next activity
     * and returns that intent.
     */
    private fun startedFromSplash() = ActivityScenario.launch(SplashActivity::class.java).use { scenario ->
        lateinit var splash: SplashActivity
        scenario.onActivity { splash = it }
        compose.onNodeWithContentDescription("logo").assertIsDisplayed()
        compose.awaitStarted(splash)
    }

    @Test
    fun nobodySignedInGoesFromSplashToSignIn() {
        val next = startedFromSplash()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // With nobody signed in, the user config is never requested.
        assertTrue(server.standIn.requestPaths.none { it.contains("get-user-config") })
    }

    @Test
    fun keptSignInOpensTheDashboardWithAuditAccess() {
        server.signIn(AUDITOR, AUDITOR_PASSWORD, keepSignedIn = true)
        val next = startedFromSplash()
        assertEquals(DashBoardActivity::class.java.name, next.component!!.className)
        // The auditor's access reaches the dashboard as the isAuditor extra.
        assertTrue(next.getBooleanExtra("isAuditor", false))
    }

    @Test
    fun keptSignInWithAnEndedSessionAsksToSignIn() {
        server.signIn(STAFF, STAFF_PASSWORD, keepSignedIn = true)
        // AuditStandIn answers get-user-config for a token it never issued with HTTP 200 and
        // status failed, and the splash is expected to fall back to sign-in.
        WonderlaApp.sharedPreferenceManager.saveStringData("token_data", "ended")
        val next = startedFromSplash()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }
}
