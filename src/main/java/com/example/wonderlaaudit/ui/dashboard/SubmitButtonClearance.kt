/*
 * Holds a ready-made LazyColumn item, an empty gap at the end of the list.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * At 80.dp, this is the largest spacer among these list items.
 */
internal object SubmitButtonClearance {
    /**
     * The gap lets the last real item scroll up past whatever is drawn over the bottom of the
     * list.
     */
    @JvmField
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(80.dp))
    }
}
