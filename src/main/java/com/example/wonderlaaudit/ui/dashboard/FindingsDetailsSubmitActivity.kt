/*
 * Shows an editing screen for one audit finding: its status, target date, four text fields and two
 * proof-of-fix images, all sent through DashBoardViewModel.updateFinding. The activity reads the
 * FindingDetail and Findings extras, seeds the four text entries and the view model's selected
 * status, asks for the status list, and hands everything to FindingsDetailsSubmitContent. To add
 * an image, the user picks camera or gallery in a dialog. A helper checks the permission and
 * either launches the picker or requests the permission first, and that callback then launches the
 * same picker. The picked URI string goes into slot 0 or 1 of proofOfFixImages. A "success"
 * response ends the activity with RESULT_OK; any other status is shown as a toast.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.models.FindingsText
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.ui.theme.colorBorder
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorHeadText
import com.example.wonderlaaudit.ui.theme.colorPureWhite
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppDropDownLong
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.BackArrow
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.utils.DatePickerDialogComposable
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.utils.showBottomSheetDialogText
import com.example.wonderlaaudit.utils.showToast
import com.example.wonderlaaudit.viewModel.DashBoardViewModel
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint

/**
 * The status update of the finding in "findingData" ("findingsObj" gives its title).
 */
@AndroidEntryPoint(ComponentActivity::class)
class FindingsDetailsSubmitActivity : Hilt_FindingsDetailsSubmitActivity() {
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes; the
     * composable reads and writes selectedStatus, targettedDate, fullFindingsStatusList and
     * isLoading on it.
     */
    private val viewModel: DashBoardViewModel by viewModels()

