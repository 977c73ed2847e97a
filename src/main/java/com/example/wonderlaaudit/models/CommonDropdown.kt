package com.example.wonderlaaudit.models

/**
 * One entry of a picker list (park, ride, department, category, audit number).
 */
data class CommonDropdown(
    val id: String?,
    val name: String?,
    val code: String?,
    val description: String?
)
