/*
 * Shows the findings list, either as a dashboard tab through FindingsScreenUi or for one audit
 * through FindingsScreensActivity, which first stores the passed audit number in its ViewModel.
 * FindingsScreenUi loads the status and audit-number choices and the first page.
 * FindingsScreenContent then mirrors the ViewModel's filters, search text and list into Compose
 * state. Every filter change, search submit and return from a changed finding reloads from offset
 * 0, while scrolling near the end asks for the next page at the current list size. FindingData
 * draws one row and opens FindingsDetailsActivity through the shared launcher.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.ui.theme.colorBlackHead
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorSubText
import com.example.wonderlaaudit.utils.AppDropDown
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.AppTextIcon
import com.example.wonderlaaudit.utils.BackArrow
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.utils.showBottomSheetDialog
import com.example.wonderlaaudit.utils.showBottomSheetDialogText
import com.example.wonderlaaudit.utils.showNoData
import com.example.wonderlaaudit.viewModel.DashBoardViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The findings of one audit ("auditNo"), opened from an audit card.
 */
@AndroidEntryPoint(ComponentActivity::class)
class FindingsScreensActivity : Hilt_FindingsScreensActivity() {
    private val viewModel: DashBoardViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent. The hiltViewModel() in FindingsScreenUi looks in this same
        // activity's store under the same default key, so it gets this instance, and its first
        // load already filters by this audit.
        intent.getStringExtra("auditNo")?.let { viewModel.selectedAuditNo = it }
        setContent {
            WonderlaAuditTheme {
                Column {
                    BackArrow(Modifier.padding(start = 16.dp, top = 30.dp)) { finish() }
                    FindingsScreenUi()
                }
            }
        }
    }
}

/**
 * The findings list with its status and audit-number filters and search.
 */
@Composable
fun FindingsScreenUi() {
    val viewModel: DashBoardViewModel = hiltViewModel()
    // Keyed on Unit, so these three loads run once when the screen enters composition, not on
    // every recomposition; 0 starts the list from its first row.
    LaunchedEffect(Unit) {
        viewModel.getFindingsStatus()
        viewModel.getFindingsAuditsNos()
        viewModel.getFindingsList(0)
    }
    FindingsScreenContent(viewModel)
}

