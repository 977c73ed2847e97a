/*
 * Fills a LazyListScope with the add-finding form, one item per row, in on-screen order. Fixed
 * pieces such as headings, labels, spacers, the hint and the bottom clearance come from objects
 * holding a ready item lambda. The stateful rows are classes built from DashBoardViewModel and the
 * caller's MutableState holders. The caller owns all that state, so every edit made in a row is
 * seen by the caller. The same showImageSourceId and showImageDialog pair goes to both the
 * recommendation row and the proof-of-issue row.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.ui.theme.colorBlackHead
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * The add-finding form, top to bottom: the audit card, department and category, severity, repeated
 * case, area of ride, the finding, the recommendation and the proof-of-issue images.
 */
fun auditsFindingsLazyContent(
    audits: Audits?,
    model: DashBoardViewModel,
    isDepartmentsSelected: MutableState<Boolean>,
    isCategorySelected: MutableState<Boolean>,
    departmentsList: MutableState<List<CommonDropdown>>,
    categoryList: MutableState<List<CommonDropdown>>,
    isSeveritySelected: MutableState<Boolean>,
    options: List<String>,
    selectedOption: MutableState<String>,
    areaOfRide: MutableState<String>,
    isAreaFocused: MutableState<Boolean>,
    findingText: MutableState<String>,
    isFindingFocused: MutableState<Boolean>,
    recommendationText: MutableState<String>,
    isRecommendationFocused: MutableState<Boolean>,
    proofOfRecomImage: MutableState<String?>,
    showImageSourceId: MutableState<String>,
    showImageDialog: MutableState<Boolean>,
    proofOfIssueImages: MutableState<ArrayList<String>>,
    scope: LazyListScope
) {
    // Item order here is the on-screen order, so moving a call moves its row.
    scope.item {
        AppText("Audits Finding", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = colorBlackHead, textAlign = TextAlign.Start)
    }
    scope.item(content = AuditsFindingsHeadingSpacer.content)
    // A new AuditsFindingsItemContent is built on each composition of this item and called with
    // the item scope.
    scope.item { AuditsFindingsItemContent(audits)(this) }
    scope.item(content = AuditCardSpacer.content)
    scope.item(content = AddFindingHeading.content)
    scope.item(content = AddFindingHeadingSpacer.content)
    scope.item {
        AuditsFindingsScreenItemContent(model, isDepartmentsSelected, isCategorySelected, departmentsList, categoryList)(this)
    }
    scope.item { SeverityDropdownItem(model, isSeveritySelected)(this) }
    scope.item(content = RepeatedCaseLabel.content)
    scope.item(content = RepeatedCaseLabelSpacer.content)
    // options are the choices shown; selectedOption holds the current pick and is shared with the
    // caller.
    scope.item { RepeatedCaseOptions(options, model, selectedOption)(this) }
    scope.item(content = RepeatedCaseOptionsSpacer.content)
    scope.item { with(AreaOfRideItem(model, areaOfRide, isAreaFocused)) { Content() } }
    scope.item { with(FindingsViolationItem(model, findingText, isFindingFocused)) { Content() } }
    scope.item {
        with(
            AuditsFindingsRecommendationItem(
                model, recommendationText, isRecommendationFocused, proofOfRecomImage, showImageSourceId, showImageDialog
            )
        ) { Content() }
    }
    // Images tapped here report their list index through showImageSourceId.
    scope.item { AuditsFindingsProofOfIssueItem(showImageSourceId, showImageDialog, proofOfIssueImages)(this) }
    scope.item(content = ProofOfIssueHint.content)
    scope.item(content = SubmitButtonClearance.content)
}
