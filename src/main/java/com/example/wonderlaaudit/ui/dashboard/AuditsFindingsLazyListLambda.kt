/*
 * Packages the audit findings form state as a callable object that fills a LazyListScope. The
 * MutableState fields hold field text, focus flags, dropdown lists, the selected option and image
 * paths, and the caller that builds the object keeps owning them. Invoking the object hands every
 * field, plus the receiving scope, to auditsFindingsLazyContent.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

/**
 * Implementing Function1<LazyListScope, Unit> lets an instance be passed anywhere a
 * LazyListScope.() -> Unit content lambda is expected.
 */
class AuditsFindingsLazyListLambda(val audits: Audits?, val model : DashBoardViewModel, val isDepartmentsSelected : MutableState<Boolean>, val isCategorySelected : MutableState<Boolean>, val departmentsList : MutableState<List<CommonDropdown>>, val categoryList : MutableState<List<CommonDropdown>>, val isSeveritySelected : MutableState<Boolean>, val options : List<String>, val selectedOption : MutableState<String>, val areaOfRide : MutableState<String>, val isAreaFocused : MutableState<Boolean>, val findingText : MutableState<String>, val isFindingFocused : MutableState<Boolean>, val recommendationText : MutableState<String>, val isRecommendationFocused : MutableState<Boolean>, val proofOfRecomImage : MutableState<String?>, val showImageSourceId : MutableState<String>, val showImageDialog : MutableState<Boolean>, val proofOfIssueImages : MutableState<ArrayList<String>>) :
    Function1<LazyListScope, Unit> {
    /**
     * The arguments are positional, and many share a type such as MutableState<Boolean> or
     * MutableState<String>, so a swapped pair would still compile but bind the wrong state to a
     * field.
     */
    override fun invoke(scope: LazyListScope) {
        // Order must match auditsFindingsLazyContent.
        auditsFindingsLazyContent(audits, model, isDepartmentsSelected, isCategorySelected, departmentsList, categoryList, isSeveritySelected, options, selectedOption, areaOfRide, isAreaFocused, findingText, isFindingFocused, recommendationText, isRecommendationFocused, proofOfRecomImage, showImageSourceId, showImageDialog, proofOfIssueImages,scope)
    }
}
