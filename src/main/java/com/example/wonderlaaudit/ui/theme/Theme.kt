/*
 * Wraps content in Material 3 with a fixed light colour scheme built from Color.kt.
 */
package com.example.wonderlaaudit.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only these four roles are set; every other role keeps lightColorScheme's default.
 */
private val LightColors = lightColorScheme(
    primary = colorTextBorderColor,
    background = colorBackground,
    surface = colorPureWhite,
    onSurface = colorTextBlack
)

@Composable
fun WonderlaAuditTheme(content: @Composable () -> Unit) {
    // No dark scheme is offered, so this same palette is always applied whatever the system
    // setting.
    MaterialTheme(colorScheme = LightColors, content = content)
}
