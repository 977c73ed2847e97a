package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.example.wonderlaaudit.models.Findings

/**
 * Adapts findingsDetailsLazyList into a LazyListScope content block, forwarding the findings and
 * four states in constructor order.
 */
internal class FindingsDetailsLazyListLambda(
    private val findings: Findings?,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val fourthState: MutableState<*>
) : kotlin.jvm.functions.Function1<LazyListScope, kotlin.Unit> {

    override fun invoke(scope: LazyListScope) {
        findingsDetailsLazyList(findings, firstState, secondState, thirdState, fourthState, scope)
    }
}
