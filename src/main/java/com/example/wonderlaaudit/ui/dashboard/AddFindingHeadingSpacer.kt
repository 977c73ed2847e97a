/*
 * Provides the gap under the "Add a New Finding" heading as a stored LazyColumn item lambda that
 * auditsFindingsLazyContent passes directly to scope.item.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 20.dp vertical gap matching AuditCardSpacer; changing one does not change the other.
 */
internal object AddFindingHeadingSpacer {
    @JvmField
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }
}
