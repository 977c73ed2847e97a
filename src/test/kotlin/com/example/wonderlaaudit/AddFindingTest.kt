package com.example.wonderlaaudit

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.ui.dashboard.AuditsFindingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AndroidJUnit4::class)
class AddFindingTest {
    private val server = StandInRule()
    private val compose = createEmptyComposeRule()

    /**
     * RuleChain starts the server rule before the compose rule and stops it after, so the server
     * is up for the whole Compose session.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /**
     * The second value, "AUD-002", is the audit number the first test later expects on the stored
     * finding.
     */
    private val audit = Audits("2", "AUD-002", "Lakeside Park", "Wave Pool", "2025-03-02", 1, 2)

    @Before
    fun signIn() {
        // Runs before each test, so the form opens as a signed-in auditor. Granting
        // READ_MEDIA_IMAGES on the shadow lets the gallery path proceed without a permission
        // prompt.
        server.signIn(AUDITOR, AUDITOR_PASSWORD)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Passes the audit as the "AUDIT_DATA" extra and waits for the "Department*" label before
     * running the checks; use closes the scenario afterwards.
     */
    private fun form(check: (AuditsFindingsActivity) -> Unit) =
        ActivityScenario.launch<AuditsFindingsActivity>(intentFor(AuditsFindingsActivity::class.java).putExtra("AUDIT_DATA", audit)).use { scenario ->
            scenario.onActivity { activity ->
                compose.awaitText("Department*")
                check(activity)
            }
        }

    /**
     * Opens the clickable control found under the label, then taps the option text that appears.
     */
    private fun pick(label: String, choice: String) {
        compose.under(label, hasClickAction()).performClick()
        compose.onNodeWithText(choice).performClick()
    }

    private fun type(label: String, text: String) = compose.under(label, hasSetTextAction()).performTextInput(text)

    private fun fillTheFields() {
        pick("Department*", "Safety")
        pick("Category*", "Signage")
        pick("Severity*", "High")
        // Answers the repeated-case question with "No", which the first test later expects to be
        // stored as isRepeated "0".
        compose.show(hasText("No"))
        compose.onNodeWithText("No").performClick()
        type("Area of Ride*", "Queue area")
        type("Findings / Violations *", "Gate latch broken")
    }

    private fun submit() = compose.onNode(hasText("Submit") and hasClickAction()).performClick()

    @Test
    fun aFilledFormSendsTheFindingWithItsImage() {
        form { activity ->
            fillTheFields()
            compose.show(hasText("Proof of Issue*"))
            // Taps the second node described as "Image Item"; the next step picks "Gallery" in the
            // dialog that opens.
            compose.onAllNodes(hasContentDescription("Image Item"))[1].performClick()
            compose.onNodeWithText("Gallery").performClick()
            // Robolectric records the started activity instead of launching it. The test checks it
            // is a GET_CONTENT picker, then feeds the picture's Uri back as that picker's result.
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picture()))
            submit()
            // Waits until the activity is finishing, then checks it returned RESULT_OK with the
            // "RESULT" extra set to "true".
            compose.await { activity.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals("true", shadowOf(activity).resultIntent.getStringExtra("RESULT"))
        }
        val finding = server.standIn.findings.first()
        assertEquals("AUD-002", finding.auditNo)
        assertEquals("Safety", finding.departmentName)
        assertEquals("Signage", finding.categoryName)
        assertEquals("High", finding.severity)
        assertEquals("0", finding.isRepeated)
        assertEquals("Queue area", finding.location)
        assertEquals("Gate latch broken", finding.findingsText)
        // single() requires exactly one image name, and that file must be stored on the server.
        assertNotNull(server.standIn.storedFile(finding.imageNames().single()))
    }

    @Test
    fun aMissingMandatoryFieldSendsNothing() {
        form { _ ->
            submit()
            compose.await { ShadowToast.getTextOfLatestToast() == "Please enter mandatory fields" }
            fillTheFields()
            // Clearing the toast record keeps the second wait from being satisfied by the first
            // toast.
            ShadowToast.reset()
            submit()
            compose.await { ShadowToast.getTextOfLatestToast() == "Please enter mandatory fields" }
        }
        // Neither attempt may have sent a request to a path containing "add-finding".
        assertTrue(server.standIn.requestPaths.none { it.contains("add-finding") })
    }

    private fun picture(): Uri {
        // Writes an 8x8 PNG into the app's cache directory and returns a file Uri, standing in for
        // the image the picker would return.
        val file = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "proof.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}
