/*
 * Unit checks, with no server or screen, of which fields the dashboard view model demands for each
 * finding status and of CommonUtils date conversion between yyyy-MM-dd and dd MMM yyyy. missing
 * sets the status on one shared view model and asks it which named fields are still empty. State
 * set by an earlier step, such as the target date, therefore carries into the later steps.
 */
package com.example.wonderlaaudit

import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.wonderlaaudit.models.FindingsText
import com.example.wonderlaaudit.repository.DashBoardRepository
import com.example.wonderlaaudit.retrofit.ApiService
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.viewModel.DashBoardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

@RunWith(AndroidJUnit4::class)
class RulesTest {

    /**
     * Retrofit needs a base URL ending in a slash; no server is started at this address in this
     * class.
     */
    private val viewModel = DashBoardViewModel(
        DashBoardRepository(Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(ApiService::class.java))
    )

    /**
     * Four entries in a fixed order with ids 1 to 4; their titles are the names that missing
     * reports, and a blank text counts as not filled.
     */
    private fun texts(issue: String = "", correction: String = "", action: String = "", response: String = "") =
        mutableStateListOf(
            FindingsText(1, "Issue Identified", issue, ""),
            FindingsText(2, "Corrections Needed", correction, ""),
            FindingsText(3, "Action Taken", action, ""),
            FindingsText(4, "User Response", response, "")
        )

    private fun missing(status: String, isProof: Boolean = false, entries: () -> List<FindingsText> = { texts() }): List<String> {
        viewModel.selectedStatus = status
        // The entries are copied into a new snapshot list, so each call works on its own texts.
        return viewModel.validateAndShowToast(ApplicationProvider.getApplicationContext(), isProof, mutableStateListOf(*entries().toTypedArray()))
    }

    // Writing snapshot state posts work to Compose's UI dispatcher: run it before the test ends.
    @After
    fun runPostedWork() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun eachStatusAsksForItsOwnFields() {
        assertEquals(listOf("Targeted Date"), missing("In Progress"))
        // From here on the date stays set on the shared view model, so every later status is
        // checked with it.
        viewModel.targettedDate = "02 Apr 2025"
        assertEquals(emptyList<String>(), missing("In Progress"))

        assertEquals(listOf("User Response"), missing("Request for Approval"))
        assertEquals(emptyList<String>(), missing("Request for Approval") { texts(response = "Done") })

        // Completed with nothing filled and no proof lists issue, action and proof, in that order;
        // correction and response are not required.
        assertEquals(listOf("Issue Identified", "Action Taken", "Proof of Fix"), missing("Completed"))
        assertEquals(listOf("Proof of Fix"), missing("Closed") { texts(issue = "Bolt", action = "Tightened") })
        // With isProof true and issue and action filled, Closed has nothing left missing.
        assertEquals(emptyList<String>(), missing("Closed", isProof = true) { texts(issue = "Bolt", action = "Tightened") })

        assertEquals(emptyList<String>(), missing("Not Started"))
    }

    @Test
    fun datesMoveBetweenTheServersAndTheScreensPatterns() {
        assertEquals("02 Mar 2025", CommonUtils.changeDateFormat("2025-03-02", "yyyy-MM-dd", "dd MMM yyyy"))
        assertEquals("2025-04-02", CommonUtils.changeDateFormat("02 Apr 2025", "dd MMM yyyy", "yyyy-MM-dd"))
        // Text that does not parse as the source pattern comes back unchanged, and an empty string
        // stays empty.
        assertEquals("N/A", CommonUtils.changeDateFormat("N/A", "yyyy-MM-dd", "dd MMM yyyy"))
        assertEquals("", CommonUtils.changeDateFormat("", "dd MMM yyyy", "yyyy-MM-dd"))
    }
}
