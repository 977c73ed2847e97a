/*
 * Checks the auditor's audit list on the dashboard: search, park filter, paging and navigation
 * from a card. Every test signs in as AUDITOR before it starts. Each test then runs inside audits,
 * which launches the dashboard as an auditor and waits for the first audit to show. StandInRule is
 * the outer rule, so the server is up for the whole life of the compose rule. The tests inspect
 * server.standIn.requestPaths to check which requests the screen sent.
 */
package com.example.wonderlaaudit

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.ui.DashBoardActivity
import com.example.wonderlaaudit.ui.dashboard.AuditsFindingsActivity
import com.example.wonderlaaudit.ui.dashboard.FindingsScreensActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AuditsListTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Before
    fun signIn() {
        server.signIn(AUDITOR, AUDITOR_PASSWORD)
    }

    /**
     * The check runs inside onActivity, on the main thread, and only after AUD-001 is on screen,
     * meaning the first page has loaded.
     */
    private fun audits(check: (DashBoardActivity) -> Unit) =
        ActivityScenario.launch<DashBoardActivity>(intentFor(DashBoardActivity::class.java).putExtra("isAuditor", true)).use { scenario ->
            scenario.onActivity { activity ->
                compose.awaitText("AUD-001")
                check(activity)
            }
        }

    @Test
    fun searchRunsOnDone() {
        audits {
            compose.onNode(hasSetTextAction()).performTextInput("aud-012")
            // Before the IME action, AUD-002 is still listed exactly once. Typing alone must not
            // filter the list.
            compose.onAllNodesWithText("AUD-002").assertCountEquals(1)
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.await { compose.onAllNodesWithText("AUD-001").fetchSemanticsNodes().isEmpty() }
            // The lowercase query "aud-012" finds AUD-012, so the search ignores case.
            compose.onNodeWithText("AUD-012").assertExists()
        }
    }

    @Test
    fun aParkNarrowsTheList() {
        audits {
            compose.onNodeWithText("All Parks").performClick()
            compose.onNodeWithText("Hilltop Park").performClick()
            compose.await { compose.onAllNodesWithText("AUD-001").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("AUD-007").assertExists()
            // The latest audit request, not the first one, must carry park_id=2 for Hilltop Park.
            assertTrue(server.standIn.requestPaths.last { it.contains("get-audit?") }.contains("park_id=2"))
        }
    }

    @Test
    fun quickSwipesAtTheEndAddTheNextPageOnce() {
        audits {
            val list = compose.onNode(hasScrollToIndexAction())
            // Three quick swipes can trigger the end-of-list load more than once.
            repeat(3) { list.performTouchInput { swipeUp() } }
            // The page has arrived once the list reaches index 11; a repeated page would add more.
            compose.await { runCatching { list.performScrollToIndex(11) }.isSuccess }
            compose.awaitText("AUD-012")
            val pages = server.standIn.requestPaths.filter { it.contains("get-audit?") }
            // Every page request must be distinct, so the same page is never fetched twice.
            assertEquals(pages.distinct(), pages)
            // Index 12 must fail, so the list holds exactly twelve rows and nothing duplicated.
            assertTrue(runCatching { list.performScrollToIndex(12) }.isFailure)
            // Scrolling back confirms the first page is still at the top after the append.
            list.performScrollToIndex(0)
            compose.onNodeWithText("AUD-001").assertExists()
        }
    }

    @Test
    fun aCardOpensItsFindingsAndTheChipOpensTheForm() {
        audits { activity ->
            compose.onNodeWithText("AUD-003").performClick()
            val findings = compose.awaitStarted(activity)
            // Opening a card starts the findings screen with that card's audit number as the
            // auditNo extra.
            assertEquals(FindingsScreensActivity::class.java.name, findings.component!!.className)
            assertEquals("AUD-003", findings.getStringExtra("auditNo"))
            // Index 0 is the chip on the first card, so the form receives AUD-001 rather than the
            // audit opened above.
            compose.onAllNodesWithText("Add New Findings")[0].performClick()
            // Reads the next intent that Robolectric recorded for the dashboard.
            val form = shadowOf(activity).nextStartedActivity
            assertEquals(AuditsFindingsActivity::class.java.name, form.component!!.className)
            // getSerializableExtra(String) is deprecated on newer API levels but still works here.
            @Suppress("DEPRECATION")
            assertEquals("AUD-001", (form.getSerializableExtra("AUDIT_DATA") as Audits).auditNo)
        }
    }
}
