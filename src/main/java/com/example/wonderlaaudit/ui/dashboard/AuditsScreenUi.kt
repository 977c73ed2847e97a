/*
 * Shows a searchable list of audits that can be filtered by park and ride, loads further audits as
 * the user scrolls, and draws each audit as a card that opens other screens. AuditsScreenUi resets
 * the filter fields on the shared DashBoardViewModel and asks it for audits, parks and rides.
 * AuditsScreenContent collects the three state flows and copies each Success result into local
 * Compose state. Search, park and ride changes are written back into the view model's fields
 * before getAuditList is called, so the view model reads the filters from its own fields.
 * AuditsData renders one audit and starts the audit's activities on click.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.ui.theme.colorBlackHead
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorGreyBorder
import com.example.wonderlaaudit.ui.theme.colorPureWhite
import com.example.wonderlaaudit.ui.theme.colorSubText
import com.example.wonderlaaudit.ui.theme.colorTextBlack
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AppDropDown
import com.example.wonderlaaudit.utils.AppLine
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.AppTextIcon
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.utils.showBottomSheetDialog
import com.example.wonderlaaudit.utils.showNoData
import com.example.wonderlaaudit.viewModel.DashBoardViewModel

@Composable
fun AuditsScreenUi() {
    Log.d("DASHBOARDCLICK", "AuditsScreenUi: ")
    // Hilt supplies the view model scoped to the current navigation entry or activity, and this
    // one instance is passed to AuditsScreenContent and captured by all of its callbacks.
    val model: DashBoardViewModel = hiltViewModel()
    // Because these statements sit directly in the composable body, they run again each time this
    // function recomposes, not only on the first display.
    model.searchAuditData = ""
    model.parkId = ""
    model.rideId = ""
    // Offset 0 starts from the beginning of the list, the same call the filter and search handlers
    // make.
    model.getAuditList(0)
    model.getParksList()
    model.getRidesList()
    AuditsScreenContent(model)
}

@Composable
fun AuditsScreenContent(viewModel: DashBoardViewModel) {
    // Screen-local state: searchText mirrors the text field, auditsList holds the last successful
    // audit result, and parkName and rideName are the labels shown on the two dropdowns.
    val searchText = remember { mutableStateOf<String>("") }
    val auditsList = remember { mutableStateOf<List<Audits>>(emptyList()) }
    val showParkDialog = remember { mutableStateOf<Boolean>(false) }
    val parkName = remember { mutableStateOf<String>("All Parks") }
    val parksList = remember { mutableStateOf(ArrayList<CommonDropdown>()) }
    val showRideDialog = remember { mutableStateOf<Boolean>(false) }
    val rideName = remember { mutableStateOf<String>("All Rides") }
    val ridesList = remember { mutableStateOf(ArrayList<CommonDropdown>()) }
    val listState = rememberLazyListState()
    val focusOnSearchLabel = remember { mutableStateOf<Boolean>(false) }

    // collectAsState recomposes this function on each emission; Loading, Error and Exceptions only
    // log, so the list shown stays at the last Success value.
    val auditsState = viewModel.stateAudits.collectAsState().value
    when (auditsState) {
        is DashBoardViewModel.UiState.Loading -> Log.d("APICHECKDB", "setDataFromDB: Loading")
        is DashBoardViewModel.UiState.Success -> {
            // The copy is stored in state during composition; mutableStateOf compares with equals,
            // so storing an equal list again does not trigger another recomposition.
            auditsList.value = ArrayList(auditsState.datas)
        }

        is DashBoardViewModel.UiState.Error -> Log.d("APICHECKDB", "setDataFromDB: Error")
        is DashBoardViewModel.UiState.Exceptions -> Log.d("APICHECKDB", "setDataFromDB: Error")
    }

    val parksState = viewModel.stateParks.collectAsState().value
    when (parksState) {
        is DashBoardViewModel.UiState.Loading -> Log.d("APICHECKDB", "setDataFromDB: Loading")
        is DashBoardViewModel.UiState.Success -> {
            // The "All Parks" entry with id "0" goes at index 0 so it is the first choice in the
            // sheet. It is added before the copy is stored, so every pass stores an equal list and
            // the state does not change again.
            parksList.value = ArrayList(parksState.datas).apply { add(0, CommonDropdown("0", "All Parks", "", "")) }
        }

        is DashBoardViewModel.UiState.Error -> Log.d("APICHECKDB", "setDataFromDB: Error")
        is DashBoardViewModel.UiState.Exceptions -> Log.d("APICHECKDB", "setDataFromDB: Error")
    }

    // Same handling as parks: the "All Rides" entry with id "0" is put first so choosing it sets
    // rideId to "0".
    val ridesState = viewModel.stateRides.collectAsState().value
    when (ridesState) {
        is DashBoardViewModel.UiState.Loading -> Log.d("APICHECKDB", "setDataFromDB: Loading")
        is DashBoardViewModel.UiState.Success -> {
            ridesList.value = ArrayList(ridesState.datas).apply { add(0, CommonDropdown("0", "All Rides", "", "")) }
        }

        is DashBoardViewModel.UiState.Error -> Log.d("APICHECKDB", "setDataFromDB: Error")
        is DashBoardViewModel.UiState.Exceptions -> Log.d("APICHECKDB", "setDataFromDB: Error")
    }



    Column(
        modifier = Modifier
            .background(colorBackground)
            .padding(start = 16.dp, end = 16.dp, top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

        ) {
        // One sheet serves both filters; whenever showParkDialog is true it decides the title, the
        // list and which filter onSelect updates.
        if (showParkDialog.value || showRideDialog.value) {
            showBottomSheetDialog(
                title = if (showParkDialog.value) "Select park" else "Select ride",
                list = if (showParkDialog.value) parksList.value else ridesList.value,
                onDismiss = remember {
                    {
                        // Whatever Boolean the sheet passes is written to both flags, so a
                        // dismissal affects the park and ride sheets alike.
                        showParkDialog.value = it
                        showRideDialog.value = it
                    }
                },
                onSelect = remember(viewModel) {
                    { name, id ->
                        if (showParkDialog.value) {
                            parkName.value = name
                            // The chosen id is stored on the view model; getAuditList reads it
                            // from there rather than taking it as an argument.
                            viewModel.parkId = id
                        } else {
                            rideName.value = name
                            viewModel.rideId = id
                        }
                        // A filter change restarts from offset 0 so the list is replaced rather
                        // than appended to.
                        viewModel.getAuditList(0)
                        // Both flags are cleared after the request, which removes the sheet on the
                        // next composition.
                        showParkDialog.value = false
                        showRideDialog.value = false
                    }
                }
            )
        }
        Spacer(Modifier.height(16.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            AppText(
                stringResource(R.string.audit_lists),
                Modifier.align(Alignment.CenterStart),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        Spacer(Modifier.height(10.dp))
        // Typing only stores the text in searchText and viewModel.searchAuditData; the list is
        // requested again through keyboardActionRunner, which calls getAuditList(0).
        AppSearchTextField(
            searchText.value,
            remember(viewModel) { { searchText.value = it; viewModel.searchAuditData = searchText.value } },
            Modifier
                .height(40.dp)
                .border(
                    1.dp,
                    if (focusOnSearchLabel.value) colorTextBorderColor else colorBorderGrey,
                    RoundedCornerShape(10.dp)
                )
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(horizontal = 8.dp)
                .fillMaxWidth(),
            stringResource(R.string.search_by_audit),
            trailingIcon = R.drawable.ic_search_icon,
            fontWeight = FontWeight.Normal,
            keyboardActionRunner = remember(viewModel) { { viewModel.getAuditList(0) } },
            keyboardDoneAction = true
        )
        Spacer(Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The dropdowns only raise a flag; the selection itself happens in the bottom sheet
            // above.
            AppDropDown(parkName.value, showDialog = remember { { showParkDialog.value = true } })
            Spacer(Modifier.width(12.dp))
            AppDropDown(rideName.value, showDialog = remember { { showRideDialog.value = true } })
        }
        Spacer(Modifier.height(15.dp))
        // With an empty list the LazyColumn is not composed at all, so listState has no visible
        // items and the load-more check below stays false.
        if (auditsList.value.isNotEmpty()) {
            // The 90.dp bottom padding keeps the last cards from ending flush with the bottom
            // edge.
            LazyColumn(
                modifier = Modifier
                    .padding(bottom = 90.dp),
                state = listState
            ) {
                items(auditsList.value.size) { index ->
                    AuditsData(auditsList.value[index])
                }
            }
        } else {
            showNoData()
        }

        // Loads more audits once each time the last visible item gets close to the end of the list
        LaunchedEffect(listState) {
            // snapshotFlow emits only when the Boolean changes, so a request fires once per
            // false-to-true transition; it re-evaluates when either the visible items or
            // auditsList's size change, and after a page arrives the larger size usually turns it
            // false again until the user scrolls further.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { it.index >= auditsList.value.size - 3 } == true }
                .collect { nearEnd ->
                    if (nearEnd) {
                        // The argument is the number of audits already shown. For example, with 20
                        // loaded, the first of index 17 or higher to show requests with 20.
                        viewModel.getAuditList(auditsList.value.size)
                    }
                }
        }
    }

    // Drawn after the Column so the loading dialog sits over the list, centred on the full screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center, // center horizontally & vertically
    ) {
        // Reading viewModel.isLoading.value here ties the dialog's visibility to that value each
        // time this function composes.
        LoadingDialog(
            isLoading = viewModel.isLoading.value
        )
    }
}

@Composable
fun AuditsData(audit: Audits) {
    // Captured here so both click handlers below can start activities from this composable's
    // context.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .padding(bottom = 10.dp)
            .border(1.dp, colorBorderGrey, RoundedCornerShape(8.dp))
            .background(Color.White, RoundedCornerShape(8.dp))
            .clickable {
                // Tapping the card opens FindingsScreensActivity with only the audit number as the
                // "auditNo" extra.
                context.startActivity(
                    Intent(
                        context, FindingsScreensActivity::class.java
                    ).putExtra("auditNo", audit.auditNo)
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(
                    start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the audit number all width left over in the row, pushing the
                // "Add New Findings" button to the right edge.
                AppText(
                    audit.auditNo,
                    Modifier.weight(1f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorBlackHead,
                    textAlign = TextAlign.Start
                )
                Spacer(Modifier.width(10.dp))
                // This button has its own clickable, so a tap on it is handled here and does not
                // also trigger the card's click.
                Box(
                    modifier = Modifier
                        .border(1.dp, colorGreyBorder, RoundedCornerShape(6.dp))
                        .background(colorPureWhite, RoundedCornerShape(6.dp))
                        .padding(start = 13.dp, top = 3.dp, end = 13.dp, bottom = 3.dp)
                        .clickable {
                            // The whole audit is passed under "AUDIT_DATA", which compiles only
                            // because Audits fits one of Intent.putExtra's Parcelable or
                            // Serializable overloads.
                            context.startActivity(
                                Intent(
                                    context, AuditsFindingsActivity::class.java
                                ).putExtra("AUDIT_DATA", audit)
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_add_icon),
                            contentDescription = "arrow",
                            modifier = Modifier.size(12.dp)
                        )
                        AppText(
                            "Add New Findings",
                            Modifier.padding(start = 5.dp),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = colorTextBlack
                        )
                    }
                }
            }
            AppLine()
            Spacer(Modifier.height(10.dp))
            // The two inner columns have equal weight, so location and ride take the left half and
            // date and findings the right half.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp
                    ),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    AppTextIcon(
                        audit.location,
                        Modifier.padding(start = 5.dp),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorSubText,
                        icons = R.drawable.ic_park_location
                    )
                    Spacer(Modifier.height(10.dp))
                    AppTextIcon(
                        audit.ride,
                        Modifier.padding(start = 5.dp),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorSubText,
                        icons = R.drawable.ic_flag_icon
                    )
                }
                Spacer(Modifier.width(10.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    AppTextIcon(
                        audit.createdDate,
                        Modifier.padding(start = 5.dp),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorSubText,
                        icons = R.drawable.ic_calendar_icon
                    )
                    Spacer(Modifier.height(10.dp))
                    // Shown as completed over total, for example 3 completed of 5 gives "3/5
                    // Findings".
                    AppTextIcon(
                        "${audit.completedNoFindings}/${audit.totalNoFindings} Findings",
                        Modifier.padding(start = 5.dp),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorSubText,
                        icons = R.drawable.findings_tab
                    )
                }
            }
            Spacer(Modifier.height(10.dp))
        }
    }
}
