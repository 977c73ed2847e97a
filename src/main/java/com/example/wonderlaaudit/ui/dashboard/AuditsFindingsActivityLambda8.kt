/*
 * Holds one composable lazy-list item lambda that emits a 16.dp-wide Spacer with no height set,
 * giving a fixed horizontal gap.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object AuditsFindingsActivityLambda8 {
    @JvmField
    val `lambda-8`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(16.dp))
    }
}
