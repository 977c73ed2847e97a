/*
 * Second palette of capitalised colour names. Four of them alias the Color.kt values, and the rest
 * are new constants, mostly text greys and badge pairs.
 */
package com.example.wonderlaaudit.ui.theme

import androidx.compose.ui.graphics.Color

// The details and status-badge colours. They stay in their own file because four of them differ
// from Color.kt's names only in the first letter, and so in their JVM getter names.
val ColorBackground = colorBackground
/**
 * These aliases copy Color.kt's values when the file is initialised, so editing a colour in
 * Color.kt changes both names.
 */
val ColorBorder = colorBorder
val ColorBorderGrey = colorBorderGrey
val ColorTextBlack = colorTextBlack
val ColorInputMediumGrey = Color(0xFF8A8F98)
val ColorKeyboardUnSelected = Color(0xFF9CA3AF)
/**
 * ColorTextChange and ColorText hold the same value under two names, as do ColorKeyboardUnSelected
 * and ColorBorderText. Changing one does not change the other.
 */
val ColorTextChange = Color(0xFF4B5563)
val ColorText = Color(0xFF4B5563)
val ColorBorderText = Color(0xFF9CA3AF)
/**
 * Same value as colorPureWhite but a separate constant rather than an alias.
 */
val ColorWhite = Color(0xFFFFFFFF)
/**
 * From here on the constants come in pairs, a strong colour and a pale background for the same
 * status.
 */
val ColorPendingForApproval = Color(0xFF795548)
val ColorBgApproval = Color(0xFFF3ECE9)
val ColorComplete = Color(0xFF00897B)
val ColorBgCompleted = Color(0xFFE0F2F1)
val ColorGreen = Color(0xFF2E7D32)
val ColorBgClosed = Color(0xFFE8F5E9)
val ColorPending = Color(0xFFB28704)
val ColorBgPending = Color(0xFFFFF8E1)
val ColorProgress = Color(0xFFE65100)
val ColorBgProgress = Color(0xFFFFF3E0)
