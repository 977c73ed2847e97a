/*
 * Holds a ready-made LazyColumn item that adds a fixed vertical gap between the repeated-case
 * label and what follows it.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 8.dp vertical gap, the smallest spacing among these list items.
 */
internal object RepeatedCaseLabelSpacer {
    /**
     * A static field, so every list that uses this spacer shares one lambda instance.
     */
    @JvmField
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
    }
}
