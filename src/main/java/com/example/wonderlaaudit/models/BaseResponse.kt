package com.example.wonderlaaudit.models

/**
 * The envelope most calls answer with: a status text ("success" when it worked), a message and
 * the payload.
 */
data class BaseResponse<T>(
    val status: String?,
    val message: String?,
    val data: T
)
