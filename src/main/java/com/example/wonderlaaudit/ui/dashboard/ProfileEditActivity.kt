/*
 * Shows an edit form for the stored user's first name, last name and profile picture, and sends
 * changes through DashBoardViewModel. The activity hosts one composable that reads the saved user
 * JSON from shared preferences to fill the fields and the avatar. Picking a picture goes from a
 * source dialog to a permission-check helper, then to either the camera or the gallery launcher.
 * The chosen Uri is held in Compose state and shown in the avatar. On save, a picked picture is
 * uploaded and changed names are submitted; a "success" status sets RESULT_OK with a "RESULT"
 * extra and closes the screen, and any other status is shown as a toast.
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
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.ui.theme.colorBackground
import com.example.wonderlaaudit.ui.theme.colorBorderGrey
import com.example.wonderlaaudit.ui.theme.colorGreyBorder
import com.example.wonderlaaudit.ui.theme.colorTextBlack
import com.example.wonderlaaudit.ui.theme.colorTextBorderColor
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.BackArrow
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.utils.IconButton
import com.example.wonderlaaudit.utils.InitialsAvatar
import com.example.wonderlaaudit.utils.LoadingDialog
import com.example.wonderlaaudit.utils.showToast
import com.example.wonderlaaudit.viewModel.DashBoardViewModel
import com.google.gson.Gson
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt entry point, so hiltViewModel() inside the composable can resolve DashBoardViewModel for
 * this activity.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ProfileEditActivity : Hilt_ProfileEditActivity() {
    /**
     * Sets the Compose content once, wrapped in the app theme, and has no other state of its own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WonderlaAuditTheme {
                ProfileEditScreenContent()
            }
        }
    }
    /**
     * Holds all screen state in remembered Compose variables. The launchers below are registered
     * here because rememberLauncherForActivityResult must be called during composition, not inside
     * a click handler.
     */
    @Composable
    fun ProfileEditScreenContent() {

        // The same view model instance supplies the isLoading flag for the avatar and the loading
        // dialog, and it runs both update calls.
        val viewModel: DashBoardViewModel = hiltViewModel()

        // Parsed again on every recomposition. Any exception while reading or parsing gives null,
        // so the fields start empty and the name comparison at save time compares against null.
        var user: User? = try {
            val json = WonderlaApp.sharedPreferenceManager.getStringData(
                "user_data"
            )
            Gson().fromJson(json, User::class.java)

        } catch (e: Exception) {
            null
        }
        val context = LocalContext.current
        val activity = context as? Activity
        // Focus flags only switch each text field's border colour between colorTextBorderColor and
        // colorBorderGrey.
        var firstNameFocus by remember { mutableStateOf(false) }
        var lastNameFocus by remember { mutableStateOf(false) }
        var isEditing by remember { mutableStateOf(false) }
        var showImageDialog by remember { mutableStateOf(false) }
        // Seeded from the stored user only on first composition. Later recompositions keep
        // whatever the user has typed, because remember ignores the new initial value.
        var firstName by remember { mutableStateOf(user?.firstname ?: "") }

        var lastName by remember { mutableStateOf(user?.lastname ?: "") }
        val interactionSource = remember { MutableInteractionSource() }

        // Null until a picture is picked. The save handler relies on this null to skip the picture
        // upload.
        var profileImageUri by remember { mutableStateOf<Uri?>(null) }

        // Holds the MediaStore row created for the camera, so the camera callback can either adopt
        // it or delete it.
        var cameraUri by remember { mutableStateOf<Uri?>(null) }

        // gallery launcher
        val galleryLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            uri?.let { profileImageUri = it }
        }

        // camera launcher
        val cameraLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture()
        ) { success ->
            if (success && cameraUri != null) {
                // The camera has written the photo into the pre-created MediaStore row, so that
                // same Uri becomes the profile picture.
                profileImageUri = cameraUri
            } else {
                // On cancel or failure, the empty MediaStore row inserted before launch is
                // removed, so no blank image entry is left behind.
                cameraUri?.let { context.contentResolver.delete(it, null, null) }
            }
        }

        // permission launcher for both
        val requestPermissionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.values.all { it }
            // all on an empty map returns true. An empty result therefore reaches neither branch
            // below and does nothing.
            if (allGranted) {
                // The requested key tells which flow asked. A CAMERA request continues straight
                // into the camera with a fresh Uri, the same way the already-granted path does.
                if (permissions.containsKey(Manifest.permission.CAMERA)) {
                    cameraUri = createImageUri(context)
                    cameraUri?.let { cameraLauncher.launch(it) }
                } else if (permissions.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.containsKey(
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    // Runs when the gallery flow asked for its version-specific read permission,
                    // and opens a picker limited to image MIME types.
                    galleryLauncher.launch("image/*")
                }
            } else {
                // Reached if any requested permission was refused. The user has to tap the upload
                // button again to retry.
                Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
            }
        }
        // Each choice hides the dialog first and then hands over to the helper, which either
        // launches directly or asks for permission first.
        if (showImageDialog) {
            CommonUtils.ImageSourceDialog(
                onCameraClick = {
                    showImageDialog = false
                    launchCameraWithPermissionCheck(
                        context,
                        requestPermissionLauncher,
                        { uri -> cameraUri = uri },
                        cameraLauncher
                    )

                },
                onGalleryClick = {
                    showImageDialog = false
                    launchGalleryWithPermissionCheck(
                        context,
                        galleryLauncher,
                        requestPermissionLauncher
                    )
                },
                onDismiss = { showImageDialog = false }
            )
        }


        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorBackground)
                .padding(
                    top = 20.dp,
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Finishes without setting a result, so the caller sees the default cancelled result.
            BackArrow(onClick = {
                activity?.finish()
            })
            Spacer(modifier = Modifier.height(18.dp))
            AppText(
                stringResource(R.string.my_profile),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(modifier = Modifier.height(18.dp))
            Divider(
                modifier = Modifier.padding(horizontal = 0.dp),
                thickness = 1.dp,
                color = colorGreyBorder
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, end = 0.dp, top = 8.dp, bottom = 0.dp)
                    .height(45.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // profileImageUri is passed as filePath, so a newly picked picture shows here
                // before it is saved.
                InitialsAvatar(
                    user,
                    loader = viewModel.isLoading.value,
                    context = context,
                    filePath = profileImageUri
                )

                // The second clickable in this chain opens the image source dialog. The first one
                // calls finish on the activity.
                IconButton(
                    modifier = Modifier
                        .clickable {
                            activity?.finish()
                        }
                        .border(
                            width = 2.dp,
                            color = colorGreyBorder,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .background(color = Color.Transparent, shape = RoundedCornerShape(8.dp))
                        .padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp)
                        .clickable {
                            showImageDialog = true
                        },
                    icon = R.drawable.icon_btn_left,
                    contentDescription = "Upload"
                )
            }

            Spacer(modifier = Modifier.height(18.dp))
            Divider(
                modifier = Modifier.padding(horizontal = 0.dp),
                thickness = 1.dp,
                color = colorGreyBorder
            )
            Spacer(modifier = Modifier.height(18.dp))
            AppText(
                "First Name",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = colorTextBlack
            )
            // The border colour follows the focus flag, and clipping keeps the field's background
            // inside the rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .border(
                        width = 1.dp, color = if (firstNameFocus) colorTextBorderColor else colorBorderGrey,

                        shape = RoundedCornerShape(10.dp)

                    )
                    .clip(RoundedCornerShape(10.dp))

            ) {
                // Every keystroke replaces firstName, and that state is read when Save is pressed.
                AppSearchTextField(
                    value = firstName,
                    onValueChange = {
                        firstName = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .onFocusChanged { focusState ->
                            firstNameFocus = focusState.isFocused
                        },

                    placeholder = "",
                    fontSize = 14.sp,
                    interactionSource = interactionSource,

                    fontWeight = FontWeight.Medium,
                )

            }
            AppText(
                "Last Name",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = colorTextBlack
            )
            Spacer(modifier = Modifier.height(18.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
                    .border(
                        width = 1.dp, color =  if (lastNameFocus) colorTextBorderColor else colorBorderGrey,

                        shape = RoundedCornerShape(10.dp)

                    )
                    .clip(RoundedCornerShape(10.dp))

            ) {
                AppSearchTextField(
                    value = lastName,
                    onValueChange = {
                        lastName = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .onFocusChanged { focusState ->
                            lastNameFocus = focusState.isFocused
                        },

                    placeholder = "",
                    fontSize = 14.sp,
                    interactionSource = interactionSource,

                    fontWeight = FontWeight.Medium,
                )

            }
            Box(
                Modifier.fillMaxSize()
            ) {
                AppButtons(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .height(50.dp)
                        .align(Alignment.BottomCenter),
                    buttonText = "Save Changes",
                    icon = R.drawable.ic_save_tick,
                    onClick = {
                        if (!profileImageUri.toString().contentEquals("null")) {
                            // toString on a null Uri? yields the text "null", so this branch runs
                            // only after a picture has been picked from the camera or the gallery.
                            Log.d("profileimage", profileImageUri.toString())
                            // Sends the Uri's string form. On a "success" status the callback sets
                            // the result and finishes, even if name changes are still pending
                            // below.
                            viewModel.updateProfilePicture(
                                context = context,
                                profilePicture = profileImageUri.toString(),
                                responseData = {
                                    Log.d("edited", "edited")
                                    if (it.status.contentEquals("success")) {

                                        // The caller can read the "RESULT" extra, set to "true",
                                        // to know the profile changed.
                                        val resultIntent = Intent()
                                        resultIntent.putExtra("RESULT", "true")
                                        activity?.setResult(Activity.RESULT_OK, resultIntent)
                                        activity?.finish()
                                    } else {

                                        // Any non-success status text is shown to the user as is.
                                        showToast(context, it.status)
                                    }
                                }
                            )
                        }
                        if (firstName.contentEquals(user?.firstname) && lastName.contentEquals(user?.lastname)) {
                            // Leaves the click handler when both names match the stored values, so
                            // unchanged names send no request. Example: stored firstname "Asha"
                            // and an untouched field "Asha" returns here. If the stored user is
                            // null, a String never equals null under contentEquals, so the request
                            // is sent.
                            return@AppButtons
                        }
                        viewModel.updateProfileDetails(
                            firstName,
                            lastName,
                            {
                                Log.d("edited", "edited")
                                // Same handling as the picture callback: "success" returns
                                // RESULT_OK with "RESULT"="true" and closes the screen, and any
                                // other status becomes a toast.
                                if (it.status.contentEquals("success")) {

                                    val resultIntent = Intent()
                                    resultIntent.putExtra("RESULT", "true")
                                    activity?.setResult(Activity.RESULT_OK, resultIntent)
                                    activity?.finish()
                                } else {

                                    showToast(context, it.status)
                                }

                            },
                            {
                                // The second lambda receives an error string from the view model
                                // and shows it directly as a toast.
                                showToast(context, it)
                            }


                        )
                    },
                )
            }

        }
        // Drawn after the Column, so the loading dialog sits centred above the form while
        // isLoading is true.
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            LoadingDialog(viewModel.isLoading.value)
        }


    }

    /**
     * Creates an empty MediaStore image row for the camera to write into, and returns null if the
     * insert fails. Callers skip launching the camera when they get null.
     */
    private fun createImageUri(context: Context): Uri? {
        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            // The timestamp keeps display names distinct between captures, for example
            // Camera_1700000000000.jpg.
            put(MediaStore.Images.Media.DISPLAY_NAME, "Camera_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from API 29 (Q), so on older devices the row is inserted
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        // The insert goes into the primary external image collection, and the returned content Uri
        // is the one the TakePicture contract receives.
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    /**
     * Opens the camera at once if CAMERA is already granted. Otherwise it only requests the
     * permission, and the permission callback continues the flow.
     */
    private fun launchCameraWithPermissionCheck(
        context: Context,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        setCameraUri: (Uri?) -> Unit,
        cameraLauncher: ActivityResultLauncher<Uri>
    ) {
        // Only CAMERA is checked, because the camera writes through a MediaStore Uri that this app
        // inserted itself.
        val permission = Manifest.permission.CAMERA
        when {
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED -> {
                // Create a temp uri and launch camera
                val uri = createImageUri(context)
                // The Uri is stored through the callback before launch, so the camera result
                // handler can read it afterwards.
                setCameraUri(uri)
                uri?.let { cameraLauncher.launch(it) }
            }

            else -> {
                // Requests a single permission, so the result map holds only the CAMERA key, and
                // the permission callback picks the camera branch from that key.
                permissionLauncher.launch(arrayOf(permission))
            }
        }
    }

    /**
     * Chooses the image-read permission for the running API level, then either opens the picker or
     * requests that one permission.
     */
    private fun launchGalleryWithPermissionCheck(
        context: Context,
        galleryLauncher: ActivityResultLauncher<String>,
        permissionLauncher: ActivityResultLauncher<Array<String>>
    ) {
        // READ_MEDIA_IMAGES applies from API 33 (TIRAMISU), and READ_EXTERNAL_STORAGE applies
        // below it.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE
            }
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            galleryLauncher.launch("image/*")
        } else {
            // The result map then holds only the gallery permission's key, which sends the
            // permission callback into its gallery branch.
            permissionLauncher.launch(arrayOf(permission))
        }
    }
}
