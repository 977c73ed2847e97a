package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.wonderlaaudit.models.FindingsDetails

@Composable
internal fun LazyItemScope.FindingDetailsItem(
    findings: List<FindingsDetails>,
    index: Int
) {
    // The index must lie within findings, or the list access throws.
    FindingDetails(findings[index])
}
