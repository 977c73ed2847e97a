/*
 * Provides the "Add a New Finding" heading as one stored LazyColumn item lambda, passed directly
 * to scope.item.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.wonderlaaudit.utils.AppText

/**
 * Section heading at 18.sp bold, the largest text among these items.
 */
internal object AddFindingHeading {
    @JvmField
    val content: @Composable LazyItemScope.() -> Unit = {
        AppText(
            text = "Add a New Finding",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
