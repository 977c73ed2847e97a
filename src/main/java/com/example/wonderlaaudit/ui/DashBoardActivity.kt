/*
 * Builds the signed-in home. DashBoardActivity reads the auditor flag from its Intent and hands it
 * to DashBoardScreen, which draws a bottom bar and shows the list screen or ProfileContent for the
 * chosen tab. ProfileContent starts from the user JSON cached under "user_data", refreshes it
 * through AuthViewModel after an edit, and shows AuthViewModel errors as toasts. Sign-out runs
 * AuthViewModel.userLogout, and only in its callback clears the stored token and the
 * keep-signed-in flag and returns to LoginActivity.
 */
package com.example.wonderlaaudit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.ui.dashboard.AuditsScreenUi
import com.example.wonderlaaudit.ui.dashboard.FindingsScreenUi
import com.example.wonderlaaudit.ui.dashboard.ProfileEditActivity
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.InitialsAvatar
import com.example.wonderlaaudit.utils.showToast
import com.example.wonderlaaudit.viewModel.AuthViewModel
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint

/**
 * The signed-in home: the audits list for users with audit access ("isAuditor"), the findings list
 * for everyone, and the profile part with sign-out.
 */
@AndroidEntryPoint(ComponentActivity::class)
class DashBoardActivity : Hilt_DashBoardActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as false, so the audits tab is left out unless the caller sets
        // it.
        val isAuditor = intent.getBooleanExtra("isAuditor", false)
        setContent {
            WonderlaAuditTheme {
                DashBoardScreen(isAuditor)
            }
        }
    }
}

@Composable
fun DashBoardScreen(isAuditor: Boolean) {
    val auditsLabel = stringResource(R.string.audit_lists)
    val profileLabel = stringResource(R.string.my_profile)
    // listOfNotNull drops the null audits entry, so indexes shift: for an auditor 0 is audits, 1
    // findings and 2 profile; otherwise 0 is findings and 1 profile.
    val tabs = listOfNotNull(
        if (isAuditor) auditsLabel to R.drawable.ic_flag_icon else null,
        "Findings" to R.drawable.findings_tab,
        profileLabel to R.drawable.icon_btn_left
    )
    // Stores an index, not a label; rememberSaveable keeps it across rotation, and index 0 is
    // always the first tab present in the list above.
    var selectedTab by rememberSaveable { mutableStateOf(0) }
    Column(modifier = Modifier.fillMaxSize().background(colorBackground)) {
        Box(modifier = Modifier.weight(1f)) {
            // Chooses by label text rather than by index, so screens follow whatever tabs the list
            // holds; any label that is neither audits nor profile falls through to the findings
            // screen.
            when (tabs[selectedTab].first) {
                auditsLabel -> AuditsScreenUi()
                profileLabel -> ProfileContent()
                else -> FindingsScreenUi()
            }
        }
        NavigationBar(containerColor = Color.White) {
            tabs.forEachIndexed { index, (label, icon) ->
                NavigationBarItem(
                    selected = index == selectedTab,
                    onClick = { selectedTab = index },
                    icon = { Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.Unspecified) },
                    label = { AppText(label, fontSize = 12.sp) }
                )
            }
        }
    }
}

/**
 * Reads the cached user JSON back into a User; any exception while reading or parsing gives null,
 * and the profile then shows empty name and role.
 */
private fun storedUser(): User? = try {
    Gson().fromJson(WonderlaApp.sharedPreferenceManager.getStringData("user_data"), User::class.java)
} catch (e: Exception) {
    null
}

@Composable
fun ProfileContent() {
    val context = LocalContext.current
    val authViewModel: AuthViewModel = hiltViewModel()
    // Seeded once from storage; remember keeps it across recomposition, and only the refresh after
    // a profile edit replaces it.
    var user by remember { mutableStateOf(storedUser()) }
    // The profile screen answers RESULT "true" after a change, and the user is fetched again (and
    // stored as "user_data").
    val profileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data?.getStringExtra("RESULT") == "true") {
            authViewModel.getUserConfig { user = it.data }
        }
    }
    val uiState = authViewModel.stateItem.collectAsState()
    // Keyed on the state value, so the effect runs again whenever the state changes; for an Error
    // the toast is shown first and clearMessage is called right after.
    LaunchedEffect(uiState.value) {
        when (val state = uiState.value) {
            is AuthViewModel.UiState.Error -> {
                showToast(context, state.exception)
                authViewModel.clearMessage()
            }
            else -> Unit
        }
    }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            InitialsAvatar(user, loader = false, context = context, filePath = null)
            Column(modifier = Modifier.padding(start = 12.dp)) {
                // A missing first or last name is dropped before joining, e.g. a firstname with a
                // null lastname shows just the firstname with no trailing space.
                AppText(listOfNotNull(user?.firstname, user?.lastname).joinToString(" "), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                AppText(user?.role ?: "", fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(30.dp))
        AppButtons(
            modifier = Modifier.fillMaxWidth().height(45.dp),
            buttonText = "Edit Profile",
            icon = R.drawable.ic_arrow_right,
            onClick = { profileLauncher.launch(Intent(context, ProfileEditActivity::class.java)) }
        )
        Spacer(Modifier.height(16.dp))
        AppButtons(
            modifier = Modifier.fillMaxWidth().height(45.dp),
            buttonText = "Sign out",
            onClick = {
                authViewModel.userLogout {
                    // These steps run only when userLogout invokes this callback; until then the
                    // stored token and the keep-signed-in flag stay as they were.
                    WonderlaApp.sharedPreferenceManager.saveStringData("token_data", "")
                    WonderlaApp.sharedPreferenceManager.saveKeepSignedIn(false)
                    // finishAffinity then closes this activity and those below it in the task, so
                    // Back from the login screen does not return to the dashboard.
                    context.startActivity(Intent(context, LoginActivity::class.java))
                    (context as? Activity)?.finishAffinity()
                }
            }
        )
    }
}