    /**
     * The String-only getSerializableExtra overload is deprecated from API 33, which is what the
     * suppression covers.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The casts are nullable, so a missing extra yields null and every dependent field falls
        // back to an empty string; an extra of another type would throw ClassCastException here.
        val detail = intent.getSerializableExtra("findingData") as FindingDetail?
        val findings = intent.getSerializableExtra("findingsObj") as Findings?
        // In the order updateFinding sends them: issue, correction needed, action taken, user response.
        val findingsText = mutableStateListOf(
            FindingsText(1, "Issue Identified", detail?.issue ?: "", ""),
            FindingsText(2, "Corrections Needed", detail?.correction ?: "", ""),
            FindingsText(3, "Action Taken", detail?.action ?: "", ""),
            FindingsText(4, "User Response", detail?.userResponse ?: "", "")
        )
        // Seeds the dropdown with the finding's current status, so submitting without touching it
        // keeps that status; with no detail it starts empty.
        viewModel.selectedStatus = detail?.status ?: ""
        // Runs on every onCreate, so a recreated activity issues the request again.
        viewModel.getFindingsStatus()
        setContent {
            WonderlaAuditTheme {
                // findingsText is built in onCreate, not remembered in composition, so edits
                // survive recomposition but a configuration change rebuilds it from the intent
                // extras.
                FindingsDetailsSubmitContent(viewModel, detail, findings, findingsText)
            }
        }
    }
}

@Composable
fun FindingsDetailsSubmitContent(
    viewModel: DashBoardViewModel,
    detail: FindingDetail?,
    findings: Findings?,
    findingsText: SnapshotStateList<FindingsText>
) {
    Log.d("DASHBOARDCLICK", "FindingsScreenUi: ")
    // Not remembered, so the stored user JSON is parsed again on each recomposition; any exception
    // leaves user null and the name line under the date renders empty.
    val user = try {
        Gson().fromJson(
            WonderlaApp.sharedPreferenceManager.getStringData("user_data"), User::class.java
        )
    } catch (e: Exception) {
        null  // fallback in case of parsing error
    }
    // Set on the first tap of the date field and never cleared, so the field keeps the highlight
    // border from then on.
    val flagged = remember { mutableStateOf(false) }
    // Two fixed slots where an empty string means no image; the launchers only ever overwrite
    // index 0 or 1, so the list always keeps exactly two entries.
    val proofOfFixImages = remember { mutableStateOf(arrayListOf<String>("","")) }
    val pickerTarget = remember { mutableStateOf("") } // "0" for the first image slot, otherwise the second
    // While true, the camera/gallery chooser is composed; each of its callbacks clears it before
    // acting.
    val showImageSourceDialog = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Holds the MediaStore row created before launching the camera, so the result callback knows
    // which URI received the photo.
    val cameraUri = remember { mutableStateOf<Uri?>(null) }
    // Last image picked from either source; it is only read to build the string stored in a slot.
    val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    val showDatePicker = remember { mutableStateOf(false) }
    val showStatusSheet = remember { mutableStateOf(false) }

    // GetContent hands back null when the user backs out, and then both slots stay as they were.
    val galleryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            selectedImageUri.value = uri
            // Any pickerTarget other than "0", including the initial empty string, targets the
            // second slot.
            if (pickerTarget.value == "0") {
                // A fresh list is assigned because mutableStateOf compares by equality; mutating
                // the same ArrayList and reassigning it would compare equal and trigger no
                // recomposition.
                val temp = ArrayList(proofOfFixImages.value)
                temp[0] = selectedImageUri.value.toString()
                proofOfFixImages.value = temp

            } else {
                val temp = ArrayList(proofOfFixImages.value)
                temp[1] = selectedImageUri.value.toString()
                proofOfFixImages.value = temp


            }
        }
    }
    // TakePicture writes into the URI passed at launch, which is held in cameraUri. When success
    // is false, both slots stay unchanged and the empty row is deleted.
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && cameraUri.value != null) {
            selectedImageUri.value = cameraUri.value
            // Same slot rule as the gallery path: "0" writes index 0, anything else writes index
            // 1.
            if (pickerTarget.value == "0") {
                val temp = ArrayList(proofOfFixImages.value)
                temp[0] = selectedImageUri.value.toString()
                proofOfFixImages.value = temp
            } else {

                val temp = ArrayList(proofOfFixImages.value)
                temp[1] = selectedImageUri.value.toString()
                proofOfFixImages.value = temp
            }
        } else {
            cameraUri.value?.let { context.contentResolver.delete(it, null, null) }
        }
    }
    // Each launch requests exactly one permission, so the returned map has one key and containsKey
    // tells which flow to resume. For example, a denied camera request returns {CAMERA=false},
    // allGranted is false, and only the toast appears. An empty map makes all() true but matches
    // neither branch, so nothing happens.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        if (allGranted) {
            if (permissions.containsKey(Manifest.permission.CAMERA)) {
                // Repeats the granted branch of launchCameraWithPermissionCheck, creating the
                // target row only after permission exists; a null URI skips the camera launch.
                cameraUri.value = createImageUri(context)
                cameraUri.value?.let { cameraLauncher.launch(it) }
            } else if (permissions.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.containsKey(
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            ) {
                // Reached with either storage permission, matching the version split in
                // launchGalleryWithPermissionCheck.
                galleryLauncher.launch("image/*")
            }
        } else {
            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }
    // Both choices route through the permission helpers, which share permissionLauncher so a
    // granted request continues into the matching picker.
    if (showImageSourceDialog.value) {
        CommonUtils.ImageSourceDialog(
            onCameraClick = {
                showImageSourceDialog.value = false
                launchCameraWithPermissionCheck(
                    context,
                    permissionLauncher,
                    cameraUri,
                    cameraLauncher
                )
            },
            onGalleryClick = {
                showImageSourceDialog.value = false
                launchGalleryWithPermissionCheck(
                    context,
                    galleryLauncher,
                    permissionLauncher
                )
            },
            onDismiss = {
                showImageSourceDialog.value = false
            }
        )
    }
    // The new status comes from the server's list, without the "All Status" filter entry.
    if (showStatusSheet.value) {
        // onDismiss writes the sheet's own boolean back into the flag, so the sheet decides
        // whether it stays open; a saved choice replaces viewModel.selectedStatus, which the
        // dropdown below displays.
        showBottomSheetDialogText(
            title = "Select status",
            optionsList = viewModel.fullFindingsStatusList.filter { it != "All Status" },
            onDismiss = { showStatusSheet.value = it },
            onSelectionSaved = {
                viewModel.selectedStatus = it
                showStatusSheet.value = false
            }
        )
    }
    // Requires detail and its createdAt to be non-null once the picker opens, since the non-null
    // assertion throws otherwise; an empty picked date keeps the previous targettedDate.
    if (showDatePicker.value)
        DatePickerDialogComposable(
            detail?.createdAt!!,
            onDateSelected = { date ->
                if (date.isNotEmpty()) {
                    viewModel.targettedDate = date
                }
                showDatePicker.value = false
            },
        )
    // Layers the back arrow, the scrolling form and the bottom-aligned Submit button; the loading
    // box after it is drawn over all of these.
    Box(
        modifier = Modifier
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 30.dp, end = 0.dp, bottom = 16.dp)
                .align(Alignment.TopStart)

        ) {
            // Finishes without setting a result, so the caller receives RESULT_CANCELED.
            BackArrow {
                (context as? Activity)?.finish()
            }
        }

        // The 60dp top padding keeps the list below the back arrow placed 30dp from the top;
        // imePadding lifts the content above the keyboard.
        LazyColumn(
            modifier = Modifier
                .padding(start = 16.dp, top = 60.dp, end = 16.dp, bottom = 0.dp)
                .background(colorBackground)
                .imePadding()
        ) {
            item {

                Text(
                    text = "19:35",
                    modifier = Modifier.padding(top = 10.dp, bottom = 25.dp),
                    fontSize = 18.sp,
                    fontFamily = null,
                    fontWeight = FontWeight.Bold,
                    color = colorHeadText
                )

            }

            item {
                // Title comes from the Findings extra and is empty when that extra is absent.
                AppText(
                    findings?.title ?: "",
                    Modifier.padding(bottom = 25.dp),
                    16.sp,
                    null,
                    FontWeight.Medium,
                    colorHeadText,
                    null,
                    0,
                    1
                )
            }

            item {
                AppText("Status", Modifier.padding(bottom = 7.dp), 14.sp, null, FontWeight.Normal, colorHeadText)
                // Displays viewModel.selectedStatus; tapping only opens the status sheet, which
                // performs the change.
                AppDropDownLong(
                    text = viewModel.selectedStatus,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth()
                        .height(50.dp)
                        .border(1.dp, colorBorderGrey, RoundedCornerShape(8.dp))
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp),
                    icon = R.drawable.ic_arrow_down,
                    onClicked = { showStatusSheet.value = true }
                )
            }

            item {
                AppText(
                    "Target Date",
                    Modifier.padding(bottom = 7.dp),
                    14.sp,
                    null,
                    FontWeight.Normal,
                    colorHeadText,
                    null,
                    0,
                    0
                )
            }

            item {
                // Date field; tapping it opens the date picker
                Column(
                    modifier = Modifier.padding(bottom = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier
                            .height(50.dp)
                            .fillMaxWidth()
                            .border(
                                1.dp,
                                if (flagged.value) colorTextBorderColor else colorBorderGrey,
                                RoundedCornerShape(8.dp)
                            )
                            .background(Color.White, RoundedCornerShape(8.dp))
                            .clickable {
                                flagged.value = true
                                showDatePicker.value = true
                            }
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // Shows the picked target date, else the finding's createdAt, else an
                        // empty string.
                        AppText(
                            viewModel.targettedDate.ifEmpty { detail?.createdAt ?: "" },
                            Modifier,
                            14.sp,
                            null,
                            FontWeight.Normal,
                            colorHeadText,
                            null,
                            0,
                            0
                        )
                    }
                    // listOfNotNull drops missing parts: firstname "Asha" with a null lastname
                    // gives "Asha", and a null user gives "".
                    AppText(
                        listOfNotNull(user?.firstname, user?.lastname).joinToString(" "),
                        Modifier.padding(top = 7.dp),
                        12.sp,
                        null,
                        FontWeight.Normal,
                        colorHeadText,
                        null,
                        0,
                        0
                    )
                }
            }

            item {
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Findings
            items(findingsText.size) { index ->
                Findings(
                    findingsText[index],
                    onValueChange = { textVal ->
                        findingsText[index] = findingsText[index].copy(description = textVal)
                    },
                    onFocusChange = { isFocused ->
                        findingsText[index] = findingsText[index].copy(isFocused = isFocused)
                    }
                )
            }

            // The section shares the same three state holders as the launchers, so whatever it
            // writes to pickerTarget decides which slot a picked image fills.
            item {
                with(ProofOfFixSection(proofOfFixImages, pickerTarget, showImageSourceDialog)) { Item() }
            }

            item {
                // Keeps the last entries clear of the submit button
                Spacer(modifier = Modifier.height(80.dp))
            }
        }

        // Same context as above; the safe cast yields null outside an Activity, and then setting
        // the result and finishing are skipped.
        val activityContext = LocalContext.current
        val activity = activityContext as? Activity

        // Submit passes the current two-slot image list, the original detail and the live
        // findingsText list; callbacks run with whatever updateFinding reports, and the status
        // check is an exact string match on "success".
        AppButtons(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .height(50.dp)
                .align(Alignment.BottomCenter), buttonText = "Submit", icon = R.drawable.ic_arrow_right, onClick = {


            viewModel.updateFinding(activityContext, proofOfFixImages.value, detail, findingsText, responseData = {

                if(it.status == "success"){
                    // The caller reads "RESULT" as the string "true", not a boolean.
                    val resultIntent = Intent()
                    resultIntent.putExtra("RESULT", "true")
                    activity?.setResult(Activity.RESULT_OK, resultIntent)
                    activity?.finish()
                }else{
                    showToast(activityContext, it.status)
                }
            }, errorMessage = {
                showToast(activityContext, it)
            })
        })

    }

    // Centered Loading Indicator
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Visibility follows viewModel.isLoading, and because this box is composed after the form
        // it sits on top of it.
        LoadingDialog(viewModel.isLoading.value)

    }
}

/**
 * Inserts an empty JPEG row into shared external images and returns its URI for the camera to
 * write into. The millisecond-based display name keeps successive captures from sharing a name.
 * RELATIVE_PATH exists only from API 29, so older devices use the default images location. A
 * failed insert returns null, and callers then skip launching the camera.
 */
private fun createImageUri(context: Context): Uri? {
    val contentResolver = context.contentResolver
    val contentValues = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, "Camera_${System.currentTimeMillis()}.jpg")
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
    }
    return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
}

