/*
 * Runs the login, logout, password-reset and user-config requests through AuthRepository on
 * viewModelScope and hands results to callbacks the caller passes in. Two pieces of observable
 * state are shared across these calls: a Compose loading flag that is switched on and off around
 * most requests, and a StateFlow of UiState that carries Loading or an error message for the
 * screen. Login, logout and config errors go into that flow, while the two reset calls report
 * failures through their own errorMessage callback. A successful config response is also written
 * to shared preferences as JSON.
 */
package com.example.wonderlaaudit.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.models.BaseResponse
import com.example.wonderlaaudit.models.LoginRequest
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.repository.AuthRepository
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@HiltViewModel
class AuthViewModel @Inject constructor(private val authRepository: AuthRepository) : ViewModel() {

    /**
     * Starts as Loading, not null, so a collector sees Loading until an error is posted or
     * clearMessage runs.
     */
    private val _stateItem: MutableStateFlow<UiState?> = MutableStateFlow(UiState.Loading)

    // Define a loading state
    private val _isLoading = mutableStateOf(false)

    val stateItem: StateFlow<UiState?>
        get() = _stateItem

    /**
     * Null is the no-message state; this also replaces the initial Loading value.
     */
    fun clearMessage() {
        _stateItem.value = null
    }

    val isLoading: State<Boolean> = _isLoading

    fun showLoader() {
        _isLoading.value = true
    }

    fun hideLoader() {
        _isLoading.value = false
    }

    /**
     * A 2xx response passes its possibly null body to userData and leaves stateItem unchanged; a
     * 401 gets a fixed message, and any other status uses the HTTP reason phrase.
     */
    fun userLogin(email: String, password: String, userData: (BaseResponse<User>?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true // Show loading

            try {
                val request = LoginRequest(email, password, "Android")
                val response = authRepository.userLogin(request)

                // Cleared before branching so the loader is hidden on every response path, not
                // only on success.
                _isLoading.value = false // Hide loading

                if (response.isSuccessful) {
                    userData(response.body())
                } else if (response.code() == 401) {
                    _stateItem.value = UiState.Error("Incorrect email or password")
                } else {
                    _stateItem.value = UiState.Error("Login failed: ${response.message()}")
                }

            } catch (e: Exception) {
                _isLoading.value = false
                _stateItem.value = UiState.Error("Network error: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Uses stateItem rather than the isLoading flag, so after a successful logout stateItem stays
     * at Loading until something else changes it.
     */
    fun userLogout(status: (String?) -> Unit) {
        viewModelScope.launch {
            _stateItem.value = UiState.Loading
            try {
                val response = authRepository.userLogout()
                // The callback receives the status text, which may be null.
                status(response.status)
            } catch (e: Exception) {
                _stateItem.value = UiState.Error(e.localizedMessage)
            }
        }
    }

    fun sendResetLink(
        email: String,
        responseData: (BaseResponse<String>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val requestMap = mapOf<String, RequestBody>(
                    "email" to email.toPlainRequestBody()
                )
                val response = authRepository.sendResetLink(requestMap)
                _isLoading.value = false
                // Retrofit gives a null body on non-2xx responses, so the callback runs only for a
                // 2xx response that has a body; any other status goes to errorMessage.
                response.body()?.let { responseData(it) }
                // A non-2xx status reports the HTTP reason phrase, for example "Reset link failed:
                // Not Found" for a 404.
                if (!response.isSuccessful) {
                    errorMessage("Reset link failed: ${response.message()}")
                }
            } catch (e: Exception) {
                _isLoading.value = false
                errorMessage("Network error: ${e.localizedMessage}")
            }
        }
    }

    fun resetPassword(
        token: String, newPasswords: String, confirmPassword: String,
        responseData: (BaseResponse<String>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Each field goes as its own text/plain part under the form names the server
                // reads.
                val requestMap = mapOf<String, RequestBody>(
                    "token" to token.toPlainRequestBody(),
                    "new_password" to newPasswords.toPlainRequestBody(),
                    "confirm_password" to confirmPassword.toPlainRequestBody()
                )
                val response = authRepository.resetPassword(requestMap)
                _isLoading.value = false
                response.body()?.let { responseData(it) }
                if (!response.isSuccessful) {
                    errorMessage("Password reset failed: ${response.message()}")
                }
            } catch (e: Exception) {
                _isLoading.value = false
                errorMessage("Network error: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Wraps a string as a text/plain request body for the part maps built by the reset calls.
     */
    private fun String.toPlainRequestBody(): RequestBody {
        return this.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    fun getUserConfig(responseData: (BaseResponse<User>) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = authRepository.getUserConfig()
                _isLoading.value = false
                if (response.isSuccessful) {
                    // Stored under the "user_data" key only for a 2xx response; the data object is
                    // serialized with a fresh Gson instance.
                    WonderlaApp.sharedPreferenceManager.saveStringData(
                        "user_data", Gson().toJson(
                            response.body()?.data
                        ) ?: ""
                    )
                }
                // Runs regardless of the success check, so any response that has a body reaches
                // the callback.
                response.body()?.let {
                    responseData(it)
                }

            } catch (e: Exception) {
                // Only exceptions reach stateItem here; a non-2xx response without a body triggers
                // neither the callback nor an error.
                _isLoading.value = false
                _stateItem.value = UiState.Error("Network error: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Error carries display text, Loading is a single shared instance, and Success wraps a
     * nullable user.
     */
    sealed class UiState {
        data class Error(val exception: String) : UiState()
        object Loading : UiState()
        data class Success(val user: User?) : UiState()
    }
}
