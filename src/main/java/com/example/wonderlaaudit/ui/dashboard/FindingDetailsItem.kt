package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.wonderlaaudit.models.FindingsDetails
import kotlin.jvm.internal.Ref

@Composable
internal fun LazyItemScope.FindingDetailsItem(
    findings: Ref.ObjectRef<ArrayList<FindingsDetails>>,
    index: Int
) {
    // The index must lie within findings.element, or the list access throws.
    FindingDetails(findings.element[index])
}