@Composable
fun FindingsScreenContent(viewModel: DashBoardViewModel) {
    // Each holder starts from the ViewModel's value, so a filter or search already set there shows
    // on first draw; later edits write both copies.
    val searchText = remember { mutableStateOf(viewModel.searchData) }
    // Stays empty until the first Success arrives.
    val findingsList = remember { mutableStateOf<List<Findings>>(emptyList()) }
    val statusName = remember { mutableStateOf(viewModel.selectedStatus) }
    val auditName = remember { mutableStateOf(viewModel.selectedAuditNo) }
    val showStatusDialog = remember { mutableStateOf(false) }
    val showAuditDialog = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Runs on every recomposition. Only a Success result replaces the list, so a loading or failed
    // call leaves the previous rows on screen.
    when (val findingsState = viewModel.stateFindings.collectAsState().value) {
        is DashBoardViewModel.UiState.Success -> findingsList.value = findingsState.datas
        else -> Unit
    }

    // A details screen that changed the finding answers RESULT "true": the list is loaded again.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data?.getStringExtra("RESULT") == "true") {
            viewModel.getFindingsList(0)
        }
    }

    // The sheet is composed only while the flag is true, and onDismiss writes back whatever flag
    // the sheet passes. A pick updates the label and the ViewModel filter, reloads from 0 and
    // closes the sheet.
    if (showStatusDialog.value) {
        showBottomSheetDialogText(
            title = "Select status",
            optionsList = viewModel.fullFindingsStatusList,
            onDismiss = { showStatusDialog.value = it },
            onSelectionSaved = {
                statusName.value = it
                viewModel.selectedStatus = it
                viewModel.getFindingsList(0)
                showStatusDialog.value = false
            }
        )
    }
    // Only the chosen audit's name is kept; the second value the sheet passes is not read.
    if (showAuditDialog.value) {
        showBottomSheetDialog(
            title = "Select audit",
            list = viewModel.fullFindingsAuditNoList,
            onDismiss = { showAuditDialog.value = it },
            onSelect = { name, _ ->
                auditName.value = name
                viewModel.selectedAuditNo = name
                viewModel.getFindingsList(0)
                showAuditDialog.value = false
            }
        )
    }

    Column(modifier = Modifier.background(colorBackground).padding(start = 16.dp, end = 16.dp, top = 16.dp)) {
        AppText("Findings", Modifier.padding(top = 16.dp, bottom = 10.dp), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        // Typing only stores the text in both places; the list reloads from 0 when the keyboard's
        // done action fires, not on each key.
        AppSearchTextField(
            searchText.value,
            { searchText.value = it; viewModel.searchData = it },
            Modifier
                .height(40.dp)
                .border(1.dp, colorBorderGrey, RoundedCornerShape(10.dp))
                .background(Color.White, RoundedCornerShape(8.dp))
                .fillMaxWidth(),
            "Search by finding",
            trailingIcon = R.drawable.ic_search_icon,
            keyboardActionRunner = { viewModel.getFindingsList(0) },
            keyboardDoneAction = true
        )
        Spacer(Modifier.height(8.dp))
        Row {
            AppDropDown(statusName.value, showDialog = { showStatusDialog.value = true })
            Spacer(Modifier.width(12.dp))
            AppDropDown(auditName.value, showDialog = { showAuditDialog.value = true })
        }
        Spacer(Modifier.height(15.dp))
        // With no rows the placeholder replaces the list, so listState shows no items and the page
        // request below stays off.
        if (findingsList.value.isNotEmpty()) {
            // Built on each composition with the shared launcher, so every row opens details
            // through the same result callback.
            val findingsListItem = FindingsListItem(launcher, findingsList)
            LazyColumn(state = listState) {
                items(findingsList.value.size) { index -> with(findingsListItem) { Item(index) } }
            }
        } else {
            showNoData()
        }
        // Asks for the next page once each time the last rows come into view: the flow turns false
        // when the list has grown, and true again near its new end.
        LaunchedEffect(listState) {
            // Near the end means the last visible index is within three of the last row: with 20
            // rows, index 17 or higher gives true and requests offset 20. snapshotFlow emits only
            // when the Boolean changes, so scrolling further while it stays true sends no extra
            // request.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { it.index >= findingsList.value.size - 3 } == true }
                .collect { nearEnd ->
                    if (nearEnd) {
                        viewModel.getFindingsList(findingsList.value.size)
                    }
                }
        }
    }
    // Drawn after the Column, so the loader covers the list and is centred on the whole screen.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        LoadingDialog(viewModel.isLoading.value)
    }
}

/**
 * One row of the findings list; a tap opens its details through launcher.
 */
@Composable
fun FindingData(findings: Findings, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .padding(bottom = 10.dp)
            .fillMaxWidth()
            .border(1.dp, colorBorderGrey, RoundedCornerShape(8.dp))
            .background(Color.White, RoundedCornerShape(8.dp))
            .clickable {
                // The whole Findings object goes into the extra as Serializable, and launching
                // through launcher lets the details screen's RESULT answer reach the reload above.
                launcher.launch(Intent(context, FindingsDetailsActivity::class.java).putExtra("findingsObj", findings))
            }
            .padding(horizontal = 20.dp, vertical = 14.dp)
    ) {
        // Null text fields show as empty strings, and the title is cut to two lines.
        AppText(findings.findingNumber ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = colorBlackHead)
        AppText(findings.title ?: "", Modifier.padding(vertical = 6.dp), fontSize = 14.sp, maxLines = 2)
        AppTextIcon(findings.rideName ?: "", fontSize = 10.sp, fontWeight = FontWeight.SemiBold, color = colorSubText, icons = R.drawable.ic_flag_icon)
    }
}
