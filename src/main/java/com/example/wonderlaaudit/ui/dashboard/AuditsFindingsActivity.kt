/*
 * Shows a form for adding a finding to an audit. The activity reads an Audits object from its
 * intent and passes it to the composables, which ask the shared view model for departments,
 * severities and categories and copy the loaded lists into local state. Up to two issue images and
 * one separate image are chosen through a dialog that opens the camera or the gallery, each behind
 * a runtime permission check. selectedImageId is set before a picker opens and decides which slot
 * the returned URI fills. On a "success" status from addFinding, Submit returns RESULT_OK with
 * RESULT set to "true".
 */
package com.example.wonderlaaudit.ui.dashboard

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.ui.theme.colorBlackHead
import com.example.wonderlaaudit.ui.theme.colorBorder
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorPureWhite
import com.example.wonderlaaudit.ui.theme.colorSubText
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppLine
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.AppTextIcon
import com.example.wonderlaaudit.utils.BackArrow
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.utils.showToast
import com.example.wonderlaaudit.viewModel.DashBoardViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The add-finding form for the audit in "AUDIT_DATA".
 */
@AndroidEntryPoint(ComponentActivity::class)
class AuditsFindingsActivity : Hilt_AuditsFindingsActivity() {
    /**
     * The suppression covers the untyped getSerializableExtra call used to read the audit below.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or absent extra yields null rather than throwing, and every composable below
        // falls back to empty text for a null audit.
        val audits = intent.getSerializableExtra("AUDIT_DATA") as Audits?
        setContent {
            WonderlaAuditTheme {
                AuditsFindingsScreenUi(audits)
            }
        }
    }
}

@Composable
fun AuditsFindingsScreenUi(audits: Audits?) {
    // The view model comes from Hilt scoped to this activity, so it survives recomposition and
    // configuration changes and holds the form's department, category, severity and finding text.
    val viewModel: DashBoardViewModel = hiltViewModel()

    // These three loads run from inside the composable body, so they are issued whenever this
    // function is recomposed, not only once.
    viewModel.getDepartmentsList()
    viewModel.getAllSeverity()
    viewModel.getCategory()

    // Content is split out so it takes an already-resolved view model and audit.
    AuditsFindingsScreenContent(viewModel, audits)

}

@Composable
fun AuditsFindingsScreenContent(viewModel: DashBoardViewModel, audits: Audits?){
    // All form state is held with remember, so it lasts across recompositions but not across
    // process death or a configuration change.
    val location = remember { mutableStateOf("") }
    val isAreaFocused = remember { mutableStateOf(false) }
    val isFindingFocused = remember { mutableStateOf(false) }
    val recommendationText = remember { mutableStateOf("") }
    val isRecommendationFocused = remember { mutableStateOf(false) }
    var showDepartmentMenu = remember { mutableStateOf(false) }
    var showCategoryMenu = remember { mutableStateOf(false) }
    var showSeverityMenu = remember { mutableStateOf(false) }
    val departmentList = remember { mutableStateOf<List<CommonDropdown>>(emptyList()) }
    val categoryList = remember { mutableStateOf<List<CommonDropdown>>(emptyList()) }
    // Two issue-image slots, where an empty string means "no image". Slot 0 and slot 1 are filled
    // by picker results, and Submit needs at least one of them to be non-empty.
    val selectedImageUrl = remember { mutableStateOf(arrayListOf("","")) }
    // Holds the single separate image and stays null until a picker returns with selectedImageId
    // "600".
    var recommendationImageUrl = remember { mutableStateOf<String?>(null) }
    val options = listOf("Yes", "No")
    // Starts at "Yes", the first entry of options.
    var selectedOption = remember { mutableStateOf(options[0]) }
    val findingText = remember { mutableStateOf("") }

    val uiState = viewModel.stateDepartments.collectAsState()
    // Only Success changes the form: its datas are copied into departmentList. Loading, Error and
    // Exceptions just log, so an earlier list stays in place.
    when (val state = uiState.value) {
        is DashBoardViewModel.UiState.Loading -> {
            Log.d("APICHECKDB", "setDataFromDB: Loading")
        }
        is DashBoardViewModel.UiState.Success -> {
            // A fresh ArrayList is assigned so the state holds its own list, not the view model's.
            departmentList.value = ArrayList(state.datas)
        }
        is DashBoardViewModel.UiState.Error -> {
            Log.d("APICHECKDB", "setDataFromDB: Error")            }
        is DashBoardViewModel.UiState.Exceptions -> {
            Log.d("APICHECKDB", "setDataFromDB: Error")            }
    }

    val uiCategoryState = viewModel.stateCategory.collectAsState()
    // Handled the same way as departments. Only Success replaces categoryList.
    when (val state = uiCategoryState.value) {
        is DashBoardViewModel.UiState.Loading -> {
            Log.d("APICHECKDB", "setDataFromDB: Loading")
        }
        is DashBoardViewModel.UiState.Success -> {
            categoryList.value = ArrayList(state.datas)
        }
        is DashBoardViewModel.UiState.Error -> {
            Log.d("APICHECKDB", "setDataFromDB: Error")            }
        is DashBoardViewModel.UiState.Exceptions -> {
            Log.d("APICHECKDB", "setDataFromDB: Error")            }
    }

    // Written before a picker opens ("0", "1" or "600") and read in both launcher callbacks to
    // pick the slot.
    val selectedImageId = remember { mutableStateOf("") }
    val showImageSelector = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val photoUriState = remember { mutableStateOf<Uri?>(null) }
    // Delegates to photoUriState, so the permission callback, the camera helper and the camera
    // result all read and write the same URI.
    var photoUri by photoUriState
    var selectedImageUri by remember { mutableStateOf<Uri?>(null) }

    // GetContent returns null when the user backs out, and then no slot changes.
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            selectedImageUri = uri

            Log.d("IMAGURLL",
                "AuditsFindingsScreenContent  sdada : $uri"
            )
            Log.d("IMAGURLL",
                "AuditsFindingsScreenContent showImageSourceId ${selectedImageId.value}")

            // "600" targets the single extra image, "0" and "1" the issue screenshots
            if(selectedImageId.value.contentEquals("600")){
                recommendationImageUrl.value = selectedImageUri.toString()
            }else  if(selectedImageId.value.contentEquals("0")){
                // A copy is changed and then assigned, because changing the held list in place
                // would not set a new value, and Compose would not recompose the thumbnails.
                val updatedList = ArrayList(selectedImageUrl.value)
                updatedList[0] = selectedImageUri.toString()
                selectedImageUrl.value = updatedList
            }else{
                val updatedList = ArrayList(selectedImageUrl.value)
                updatedList[1] = selectedImageUri.toString()
                selectedImageUrl.value = updatedList
            }

            Log.d("IMAGURLLL",
                "AuditsFindingsScreenContent  sdada : ${selectedImageUrl.value[0]}")
            Log.d("IMAGURLLL",
                "AuditsFindingsScreenContent  sdada : ${selectedImageUrl.value[1]}")

        }
    }

    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        Log.d("IMAGURLL",
            "AuditsFindingsScreenContent  success : $success")
        // photoUri was stored before the camera launched, and the result only reports success. A
        // failed or cancelled capture leaves all image slots untouched and drops its empty row.
        if (success && photoUri != null) {
            selectedImageUri = photoUri
            // Uses the same slot choice as the gallery result. For example, id "1" copies ["a",""]
            // to ["a",uri].
            if(selectedImageId.value.contentEquals("600")){
                recommendationImageUrl.value = selectedImageUri.toString()
            }else if(selectedImageId.value.contentEquals("0")){
                val updatedList = ArrayList(selectedImageUrl.value)
                updatedList[0] = selectedImageUri.toString()
                selectedImageUrl.value = updatedList
            }else{
                val updatedList = ArrayList(selectedImageUrl.value)
                updatedList[1] = selectedImageUri.toString()
                selectedImageUrl.value = updatedList
            }
        } else {
            // The row made by createImageUri is removed so a failed capture leaves no empty
            // picture behind.
            photoUri?.let { context.contentResolver.delete(it, null, null) }
        }
    }

    // One launcher serves both pickers. Each request holds a single permission, so the result map
    // key shows which picker asked.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        if (allGranted) {
            if (permissions.containsKey(Manifest.permission.CAMERA)) {
                // A new MediaStore row is created only after permission is granted. A null from
                // the insert skips the camera launch.
                photoUri = createImageUri(context)
                photoUri?.let { cameraLauncher.launch(it) }
            } else if (permissions.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                permissions.containsKey(Manifest.permission.READ_MEDIA_IMAGES)
            ) {
                galleryLauncher.launch("image/*")
            }
        } else {
            // A denial of either permission shows the same short toast, and the chosen slot stays
            // as it was.
            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    // The source dialog is shown while this flag is true. Each of its three actions clears the
    // flag first, so the dialog closes before any launcher starts.
    if (showImageSelector.value) {
        CommonUtils.ImageSourceDialog(
            onCameraClick = {
                showImageSelector.value = false
                launchCameraWithPermissionCheck(context, permissionLauncher,
                    photoUri = photoUriState,
                    cameraLauncher = cameraLauncher
                )
            },
            onGalleryClick = {
                showImageSelector.value = false
                launchGalleryWithPermissionCheck(context, galleryLauncher, permissionLauncher)
            },
            onDismiss = {
                showImageSelector.value = false
            }
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ){
        Box(
            modifier = Modifier.padding(start = 16.dp, top = 30.dp, bottom = 16.dp).align(
                Alignment.TopStart)
        ) {
            // Finishing without setResult leaves the activity result as RESULT_CANCELED for the
            // caller.
            BackArrow(
                onClick = {
                    (context as? Activity)?.finish()

                })
        }

        // The top padding of 60dp keeps the list below the back arrow, which sits at 30dp from the
        // top.
        LazyColumn (modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 60.dp, end = 16.dp)
            .background(
                colorBackground
            )

            .imePadding(),
            content = AuditsFindingsLazyListLambda(audits, viewModel, showDepartmentMenu, showCategoryMenu, departmentList, categoryList, showSeverityMenu, options, selectedOption, location, isAreaFocused, findingText, isFindingFocused, recommendationText, isRecommendationFocused, recommendationImageUrl, selectedImageId, showImageSelector, selectedImageUrl)
        )
        // This is null if the context is not an Activity, and the success path then neither sets a
        // result nor finishes.
        val activity = context as? Activity
        AppButtons(modifier = Modifier.fillMaxWidth().padding(16.dp).height(50.dp).align(
            Alignment.BottomCenter), buttonText = "Submit",
            icon =R.drawable.ic_arrow_right,
            onClick = {
                Log.d("proofooffiximages size", selectedImageUrl.value.size.toString())
              if(viewModel.selectedDepartmentId.isNotEmpty()){
                  if (viewModel.selectedCategoryId.isNotEmpty()){
                      if (viewModel.selectedSeverity.isNotEmpty()){
                          if (viewModel.findingText.isNotEmpty()){
                              // At least one of the two issue slots must hold a URI. The separate
                              // image at recommendationImageUrl is optional and may be null.
                              if(selectedImageUrl.value.any { it.isNotEmpty() }){
                                  // The first callback gets a status object and the second gets an
                                  // error message. Both end up as toasts, except a "success"
                                  // status.
                                  viewModel.addFinding(context, audits,selectedImageUrl.value,recommendationImageUrl.value,{status ->
                                      status.let {
                                          // Only the exact text "success" counts. Any other status
                                          // text is shown to the user as it is.
                                          if (it.status.contentEquals("success")){
                                              val resultIntent = Intent()
                                              resultIntent.putExtra("RESULT","true")
                                              activity?.setResult(Activity.RESULT_OK, resultIntent)
                                              activity?.finish()
                                          }else{

                                              showToast(context, it.status)
                                          }
                                      }
                                  },{error ->
                                      showToast(context, error)

                                  })
                              }else{
                                  showToast(context, "Please enter mandatory fields")

                              }
                          }else{
                              showToast(context, "Please enter mandatory fields")

                          }
                      }else{ showToast(context, "Please enter mandatory fields")

                      }
                  }else{ showToast(context, "Please enter mandatory fields")

                  }
            }else{ showToast(context, "Please enter mandatory fields")

                }
            }
        )
    }
    // Drawn after the main Box so the loading dialog lies over the form and the Submit button.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {

        LoadingDialog(isLoading = viewModel.isLoading.value)

    }
}
// Create image file and get URI for camera
private fun createImageUri(context: Context): Uri? {
    // Makes an empty JPEG row in shared images that the camera app writes into. The name is
    // "Camera_" plus the current epoch milliseconds.
    val resolver: ContentResolver = context.contentResolver
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, "Camera_${System.currentTimeMillis()}.jpg")
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH exists only from Android 10 (Q), so older versions leave the storage
        // folder to MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
    }
    // insert returns null if the provider cannot create the row, and callers skip the camera
    // launch in that case.
    return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
}


/**
 * If the camera is already granted, this stores the new URI in shared state before launching,
 * because the capture result only reports success. Otherwise it asks for CAMERA, and the
 * permission callback repeats the same steps.
 */
private fun launchCameraWithPermissionCheck(
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    photoUri: MutableState<Uri?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) {
    val cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)

