package com.example.wonderlaaudit.models

import androidx.annotation.DrawableRes

/**
 * One labelled row of the finding details list.
 */
data class FindingsDetails(
    val id: Int,
    @DrawableRes val icon: Int,
    val title: String,
    val description: String
)
