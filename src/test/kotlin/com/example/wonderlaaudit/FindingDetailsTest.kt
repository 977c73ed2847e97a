/*
 * Covers the finding details screen and its status update form. details looks up a finding's
 * record on the server, builds the Findings extra from it, and waits for the stored status to
 * appear. updateStatus drives the second screen by hand. It takes the intent the details activity
 * started for a result and launches it. It fills and submits the form, then feeds the form's
 * result code and intent back into the details activity. Assertions afterwards read the server's
 * stored finding, so they check what was actually saved rather than only what the screen shows.
 */
package com.example.wonderlaaudit

import android.app.Activity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.ui.dashboard.FindingsDetailsActivity
import com.example.wonderlaaudit.ui.dashboard.FindingsDetailsSubmitActivity
import com.example.wonderlaaudit.ui.dashboard.ImageDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(AndroidJUnit4::class)
class FindingDetailsTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Before
    fun signIn() {
        server.signIn(AUDITOR, AUDITOR_PASSWORD)
    }

    private fun details(id: String, check: (FindingsDetailsActivity) -> Unit) {
        // Fails at once if the server has no finding with this id.
        val finding = server.standIn.finding(id)!!
        // Only id, number, title and ride name are passed. Everything else on the screen must come
        // from the server.
        val findings = Findings(id, finding.findingNumber, finding.title, finding.rideName)
        ActivityScenario.launch<FindingsDetailsActivity>(intentFor(FindingsDetailsActivity::class.java).putExtra("findingsObj", findings)).use { scenario ->
            scenario.onActivity { activity ->
                compose.awaitText(finding.status)
                check(activity)
            }
        }
    }

    /** Opens the status update from the details screen and hands its result back. */
    private fun updateStatus(details: FindingsDetailsActivity, fill: () -> Unit) {
        compose.onNode(hasText("Update Status") and hasClickAction()).performClick()
        // Robolectric records the start-for-result without running it. The recorded intent is both
        // launched below and used as the key for the result.
        val request = shadowOf(details).nextStartedActivityForResult.intent
        assertEquals(FindingsDetailsSubmitActivity::class.java.name, request.component!!.className)
        ActivityScenario.launch<FindingsDetailsSubmitActivity>(request).use { scenario ->
            scenario.onActivity { submit ->
                compose.awaitText("Target Date")
                fill()
                compose.onNode(hasText("Submit") and hasClickAction()).performClick()
                // Waits until the form calls finish, which is when its result code and result
                // intent are set.
                compose.await { submit.isFinishing }
                // Delivers the form's result to the details activity, standing in for the
                // framework's onActivityResult callback.
                shadowOf(details).receiveResult(request, shadowOf(submit).resultCode, shadowOf(submit).resultIntent)
            }
        }
    }

    private fun chooseStatus(current: String, status: String) {
        // The dropdown is opened by clicking the node that shows the current status.
        compose.onNode(hasText(current) and hasClickAction()).performClick()
        // When several nodes carry the label, the last one in the tree is clicked. With no match
        // the index is -1 and the lookup fails.
        compose.onAllNodesWithText(status).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    @Test
    fun aFindingMovesToInProgressWithATargetDate() {
        details("1") { activity ->
            updateStatus(activity) {
                chooseStatus("Not Started", "In Progress")
                // Opens the date picker from the field showing 02 Mar 2025 and confirms with OK
                // without choosing a day. The saved target date is therefore expected to be today.
                compose.onNode(hasText("02 Mar 2025") and hasClickAction()).performClick()
                compose.onNodeWithText("OK").performClick()
                // Types into the text field that compose.under finds for the User Response label.
                compose.under("User Response", hasSetTextAction(), onScreenWith("Target Date")).performTextInput("Bolt ordered")
            }
            // After the result comes back, the details screen must show the new status.
            compose.awaitText("In Progress")
        }
        // Today is formatted as yyyy-MM-dd in UTC, the form the server's targetDate is compared
        // in.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        val finding = server.standIn.finding("1")!!
        assertEquals("In Progress", finding.status)
        assertEquals(today, finding.targetDate)
        assertEquals("Bolt ordered", finding.userResponse)
    }

    @Test
    fun completedWithoutProofOfFixSendsNothing() {
        details("2") { activity ->
            compose.onNode(hasText("Update Status") and hasClickAction()).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            // The form is launched without updateStatus because the submit is refused and the form
            // never finishes.
            ActivityScenario.launch<FindingsDetailsSubmitActivity>(request).use {
                compose.awaitText("Target Date")
                chooseStatus("In Progress", "Completed")
                compose.onNode(hasText("Submit") and hasClickAction()).performClick()
                compose.await { ShadowToast.getTextOfLatestToast() != null }
                // Choosing Completed with no proof file attached is refused with a toast naming
                // the Proof of Fix field.
                assertTrue(ShadowToast.getTextOfLatestToast().contains("Proof of Fix"))
            }
        }
        // The refusal happens before any save-finding request is sent.
        assertTrue(server.standIn.requestPaths.none { it.contains("save-finding") })
    }

    @Test
    fun aClosedFindingOffersNoStatusUpdate() {
        details("8") {
            // Finding 8 opens with a status for which no Update Status button is drawn.
            compose.onAllNodesWithText("Update Status").assertCountEquals(0)
        }
    }

    @Test
    fun tappingAnImageOpensTheImageView() {
        val url = "${server.url}/files/none.png"
        // Sets an image URL on finding 3 before the screen loads, so the details include an image
        // item. The test checks only that this URL is passed on.
        server.standIn.finding("3")!!.file1Url = url
        details("3") { activity ->
            compose.show(hasContentDescription("Image Item"))
            compose.onNodeWithContentDescription("Image Item").performClick()
            val view = compose.awaitStarted(activity)
            assertEquals(ImageDetailActivity::class.java.name, view.component!!.className)
            // The tapped image's URL reaches ImageDetailActivity unchanged in the imageUrl extra.
            assertEquals(url, view.getStringExtra("imageUrl"))
            ActivityScenario.launch<Activity>(view).use {
                compose.onNodeWithContentDescription("Image").assertExists()
            }
        }
    }
}
