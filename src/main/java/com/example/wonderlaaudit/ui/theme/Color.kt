/*
 * Base colour constants read by the theme, the shared components and the screens. Each hex long is
 * a Compose ARGB value with the alpha byte at full.
 */
package com.example.wonderlaaudit.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Also the theme's background and the full-screen backdrop. StatusColor's ColorBackground points
 * at this same value.
 */
val colorBackground = Color(0xFFF7F8FA)
val colorBlackHead = Color(0xFF111827)
val colorBorder = Color(0xFFD1D5DB)
val colorBorderGrey = Color(0xFFE5E7EB)
val colorGreyBorder = Color(0xFFD9D9D9)
val colorHeadText = Color(0xFF1F2937)
val colorHeadText2 = Color(0xFF374151)
val colorPureWhite = Color(0xFFFFFFFF)
val colorSubText = Color(0xFF6B7280)
val colorTextBlack = Color(0xFF1A1A1A)
val colorTextBorderColor = Color(0xFF3348FF)
