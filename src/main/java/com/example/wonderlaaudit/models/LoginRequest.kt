/*
 * Holds the email, password and device name for one sign-in call.
 */
package com.example.wonderlaaudit.models

data class LoginRequest(
    val email: String,
    val password: String,
    val deviceName: String
)
