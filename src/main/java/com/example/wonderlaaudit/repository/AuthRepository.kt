/*
 * Wraps ApiService for sign-in, sign-out, password reset and loading the user's configuration,
 * passing each call straight through on the caller's coroutine.
 */
package com.example.wonderlaaudit.repository

import com.example.wonderlaaudit.models.BaseResponse
import com.example.wonderlaaudit.models.LoginRequest
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.retrofit.ApiService

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.RequestBody

import retrofit2.Response

@Singleton
class AuthRepository @Inject constructor(private val apiService: ApiService) {

    /**
     * Unpacks the request into separate email, password and device-name arguments.
     */
    suspend fun userLogin(loginRequest: LoginRequest): Response<BaseResponse<User>> {
        return apiService.userLogin(
            loginRequest.email,
            loginRequest.password,
            loginRequest.deviceName
        )
    }

    /**
     * Returns the body alone, not a Response, so the caller sees no status code.
     */
    suspend fun userLogout(): BaseResponse<User> {
        return apiService.userLogout()
    }

    /**
     * The target URL is the audit.server system property, or the fallback host when it is unset,
     * with the path appended; resetPassword builds its URL the same way.
     */
    suspend fun sendResetLink(fields : Map<String, RequestBody>): Response<BaseResponse<String>> {
        return apiService.sendResetLink(
            fields,
            (System.getProperty("audit.server") ?: "https://portal.example") + "/request-reset-link"
        )
    }

    suspend fun resetPassword(fields : Map<String, RequestBody>): Response<BaseResponse<String>> {
        return apiService.resetPassword(
            fields,
            (System.getProperty("audit.server") ?: "https://portal.example") + "/process-password-reset"
        )
    }

    suspend fun getUserConfig(): Response<BaseResponse<User>>{
        return apiService.getUserConfig()
    }
}
