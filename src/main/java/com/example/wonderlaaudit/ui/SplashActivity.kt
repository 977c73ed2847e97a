/*
 * Shows a growing logo on a splash screen, then opens either the dashboard or the login screen.
 * Two effects run side by side: one waits one second, and the other checks keep-signed-in and
 * fetches the user config. Whichever finishes second calls navigateAfterSplash, and
 * navigationTriggered keeps that to one call. The top-level isAuditor flag is set from the config
 * response and is read when the dashboard intent is built.
 */
package com.example.wonderlaaudit.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.utils.showToast
import com.example.wonderlaaudit.viewModel.AuthViewModel
import kotlinx.coroutines.delay
import androidx.compose.animation.core.FastOutSlowInEasing
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class SplashActivity : Hilt_SplashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole screen is composed inside the app theme. There is no view layout.
        setContent {
            WonderlaAuditTheme {
                SplashScreenContent()
            }
        }
    }
}

/**
 * This top-level mutable flag is shared by the whole file. The config callback writes it before
 * navigating. It stays false when keep-signed-in is off.
 */
var isAuditor=false
@Composable
fun SplashScreenContent() {
    val authViewModel = hiltViewModel<AuthViewModel>()
    val context= LocalContext.current
    var animationCompleted by remember { mutableStateOf(false) }
    var navigationTriggered by remember { mutableStateOf(false) }
    // This is also set when the user is not kept signed in, so that path can still navigate.
    var apiCompleted by remember { mutableStateOf(false) }
    var isSuccess by remember { mutableStateOf(false) }

    // Navigation happens once both the splash delay and the config check have finished
    LaunchedEffect(Unit) {
        // One second matches the duration of the tween in AnimateLogo, so navigation never cuts
        // the animation short.
        delay(1000)
        animationCompleted = true

        // This navigates only if the config step has already finished. Otherwise the config
        // callback does it once this flag is true.
        if (apiCompleted && !navigationTriggered) {
            navigateAfterSplash(context, isSuccess)
            navigationTriggered = true
        }
    }
    LaunchedEffect(Unit) {
        if (WonderlaApp.sharedPreferenceManager.isKeepSignedIn()) {
            if (CommonUtils.isNetworkAvailable(context)) {
                authViewModel.getUserConfig {

                    // The status must equal "success" exactly. Any other value routes to login.
                    isSuccess = it.status.contentEquals("success")
                    apiCompleted = true
                    // This is set before navigating so the dashboard extra carries it. Missing
                    // data gives false.
                    isAuditor =it.data?.hasAuditAccess == true
                    if (animationCompleted && !navigationTriggered) {
                        navigateAfterSplash(context, isSuccess)
                        navigationTriggered = true
                    }
                }

            } else {
                // With no network, apiCompleted stays false, so neither effect navigates and the
                // splash stays on screen.
                showToast(context,"Network error. Please check your connection and try again.")
            }

        }else {
            // A user who is not kept signed in is handled like a failed check, which leads to
            // login.
            apiCompleted=true
            isSuccess = false
            if (animationCompleted && !navigationTriggered) {
                navigateAfterSplash(context, false)
                navigationTriggered = true
            }
        }
    }

    Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier
        .fillMaxSize()) {
        AnimateLogo()
    }

}


@Composable
fun AnimateLogo() {

    // The scale runs from 1.5 to 6 over 1000 ms. graphicsLayer scales only the drawing, so layout
    // keeps the 80dp box and the drawn logo outgrows it.
    val scale = remember {
        Animatable(1.5f)
    }

    LaunchedEffect(Unit) {
        scale.animateTo(
            targetValue = 6f,
            animationSpec = tween(
                durationMillis = 1000,
                easing = FastOutSlowInEasing
            )
        )
    }

    Image(
        painter = painterResource(id = R.drawable.app_logo),
        contentDescription = "logo",
        modifier = Modifier
            .height(80.dp)
            .width(80.dp)
            .padding(20.dp)
            .graphicsLayer(
                    scaleX = scale.value,
                    scaleY = scale.value
            ),
        alignment = Alignment.Center
    )

}





/**
 * On success this opens the dashboard with the isAuditor extra; otherwise it opens login. The
 * splash is finished only when the context is the SplashActivity itself, so going back does not
 * return to it.
 */
private fun navigateAfterSplash(context: Context, success: Boolean) {
    if (success) {
        context.startActivity(Intent(context, DashBoardActivity::class.java).putExtra("isAuditor", isAuditor))
    } else {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
    if (context is SplashActivity) {
        context.finish()
    }
}
