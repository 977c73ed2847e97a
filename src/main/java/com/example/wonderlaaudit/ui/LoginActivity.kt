/*
 * Renders the sign-in form, checks its input on the device and turns a successful login into saved
 * session data and a move to the dashboard. The composable keeps each field's text and error flags
 * in remembered Compose state, and a field's error text appears only after that field loses focus
 * or a submit is rejected. Submitting calls the view model's userLogin with a callback, while the
 * view model's state flow and loading flag feed a toast effect and a loading overlay. On success
 * the token, the user data as JSON and the email are stored before the dashboard starts and this
 * task's activities are finished.
 */
package com.example.wonderlaaudit.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorTextBlack
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AsteriskPasswordVisualTransformation
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.CustomCheckbox
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.utils.manrope
import com.example.wonderlaaudit.utils.showToast
import com.example.wonderlaaudit.viewModel.AuthViewModel
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import kotlin.text.contentEquals

/**
 * Hosts the login screen; the view model comes from the activity-scoped viewModels() delegate, so
 * one instance serves every recomposition of LoginScreen.
 */
@AndroidEntryPoint(ComponentActivity::class)
class LoginActivity : Hilt_LoginActivity() {
    private val viewModel: AuthViewModel by viewModels()
    /**
     * Sets the Compose content once, wrapping the screen in the app theme so colours and fonts
     * resolve.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WonderlaAuditTheme {
                LoginScreen()
            }
        }
    }

    /**
     * Builds the whole form from remembered state, so typed text, focus flags and error flags
     * survive recomposition but start again empty whenever the composition is created anew.
     */
    @Composable
    fun LoginScreen() {
        var email by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var passwordVisibility by remember { mutableStateOf(false) }
        var keepMeSignedIn by remember { mutableStateOf(false) }
        // Passed below as the password field's interactionSource.
        val isTextFieldFocusedFirst = remember { MutableInteractionSource() }
        val isTextFieldFocusedState = isTextFieldFocusedFirst.collectIsFocusedAsState().value

        val context = LocalContext.current
        // The flow is collected as Compose state, so each new value recomposes the screen and
        // restarts the effect keyed on it.
        val uiState = viewModel.stateItem.collectAsState()
        // Only Error states produce a toast, and clearMessage is then called on the view model;
        // all other states are ignored here.
        LaunchedEffect(uiState.value) {
            when (val state = uiState.value) {
                is AuthViewModel.UiState.Error -> {
                    showToast(context, state.exception)
                    viewModel.clearMessage()
                }
                else -> Unit
            }
        }

          // Modifier order matters: imePadding adds the keyboard's inset before verticalScroll, so
          // the lower fields and the button can be scrolled into view above the keyboard.
          Column(  modifier = Modifier
              .fillMaxSize()
              .padding(start = 16.dp, top = 60.dp, end = 16.dp)
              .imePadding()
              .padding(16.dp)
              .verticalScroll(rememberScrollState()),
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.Start) {

              Image(
                  painter = painterResource(id = R.drawable.app_logo),
                  contentDescription = "App Logo",
                  modifier = Modifier
                      .height(60.dp)
                      .width(160.dp)
                      .align(Alignment.CenterHorizontally)          )

              AppText(text = "Sign in",
                  modifier = Modifier.padding(top = 50.dp, bottom = 24.dp),
                  fontSize=24.sp,
                  fontWeight= FontWeight.SemiBold)


              val isEmailStateFocused = remember {
                  MutableInteractionSource()
              }

              val isEmailFocused = isEmailStateFocused.collectIsFocusedAsState().value

              // Starts true, so an email field that was never typed in does not show the
              // invalid-email message; a rejected submit with an empty email shows "Please enter
              // your email" instead.
              var isValidEmailId by remember {
                  mutableStateOf(true)
              }
              // Becomes true only when the email field loses focus with an invalid address or a
              // submit is rejected; it goes back to false when the field regains focus.
              var showError by remember {

                  mutableStateOf(false)
              }

              // Set true on the first focus and not cleared here, so every later loss of focus
              // runs the blur check and the border keeps its highlight colour.
              var isEmailTextFieldFocusedState  by remember {
                  mutableStateOf(false)
              }

              var isPasswordTextFieldFocusedState  by remember {
                  mutableStateOf(false)
              }

              // Set by a rejected submit and never reset in this screen, so after one failed
              // attempt the empty-field messages follow the field contents live.
              var showPasswordError by remember {
                  mutableStateOf(false)
              }

              AppText("Your email", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

              Box(
                  modifier = Modifier
                      .fillMaxWidth()
                      .padding(vertical = 8.dp)
                      .border(
                          1.dp,
                          if (isEmailTextFieldFocusedState) colorTextBorderColor else colorBorderGrey,
                          RoundedCornerShape(10.dp)
                      )
                      .clip(RoundedCornerShape(10.dp))
              ) {
                  AppSearchTextField(
                      value = email,
                      onValueChange = {value->
                          email=value
                          isValidEmailId = Patterns.EMAIL_ADDRESS.matcher(email).matches() },
                      modifier = Modifier
                          .fillMaxWidth()
                          .height(50.dp)
                          .clip(shape = RoundedCornerShape(10.dp))
                          .onFocusChanged { focusState ->
                              if (focusState.isFocused) {
                                  isEmailTextFieldFocusedState = true
                                  showError = false
                              } else if (isEmailTextFieldFocusedState) {
                                  // The TextField has lost focus
                                  // Perform email validation here and update the visibility state
                                  isValidEmailId =
                                      Patterns.EMAIL_ADDRESS.matcher(email).matches()
                                  // Update the error message visibility based on validation
                                  if (!isValidEmailId) {
                                      showError = true

                                  }

                              }
                          },
                      placeholder = "example@mail",
                      fontWeight = FontWeight.Medium,
                      fontSize = 14.sp,
                      interactionSource = isEmailStateFocused,
                      )

              }

              // Writes both email flags to the debug log on every recomposition of the screen.
              Log.d("WONDERLAERR","showError $showError , isEmailValid : $isValidEmailId ")
              // Both conditions must hold for the message to show. heightIn sets only a minimum,
              // so the hidden text keeps its own line height and alpha 0 just makes it invisible.
              AppText("Enter a valid email address",
                  modifier = Modifier
                      .heightIn(if (showError && !isValidEmailId) 20.dp else 0.dp)
                      .alpha(
                          if (showError && !isValidEmailId) 1.0f else 0.0f
                      ), // Adjust alpha based on visibility
                  fontSize = 13.sp,
                  color = Color.Red,
                  fontWeight = FontWeight.Normal )

              Row(modifier = Modifier
                  .fillMaxWidth()
                  .padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically,
                  horizontalArrangement = Arrangement.SpaceBetween) {

                  AppText(
                      "Password",
                      fontSize = 14.sp,
                      fontWeight = FontWeight.SemiBold)

                  AppText("Forgot?",
                  modifier = Modifier.clickable {
                      // Opens the forgot-password screen on top of this one without finishing it,
                      // so back returns to sign-in.
                      context.startActivity(Intent(context, ForgotPasswordActivity::class.java))
                  },
                 fontSize = 14.sp, fontWeight = FontWeight.Medium, color = Color.Blue)

              }

              val isPasswordFocused = remember {
                  MutableInteractionSource()
              }
              val isPasswordFocusedState = isPasswordFocused.collectIsFocusedAsState().value

              // Shows the hide icon while the password is in plain text and the open-eye icon
              // while it is masked.
              val eyeIcon = if (passwordVisibility) R.drawable.pw_new_eye_hide else R.drawable.pw_new_eye_open

              Box(
                  modifier = Modifier
                      .fillMaxWidth()
                      .padding(vertical = 8.dp)
                      .border(
                          1.dp,
                          if (isPasswordTextFieldFocusedState) colorTextBorderColor else colorBorderGrey,
                          RoundedCornerShape(10.dp)
                      )
                      .clip(RoundedCornerShape(10.dp))

              ) {
                  // Unlike the email field, this one does no validation on blur; its focus
                  // callback only drives the border colour.
                  BasicTextField(
                      value = password,
                      onValueChange = { value -> password = value },

                      modifier = Modifier
                          .fillMaxWidth()
                          .height(50.dp)
                          .clip(RoundedCornerShape(10.dp))
                          .onFocusChanged { focusState ->
                              isPasswordTextFieldFocusedState = focusState.isFocused
                          }
                          ,
                      singleLine = true,
                      textStyle = TextStyle(
                          color = colorTextBlack,
                          fontSize = 14.sp,
                          fontWeight = FontWeight.Medium,
                          fontFamily = manrope,
                          textAlign = TextAlign.Start
                      ),


                      visualTransformation =
                      if (passwordVisibility)  VisualTransformation.None else AsteriskPasswordVisualTransformation()
                      ,

                      interactionSource = isTextFieldFocusedFirst,
                      decorationBox = { innerTextField ->
                          Row(
                              modifier = Modifier.fillMaxSize(),
                              verticalAlignment = Alignment.CenterVertically
                          ) {
                              // The weight lets the text take all the width the eye icon does not
                              // use, keeping the icon at the end.
                              Box(modifier = Modifier.weight(1f)) {
                                  innerTextField()
                              }
                              Image(
                                  modifier = Modifier
                                      .width(28.dp)
                                      .height(30.dp)
                                      .padding(8.dp, 8.dp, 8.dp, 8.dp)
                                      .clickable {
                                          // Flipping this flag swaps both the icon and the visual
                                          // transformation on the next recomposition; the stored
                                          // password text itself never changes.
                                          passwordVisibility = !passwordVisibility
                                      },
                                  painter = painterResource(id = eyeIcon),
                                  contentDescription = "eye"
                              )
                          }
                      }
                  )
              }

              // Shown only after a rejected submit when the email is filled but the password is
              // empty; the cases with an empty email are handled by the block below the checkbox.
              AppText("Please enter your password",
                  modifier = Modifier
                      .padding(top = 3.dp)
                      .heightIn(if (showPasswordError && password.isEmpty() && email.isNotEmpty()) 20.dp else 0.dp)
                      .alpha(if (showPasswordError && password.isEmpty() && email.isNotEmpty()) 1.0f else 0.0f),
                  fontSize = 13.sp,
                  color = Color.Red,
               )

              Row(
                  modifier = Modifier
                      .fillMaxWidth()
                      .padding(top = 4.dp),
                  verticalAlignment = Alignment.CenterVertically
              ) {
                  // Its value is read only when a login succeeds, where it decides whether the
                  // password is stored.
                  CustomCheckbox(
                      checked = keepMeSignedIn,
                      onCheckedChange = { keepMeSignedIn = it },
                      modifier = Modifier.padding(end = 8.dp)
                  )
                  AppText(text = "Keep me signed in",
                      fontSize = 14.sp,
                      fontWeight = FontWeight.Normal)
              }
              when {
                  // Branches are tested in order, so both fields empty gives the combined message
                  // and only an empty email gives the email message. An empty password with an
                  // email present is covered by the message above, so no two messages ever show
                  // together.
                  showPasswordError && email.isEmpty() && password.isEmpty() -> {
                      AppText(text = "Email and Password cannot be empty",
                      fontSize = 13.sp,
                      modifier = Modifier
                          .padding(top = 3.dp)
                          .heightIn(20.dp)
                          .alpha(1.0f),
                      color = Color.Red)
                  }

                  showPasswordError && email.isEmpty() -> {
                      AppText(text = "Please enter your email",
                          fontSize = 13.sp,
                          modifier = Modifier
                              .padding(top = 3.dp)
                              .heightIn(20.dp)
                              .alpha(1.0f),
                          color = Color.Red)
                  }
              }

              Spacer(modifier = Modifier.height(40.dp))
              Box(modifier = Modifier.fillMaxWidth()) {
                  AppButtons(modifier = Modifier
                      .fillMaxWidth()
                      .height(45.dp),
                      backgroundColor = Color.Transparent,
                      buttonText = "Sign in",
                      onClick = {
                          if (email.isNotEmpty() && password.isNotEmpty() && !showError && isValidEmailId) {
                              // Runs only when both fields are filled and the email has passed the
                              // pattern check; otherwise the else branch just raises the error
                              // flags.
                              viewModel.userLogin(email, password) { response ->
                                  if (response?.status.contentEquals("success")) {
                                      // A missing access token is stored as an empty string
                                      // instead of skipping the write.
                                      WonderlaApp.sharedPreferenceManager.saveStringData("token_data", response?.data?.accessToken?:"")
                                      // Stores the whole data object serialised by Gson under the
                                      // user_data key.
                                      WonderlaApp.sharedPreferenceManager.saveStringData("user_data",
                                          Gson().toJson(response?.data)?:"")
                                      // Read before the stores that follow and passed to the
                                      // dashboard as the isAuditor extra.
                                      val isAuditor = response?.data?.hasAuditAccess!!
                                      WonderlaApp.sharedPreferenceManager.saveEmail(email)
                                      // The keep-signed-in flag is written on both paths, so a
                                      // previous true is overwritten by false; the password is
                                      // stored only when the box is ticked.
                                      if(keepMeSignedIn){
                                          WonderlaApp.sharedPreferenceManager.savePassword(password)
                                          WonderlaApp.sharedPreferenceManager.saveKeepSignedIn(keepMeSignedIn)

                                      }else{

                                          WonderlaApp.sharedPreferenceManager.saveKeepSignedIn(keepMeSignedIn)
                                      }
                                      Log.d("keepMeSignedIn!",WonderlaApp.sharedPreferenceManager.isKeepSignedIn().toString())

                                      // The dashboard reads the auditor flag from this extra under
                                      // the key "isAuditor".
                                      val intent = Intent(context, DashBoardActivity::class.java).putExtra("isAuditor",isAuditor)
                                      context.startActivity(intent)
                                      // finishAffinity closes this activity and those below it in
                                      // the task, so back from the dashboard does not reach the
                                      // sign-in form; the type check limits this to the case where
                                      // the context is this activity.
                                      if (context is LoginActivity){
                                          context.finishAffinity()
                                      }

                                  } else {
                                      // A non-success reply shows the server's message; a null
                                      // response shows nothing.
                                      response?.let {
                                          showToast(context, it.message)
                                      }

                                  }
                              }
                          } else {
                              // Turns on the empty-field messages shown below.
                              showPasswordError = true
                              // Example: with email "abc" and any password, showError becomes true
                              // and the invalid-email text shows; with an untouched empty email,
                              // isValidEmailId is still true, so only "Please enter your email"
                              // appears.
                              showError = !isValidEmailId
                          }
                      })
              }

      }

        // Drawn after the column in the same parent, so the loading dialog centres over the full
        // screen and the form.
        Box(
         modifier = Modifier.fillMaxSize(),
         contentAlignment = Alignment.Center
     ) {
         LoadingDialog(viewModel.isLoading.value)
     }


    }


    /**
     * Shows the form inside the app theme in the IDE preview.
     */
    @Composable
    @Preview
    fun PreviewLoginScreen() {
        WonderlaAuditTheme {
            LoginScreen()
        }
    }
}