    if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
        photoUri.value = createImageUri(context)
        photoUri.value?.let {
            cameraLauncher.launch(it)
        }
    } else {
        permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
    }
}


/**
 * Picks the read permission for the running version, then either opens the image picker at once or
 * asks for that one permission first.
 */
private fun launchGalleryWithPermissionCheck(
    context: Context,
    galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    // Android 13 (Tiramisu) and later use READ_MEDIA_IMAGES. Older versions use
    // READ_EXTERNAL_STORAGE, which the permission callback also recognises.
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        @Suppress("DEPRECATION")
        Manifest.permission.READ_EXTERNAL_STORAGE
    }

    val isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    if (isGranted) {
        galleryLauncher.launch("image/*")
    } else {
        permissionLauncher.launch(arrayOf(permission))
    }
}
/**
 * Draws one 64dp rounded thumbnail tile. Tapping it passes pos back through userClicked, and the
 * caller decides which picker slot that means.
 */
@Composable
fun ProofIssueImage(imageUrl:String, pos: String,userClicked: (String) -> Unit){
    Log.d("IMAGURLLL", "ProofIssueImage: $imageUrl")

    Row(

        modifier = Modifier
            .padding(end = 10.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start) {

        // clickable comes before clip, so the touch area and the outer grey border cover the full
        // rounded box, and the second border is drawn inside the clipped shape.
        Box (modifier = Modifier
            .size(64.dp)
            .background(colorPureWhite, shape = RoundedCornerShape(10.dp))
            .border(1.dp, colorBorderGrey, shape = RoundedCornerShape(10.dp))
            .clickable {
                userClicked(pos)
            }
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, colorBorder)
            , contentAlignment = Alignment.Center){
                // A non-empty string is loaded as an image URI or URL and cropped to fill the
                // tile. An empty slot shows a 24dp camera icon instead.
                if(imageUrl.isNotEmpty()){
                    AsyncImage(
                        model = imageUrl, // Either URI or URL
                        contentDescription = "Image Item",
                        modifier = Modifier,
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop
                    )
                }else{
                    AsyncImage(
                        model = R.drawable.ic_camera,
                        contentDescription = "Image Item",
                        modifier = Modifier.size(24.dp),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop
                    )
                }

        }
        Spacer(modifier = Modifier.width(10.dp))
    }
}

