/*
 * Holds a ready-made LazyColumn item for the bold heading above the repeated-case choice.
 */
package com.example.wonderlaaudit.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.wonderlaaudit.ui.theme.colorTextBlack
import com.example.wonderlaaudit.utils.AppText

/**
 * The trailing asterisk is part of the displayed string, not added by styling. Passing a bare
 * Modifier applies no layout changes.
 */
internal object RepeatedCaseLabel {
    /**
     * A static field holding one shared lambda. The colour is passed explicitly even though it
     * matches AppText's default, so a change to that default does not change this label.
     */
    @JvmField
    val content: @Composable LazyItemScope.() -> Unit = {
        AppText(text = "Is this a repeated case?*",
            modifier = Modifier,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            color = colorTextBlack)
    }
}
