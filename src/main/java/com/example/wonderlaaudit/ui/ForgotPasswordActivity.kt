/*
 * Lets a user reset a forgotten password on one scrolling form: the email goes to
 * AuthViewModel.sendResetLink, then the token and the new password typed twice go to
 * AuthViewModel.resetPassword. Each call gets two callbacks, one given a response whose message is
 * read and one given a text directly, and both end in showAnswer. showAnswer writes that text
 * under the form and hides the loader. All field values live in Compose state inside
 * ForgotPasswordScreen; the ViewModel supplies only the loading flag.
 */
package com.example.wonderlaaudit.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.AsteriskPasswordVisualTransformation
import com.example.wonderlaaudit.utils.BackArrow
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.viewModel.AuthViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Password reset in two steps: ask the portal for a reset token by email, then send the token with
 * the new password twice. The portal's answer is shown under the form.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ForgotPasswordActivity : Hilt_ForgotPasswordActivity() {
    /**
     * viewModels() scopes the AuthViewModel to this activity, so its loading state outlives
     * recomposition and configuration change.
     */
    private val viewModel: AuthViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WonderlaAuditTheme {
                ForgotPasswordScreen()
            }
        }
    }

    /**
     * Holds every field and the answer text as local state, while isLoading is read from the
     * ViewModel.
     */
    @Composable
    fun ForgotPasswordScreen() {
        // Plain remember keeps these across recomposition only; when the activity is recreated the
        // fields start empty.
        var email by remember { mutableStateOf("") }
        var token by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var confirmPassword by remember { mutableStateOf("") }
        var message by remember { mutableStateOf("") }
        // Shared end of every call: a null text becomes empty so the answer line clears, and
        // hideLoader is called however the call ended.
        val showAnswer: (String?) -> Unit = {
            message = it ?: ""
            viewModel.hideLoader()
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 30.dp, end = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // BackArrow finishes the activity, returning to whatever started it.
            BackArrow { finish() }
            AppText("Reset password", Modifier.padding(top = 30.dp, bottom = 24.dp), fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
            ResetField("Your email", email) { email = it }
            // The email is passed on exactly as typed, with no check here.
            AppButtons(
                modifier = Modifier.fillMaxWidth().height(45.dp),
                buttonText = "Send reset link",
                onClick = { viewModel.sendResetLink(email, { showAnswer(it.message) }, showAnswer) }
            )
            Spacer(Modifier.height(30.dp))
            ResetField("Reset token", token) { token = it }
            ResetField("New password", newPassword, true) { newPassword = it }
            ResetField("Confirm password", confirmPassword, true) { confirmPassword = it }
            // The two passwords are not compared here; both go to resetPassword as typed,
            // alongside the token.
            AppButtons(
                modifier = Modifier.fillMaxWidth().height(45.dp),
                buttonText = "Reset password",
                onClick = { viewModel.resetPassword(token, newPassword, confirmPassword, { showAnswer(it.message) }, showAnswer) }
            )
            // Starts empty, so nothing shows until a call answers.
            AppText(message, Modifier.padding(top = 16.dp), fontSize = 14.sp)
        }
        // Drawn after the Column, so the loader is painted over the form and centred on screen.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            LoadingDialog(viewModel.isLoading.value)
        }
    }

    @Composable
    private fun ResetField(label: String, value: String, isPassword: Boolean = false, onValueChange: (String) -> Unit) {
        AppText(label, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        AppSearchTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .height(50.dp)
                .border(1.dp, colorBorderGrey, RoundedCornerShape(10.dp)),
            visualTransformation = if (isPassword) AsteriskPasswordVisualTransformation() else VisualTransformation.None
        )
    }
}