/**
 * Checks only the CAMERA permission. If granted, it creates the target URI and launches at once;
 * otherwise the permission callback finishes the same steps after a grant.
 */
private fun launchCameraWithPermissionCheck(
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    cameraUri: MutableState<Uri?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) {
    val cameraPermission = Manifest.permission.CAMERA
    val granted = ContextCompat.checkSelfPermission(context, cameraPermission) == PackageManager.PERMISSION_GRANTED
    if (granted) {
        cameraUri.value = createImageUri(context)
        cameraUri.value?.let { cameraLauncher.launch(it) }
    } else {
        permissionLauncher.launch(arrayOf(cameraPermission))
    }
}

private fun launchGalleryWithPermissionCheck(
    context: Context,
    galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    // From API 33 reading images needs READ_MEDIA_IMAGES; earlier versions use
    // READ_EXTERNAL_STORAGE, and only the one chosen here is requested.
    val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    val granted = ContextCompat.checkSelfPermission(context, storagePermission) == PackageManager.PERMISSION_GRANTED
    if (granted) {
        galleryLauncher.launch("image/*")
    } else {
        permissionLauncher.launch(arrayOf(storagePermission))
    }
}

/**
 * Draws a 64dp tile that calls userClicked with pos unchanged. Modifiers apply in order, so the
 * background and first border are rounded, then clip rounds the later square border and the image.
 * An empty imageUrl shows a 24dp camera icon instead of the picture.
 */