/**
 * Draws the read-only audit summary card: audit number, location, ride, creation date and finding
 * progress. A null audit gives empty text for the string fields.
 */
@Composable
fun AuditsFIndingsData(audits: Audits?){
    val context = LocalContext.current
    Box (modifier = Modifier
        .padding(bottom = 10.dp)
        .border(width = 1.dp, color = colorBorderGrey, shape = RoundedCornerShape(8.dp))
        .background(Color.White, shape = RoundedCornerShape(8.dp))
    ) {
        Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
            Row (modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                AppText(audits?.auditNo ?: "" , Modifier.weight(1f), 16.sp, null, FontWeight.Bold, colorBlackHead, TextAlign.Start)
            }
            AppLine()
            Spacer(modifier = Modifier.height(10.dp))
            // Two columns of equal weight split the row width, each holding two icon-and-text
            // lines.
            Row (modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically){
                Column (modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                    AppTextIcon(audits?.location ?: "", Modifier.padding(start = 5.dp), 10.sp, null, FontWeight.SemiBold, colorSubText, null, 0, 0, R.drawable.ic_park_location, 0.0f, null, 0.0f)
                    Spacer(modifier = Modifier.height(10.dp))
                    AppTextIcon(audits?.ride ?: "", Modifier.padding(start = 5.dp), 10.sp, null, FontWeight.SemiBold, colorSubText, null, 0, 0, R.drawable.ic_flag_icon, 0.0f, null, 0.0f)
                }
                Spacer(modifier = Modifier.width(10.dp))

                Column (modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                    AppTextIcon(audits?.createdDate ?: "", Modifier.padding(start = 5.dp), 10.sp, null, FontWeight.SemiBold, colorSubText, null, 0, 0, R.drawable.ic_calendar_icon, 0.0f, null, 0.0f)
                    Spacer(modifier = Modifier.height(10.dp))
                    // Builds the progress text from two counts. For example, 2 completed of 5
                    // total gives "2/5 Findings".
                    val value = "${audits?.completedNoFindings}/${audits?.totalNoFindings} Findings"
                    AppTextIcon(value, Modifier.padding(start = 5.dp), 10.sp, null, FontWeight.SemiBold, colorSubText, null, 0, 0, R.drawable.findings_tab, 0.0f, null, 0.0f)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
