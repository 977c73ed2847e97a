/*
 * Holds a ready-made LazyColumn item that prints a small hint line under the proof-of-issue
 * images, using AppText and therefore manrope by default.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wonderlaaudit.utils.AppText

internal object ProofOfIssueHint {
    /**
     * This is hint text only; nothing here checks how many images were attached. At 10.sp it sits
     * below the 14.sp labels.
     */
    @JvmField
    val content: @Composable LazyItemScope.() -> Unit = {
        AppText(text = "Minimum 1 image",
                modifier = Modifier.padding(top = 5.dp),
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal)
    }
}
