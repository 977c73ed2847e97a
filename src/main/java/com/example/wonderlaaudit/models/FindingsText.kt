package com.example.wonderlaaudit.models

/**
 * One text block of a finding (issue, correction, action, response…), with an optional image.
 */
data class FindingsText(
    val id: Int,
    val title: String,
    val description: String,
    val image: String,
    val isFocused: Boolean = false
)
