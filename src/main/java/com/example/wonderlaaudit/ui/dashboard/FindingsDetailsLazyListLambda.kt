/*
 * Packages the findings and four mutable states into an object that can be passed as a
 * LazyListScope builder lambda; invoking it hands them, plus the scope, to
 * findingsDetailsLazyList.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings

/**
 * The fields are used only to be forwarded unchanged on each invoke.
 */
internal class FindingsDetailsLazyListLambda(
    private val findings: Findings?,
    private val findingsData: MutableState<FindingDetail>,
    private val attachmentImages: MutableState<ArrayList<String>>,
    private val closeImages: MutableState<ArrayList<String>>,
    private val editImages: MutableState<ArrayList<String>>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        findingsDetailsLazyList(findings, findingsData, attachmentImages, closeImages, editImages, scope)
    }
}
