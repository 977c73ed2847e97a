/*
 * Checks the findings list as a STAFF user: status and audit filters, search, paging, and the
 * reload after a details change. findings launches the dashboard without the isAuditor extra and
 * waits for F-001, so every check starts from a loaded first page. gone waits until a label has
 * left the tree and is used to detect that a filter has been applied. Request counts and paths
 * from server.standIn.requestPaths show when the list refetched and whether any page was fetched
 * twice.
 */
package com.example.wonderlaaudit

import android.app.Activity
import android.content.Intent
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
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.ui.DashBoardActivity
import com.example.wonderlaaudit.ui.dashboard.FindingsDetailsActivity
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
class FindingsListTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Before
    fun signIn() {
        server.signIn(STAFF, STAFF_PASSWORD)
    }

    /**
     * With no isAuditor extra, the dashboard opens for a user without audit access, which shows
     * findings first.
     */
    private fun findings(check: (DashBoardActivity) -> Unit) =
        ActivityScenario.launch<DashBoardActivity>(intentFor(DashBoardActivity::class.java)).use { scenario ->
            scenario.onActivity { activity ->
                compose.awaitText("F-001")
                check(activity)
            }
        }

    /**
     * Waits for zero matches rather than asserting at once, because filtered results arrive
     * asynchronously.
     */
    private fun gone(text: String) = compose.await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun aStatusNarrowsTheList() {
        findings {
            compose.onNodeWithText("All Status").performClick()
            // Picking Closed keeps only closed findings, F-008 and F-012 among them.
            compose.onNodeWithText("Closed").performClick()
            gone("F-001")
            compose.onNodeWithText("F-008").assertExists()
            compose.onNodeWithText("F-012").assertExists()
        }
    }

    @Test
    fun anAuditNumberNarrowsTheListAndAllAuditsWidensIt() {
        findings {
            compose.onNodeWithText("Audit No.").performClick()
            compose.onNodeWithText("AUD-002").performClick()
            gone("F-001")
            compose.onNodeWithText("F-005").assertExists()
            // The dropdown now shows AUD-002, so that label is what reopens it.
            compose.onNodeWithText("AUD-002").performClick()
            compose.onNodeWithText("All Audits").performClick()
            // All Audits removes the audit filter, and F-001 comes back.
            compose.awaitText("F-001")
        }
    }

    @Test
    fun searchRunsOnDone() {
        findings {
            // The lowercase f-011 must still match F-011.
            compose.onNode(hasSetTextAction()).performTextInput("f-011")
            compose.onNode(hasSetTextAction()).performImeAction()
            gone("F-001")
            compose.onNodeWithText("F-011").assertExists()
        }
    }

    @Test
    fun quickSwipesAtTheEndAddTheNextPageOnce() {
        findings {
            val list = compose.onNode(hasScrollToIndexAction())
            // Three quick swipes can trigger the end-of-list load more than once.
            repeat(3) { list.performTouchInput { swipeUp() } }
            // The page has arrived once the list reaches index 11; a repeated page would add more.
            compose.await { runCatching { list.performScrollToIndex(11) }.isSuccess }
            compose.awaitText("F-012")
            val pages = server.standIn.requestPaths.filter { it.contains("get-findings-list?") }
            // Each findings page is requested only once, however many swipes reach the end.
            assertEquals(pages.distinct(), pages)
            // Index 12 failing means exactly twelve rows, with no duplicate page appended.
            assertTrue(runCatching { list.performScrollToIndex(12) }.isFailure)
            list.performScrollToIndex(0)
            compose.onNodeWithText("F-001").assertExists()
        }
    }

    @Test
    fun aRowOpensItsDetailsAndAChangeReloads() {
        findings { activity ->
            compose.onNodeWithText("F-002").performClick()
            // The details screen is started for a result, and the result is what decides whether
            // the list reloads.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(FindingsDetailsActivity::class.java.name, started.intent.component!!.className)
            @Suppress("DEPRECATION")
            assertEquals("2", (started.intent.getSerializableExtra("findingsObj") as Findings).findingId)
            // Counts findings requests before the result is delivered, so any later request shows
            // a reload.
            val before = server.standIn.requestPaths.count { it.contains("get-findings-list?") }
            // RESULT_OK with RESULT set to "true" is the answer that tells the list the finding
            // changed.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("RESULT", "true"))
            // Waits for at least one findings request beyond the count taken before.
            compose.await { server.standIn.requestPaths.count { it.contains("get-findings-list?") } > before }
        }
    }

    @Test
    fun anAuditsFindingsStartOnThatAudit() {
        // Opening findings for one audit starts with the list already filtered by auditNo.
        ActivityScenario.launch<FindingsScreensActivity>(intentFor(FindingsScreensActivity::class.java).putExtra("auditNo", "AUD-002")).use {
            compose.awaitText("F-004")
            compose.onNodeWithText("F-005").assertExists()
            // F-001 belongs to another audit and must not be in the tree at all.
            compose.onAllNodesWithText("F-001").fetchSemanticsNodes().let { assertEquals(0, it.size) }
            // The chosen audit number is shown as the active filter.
            compose.onNodeWithText("AUD-002").assertExists()
        }
    }
}
