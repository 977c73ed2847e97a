package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings

/**
 * Adapts findingsDetailsLazyList into a LazyListScope content block, forwarding the findings and
 * four states in constructor order.
 */
internal class FindingsDetailsLazyListLambda(
    private val findings: Findings?,
    private val firstState: MutableState<FindingDetail>,
    private val secondState: MutableState<ArrayList<String>>,
    private val thirdState: MutableState<ArrayList<String>>,
    private val fourthState: MutableState<ArrayList<String>>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        findingsDetailsLazyList(findings, firstState, secondState, thirdState, fourthState, scope)
    }
}