@Composable
fun ProofIssueImageFindings(
    imageUrl: String,
    pos: String,
    userClicked: (String) -> Unit
) {
    Row(
        modifier = Modifier.padding(end = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Box(
            modifier = Modifier
                .size(64.dp)
                .background(colorPureWhite, RoundedCornerShape(10.dp))
                .border(1.dp, colorBorderGrey, RoundedCornerShape(10.dp))
                .clickable(onClick = { userClicked(pos) })
                .clip(RoundedCornerShape(10.dp))
                .border(1.dp, colorBorder),
            contentAlignment = Alignment.Center
        ) {
            if (imageUrl.isNotEmpty()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "Image Item",
                    modifier = Modifier,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                )
            } else {
                AsyncImage(
                    model = R.drawable.ic_camera,
                    contentDescription = "Image Item",
                    modifier = Modifier.size(24.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,

                    )
            }
        }


        Spacer(modifier = Modifier.width(10.dp))

    }

}

/**
 * Renders one labelled text field for a FindingsText entry and holds no state itself. The caller
 * stores both the text and the focus flag in the entry, replacing it with a copy on each change so
 * the SnapshotStateList notifies the list. The border highlight follows the stored isFocused.
 */
@Composable
fun Findings(
    findingsData: FindingsText,
    onValueChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit


) {

    Column(
        modifier = Modifier.padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppText(
            findingsData.title,
            Modifier.padding(bottom = 7.dp),
            14.sp,
            null,
            FontWeight.Normal,
            colorHeadText,
            null,
            0,
            0
        )

        val borderColor = if (findingsData.isFocused) {
            colorTextBorderColor
        } else {
            colorBorderGrey
        }

        AppSearchTextField(
            value = findingsData.description,
            onValueChange = onValueChange,
            modifier = Modifier
                .height(50.dp)
                .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                .background(Color.White, RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .onFocusChanged {
                    // onFocusChanged also fires once on first composition with false, so the
                    // caller writes an unfocused copy of each entry when it first appears.
                    onFocusChange(it.isFocused)
                },
            "",
            null,
            fontWeight = FontWeight.Normal
        )
    }
}
