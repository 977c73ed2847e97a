/*
 * Shows the full record of one audit finding and lets the user move on to updating its status. The
 * activity reads a `Findings` object from the "findingsObj" extra, and `FindingsDetailScreenUi`
 * asks `DashBoardViewModel` to load the detail for that finding's id.
 * `FindingsDetailsScreenContent` collects the view model's state and, on success, copies the
 * `FindingDetail` into remembered states, splitting its file URLs into attachment, edit and close
 * image lists. `findingsDetailsLazyList` turns those states into list rows, while
 * `FindingsDataEntry`, `IssueImage` and `FindingDetails` draw single entries. "Update Status"
 * starts `FindingsDetailsSubmitActivity` for a result and reloads when it returns "RESULT" =
 * "true". The back arrow returns that same result to this screen's own caller.
 */
package com.example.wonderlaaudit.ui.dashboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.example.wonderlaaudit.R
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.models.FindingsDetails
import com.example.wonderlaaudit.models.FindingsText
import com.example.wonderlaaudit.ui.theme.ColorBackground
import com.example.wonderlaaudit.ui.theme.ColorBorder
import com.example.wonderlaaudit.ui.theme.ColorBorderGrey
import com.example.wonderlaaudit.ui.theme.ColorInputMediumGrey
import com.example.wonderlaaudit.ui.theme.ColorKeyboardUnSelected
import com.example.wonderlaaudit.ui.theme.ColorTextBlack
import com.example.wonderlaaudit.ui.theme.ColorTextChange
import com.example.wonderlaaudit.ui.theme.WonderlaAuditTheme
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.utils.AppButtons
import com.example.wonderlaaudit.utils.AppSearchTextField
import com.example.wonderlaaudit.utils.AppText
import com.example.wonderlaaudit.utils.AppTextIcon
import com.example.wonderlaaudit.utils.BackArrow
import com.example.wonderlaaudit.viewModel.DashBoardViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The details of the finding in "findingsObj".
 */
@AndroidEntryPoint(ComponentActivity::class)
class FindingsDetailsActivity : Hilt_FindingsDetailsActivity() {
    /**
     * `getSerializableExtra(String)` is deprecated from API 33 on, so the warning is silenced
     * rather than branching on the platform version.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which the nullable cast passes through, so every later use
        // must tolerate a null finding. An extra of another type would throw `ClassCastException`
        // here.
        val findings = intent.getSerializableExtra("findingsObj") as Findings?
        setContent {
            WonderlaAuditTheme {
                // The possibly null finding is handed on unchanged; the screen still composes
                // without one and falls back to empty or "N/A" values.
                FindingsDetailScreenUi(findings)
            }
        }
    }
}

@Composable
fun FindingsDetailScreenUi(findings: Findings?) {
    // `hiltViewModel()` scopes the instance to this activity, so the same view model serves both
    // the first load here and the reload after the submit screen returns.
    val viewModel: DashBoardViewModel = hiltViewModel()

    // With no finding, the id becomes an empty string and the load request is still made with it.
    val findingId = findings?.findingId ?: ""
    // Because it sits in the composable body, the request is issued on each composition of this
    // function, before the content below reads the resulting state.
    viewModel.getFindingDetailById(findingId)
    FindingsDetailsScreenContent(
        viewModel = viewModel,
        findings = findings
    )
}

@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun FindingsDetailsScreenContent(
    viewModel: DashBoardViewModel,
    findings: Findings?
) {
    // Kept for the back arrow, which needs the hosting `Activity` to set a result and finish.
    val ctx = LocalContext.current

    // These states start from a default `FindingDetail` and empty lists, so the screen renders
    // once before any data arrives. `remember` keeps them across recompositions but not across a
    // configuration change.
    val findingsData = remember { mutableStateOf(FindingDetail()) }
    val inputText = remember { mutableStateOf("") }
    val attachmentImages = remember { mutableStateOf(ArrayList<String>()) }
    val editImages = remember { mutableStateOf(ArrayList<String>()) }
    val closeImages = remember { mutableStateOf(ArrayList<String>()) }

    // Reading `.value` subscribes this composable, so each new emission from the view model
    // recomposes it and runs the `when` below again.
    val findingsDetail = viewModel.findingsDetails.collectAsState()

    // Only `Success` writes the local states. `Loading`, `Error` and `Exceptions` just log, so the
    // screen keeps whatever it showed last, or the defaults if nothing has loaded yet.
    when (val uiState = findingsDetail.value) {
        is DashBoardViewModel.UiState.Loading -> {
            Log.d("APICHECKDB", "setDataFromDB: Loading")
        }
        is DashBoardViewModel.UiState.Success -> {
            // A `Success` with null data changes nothing.
            uiState.datas?.let {
                findingsData.value = it
                // Null or empty URLs are dropped. For example, `file1Url` "a.jpg" with `file2Url`
                // "" gives the list ["a.jpg"].
                val newImageList = buildList {
                    findingsData.value.file1Url?.let { if (it.isNotEmpty()) add(it) }
                    findingsData.value.file2Url?.let { if (it.isNotEmpty()) add(it) }
                }
                // A new ArrayList is assigned rather than the held one being changed in place: the
                // held list keeps its value, so the next pass stores an equal list and the state
                // does not change again.
                attachmentImages.value = ArrayList<String>(newImageList)

                // Built the same way from the two edit-file URLs, so it holds zero, one or two
                // entries.
                val editImageList = buildList {
                    findingsData.value.editFile1Url?.let { if (it.isNotEmpty()) add(it) }
                    findingsData.value.editFile2Url?.let { if (it.isNotEmpty()) add(it) }
                }
                editImages.value = ArrayList<String>(editImageList)

                // This holds at most the recommendation file URL.
                val closeImageList = buildList<String> {
                    findingsData.value.recommendationFileUrl?.let {
                        if (it.isNotEmpty()) add(it)
                    }
                }
                // The recommendation entry in the text list reads its thumbnail from the first
                // element of this list.
                closeImages.value = ArrayList<String>(closeImageList)
            }
        }
        is DashBoardViewModel.UiState.Error -> {
            Log.d("APICHECKDB", "setDataFromDB: Error")
        }
        is DashBoardViewModel.UiState.Exceptions -> {
            Log.d("APICHECKDB", "setDataFromDB: Error")
        }
    }

    Box (
        modifier = Modifier.fillMaxSize()
    ){
        Box (
            modifier = Modifier
                .padding(start = 16.dp, top = 30.dp, bottom = 16.dp)
                .align(Alignment.TopStart)
        ) {
            // The result sent here, `RESULT_OK` with "RESULT" = "true", is the one the launcher
            // below checks for. A caller using the same check therefore reloads when the user
            // leaves this screen by the arrow.
            BackArrow {
                // The safe cast yields null when the context is not an `Activity`; then the click
                // neither sets a result nor finishes.
                val activity = ctx as? Activity
                activity?.setResult(
                    Activity.RESULT_OK,
                    Intent().apply { putExtra("RESULT", "true") })
                activity?.finish()
            }
        }

        // The top and bottom padding keep the list clear of the back arrow above it and the status
        // button pinned below it.
        LazyColumn(
            modifier = Modifier
                .padding(start = 16.dp, top = 60.dp, end = 16.dp, bottom = 60.dp)
                .background(ColorBackground),
            content = FindingsDetailsLazyListLambda(findings, findingsData, attachmentImages, closeImages, editImages)
        )

        val context = LocalContext.current
        val activity = context as? Activity

        // Reload the finding when the status screen reports a change
        val startForResult = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only `RESULT_OK` with a data intent whose "RESULT" extra is exactly the string
                // "true" triggers a reload. Any other result, including a plain back press, leaves
                // the shown detail alone.
                result.data?.let {
                    val res = it.getStringExtra("RESULT")
                    if (res == "true") {
                        // The id rule matches the first load: an empty string when no finding was
                        // passed in.
                        val findingId = findings?.findingId ?: ""
                        viewModel.getFindingDetailById(findingId)
                    }
                }
            }
        }

        // The comparison is exact and case-sensitive. A null status, or any spelling other than
        // "Closed", still shows the button.
        if(findingsData.value.status != "Closed") {
            // The button sends both the loaded detail, as "findingData", and the original list
            // object, as "findingsObj". It launches through `startForResult`, so the submit
            // screen's answer reaches the reload callback above.
            AppButtons(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .height(50.dp)
                    .align(Alignment.BottomCenter),
                buttonText = "Update Status",
                icon = R.drawable.ic_arrow_right,
                onClick = {
                    val intent = Intent(context, FindingsDetailsSubmitActivity::class.java)
                    intent.putExtra("findingData", findingsData.value)
                    intent.putExtra("findingsObj", findings)
                    startForResult.launch(intent)
                })
        }
    }
}

/**
 * The details list, top to bottom: the number and status badge, the asset card, the detail rows,
 * the images and the finding's texts.
 */
fun findingsDetailsLazyList(
    findings: Findings?,
    findingsData: MutableState<FindingDetail>,
    attachmentImages: MutableState<ArrayList<String>>,
    closeImages: MutableState<ArrayList<String>>,
    editImages: MutableState<ArrayList<String>>,
    scope: LazyListScope
) {
    // Items are added in order, so the call order below is exactly the on-screen order.
    scope.item { FindingsItemContent(findings, findingsData) }
    scope.item(content = FindingHeaderSpacer.content)
    scope.item {
        Text(
            text = "Asset Details",
            fontSize = 18.sp,
            lineHeight = 20.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = ColorTextBlack,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp)
        )
    }

    // The asset card has a fixed 80 dp height, which is why the ride name is limited to one line.
    scope.item {
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 5.dp, end = 16.dp)
                .fillMaxWidth()
                .height(80.dp)
                .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                .border(
                    BorderStroke(1.dp, ColorBorderGrey),
                    shape = RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 12.dp, end = 12.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {

                AppText(
                    findings?.rideName ?: "",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = ColorTextBlack,
                    maxLines = 1
                )
                Spacer(Modifier.height(4.dp))
                // A null `findingDate` becomes "N/A" before formatting, so the formatter receives
                // "N/A" together with the "yyyy-MM-dd" input pattern.
                AppTextIcon(
                    CommonUtils.changeDateFormat(findingsData.value.findingDate ?:"N/A",
                        "yyyy-MM-dd", "dd MMM yyyy"),
                    fontSize = 12.sp,
                    icons = R.drawable.ic_calendar_icon,
                    icon_margin = 6.dp,
                    icon_h = 12.dp,
                    icon_mode = 0F,
                    color = ColorInputMediumGrey,
                )
            }
        }
    }

    scope.item {
        Text(
            text = "Audit Details",
            fontSize = 18.sp,
            lineHeight = 20.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = ColorTextBlack,
            modifier = Modifier.padding(start = 16.dp, top = 15.dp, end = 16.dp)
        )
    }
    scope.item {
        Text(
            text = "Audit Details",
            fontSize = 12.sp,
            lineHeight = 22.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Medium,
            color = ColorTextBlack,
            modifier = Modifier.padding(start = 16.dp, top = 5.dp, end = 16.dp)
        )
    }
    scope.item {
        Text(
            text = "Details of the Audit",
            fontSize = 12.sp,
            lineHeight = 22.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.SemiBold,
            color = ColorKeyboardUnSelected,
            modifier = Modifier.padding(start = 16.dp, top = 5.dp, end = 16.dp)
        )
    }
    // The numbers 1 to 11 follow the display order; every value falls back to "N/A" when its field
    // is null.
    val items = buildList {
        add(
            FindingsDetails(
                1,
                R.drawable.ic_last_updated,"Last Updated",
                findingsData.value.updatedByName ?: "N/A")
        )

        add(
            FindingsDetails(
                2,
                R.drawable.ic_park_location,"Park",
                findingsData.value.parkName ?: "N/A")
        )

        // This row feeds "N/A" into the formatter as the card above does. The target and
        // resolution date rows instead skip formatting and show "N/A" directly when their date is
        // null.
        add(
            FindingsDetails(
                3,
                R.drawable.ic_calendar_icon,"Date",
                CommonUtils.changeDateFormat(findingsData.value.findingDate ?:"N/A", "yyyy-MM-dd", "dd MMM yyyy")
            )
        )

        add(
            FindingsDetails(
                4,
                R.drawable.ic_flag_icon,"Ride Name",
                findings?.rideName ?: "N/A")
        )

        add(
            FindingsDetails(
                5,
                R.drawable.ic_department_icon,"Department",
                findingsData.value.departmentName ?: "N/A")
        )

        add(
            FindingsDetails(
                6,
                R.drawable.ic_category_icon,"Category",
                findingsData.value.categoryName ?: "N/A")
        )

        add(
            FindingsDetails(
                7,
                R.drawable.ic_severity,"Severity",
                findingsData.value.severity ?: "N/A")
        )

        add(
            FindingsDetails(
                8,
                R.drawable.ic_park_location,"Location",
                findingsData.value.location ?: "N/A")
        )

        // Only the exact string "1" reads as repeated. "0", "true", an empty string or null all
        // show "No".
        add(
            FindingsDetails(
                9,
                R.drawable.ic_repeat,"Repeated Case",
                if(findingsData.value.isRepeated == "1") "Yes" else "No")
        )

        add(
            FindingsDetails(
                10,
                R.drawable.ic_target,"Targeted Date",
                findingsData.value.targetDate?.let {
                    CommonUtils.changeDateFormat(it, "yyyy-MM-dd", "dd MMM yyyy")
                } ?: "N/A")
        )

        add(
            FindingsDetails(
                11,
                R.drawable.ic_calendar_icon,"Resolution Date",
                findingsData.value.closeDate?.let {
                    CommonUtils.changeDateFormat(it, "yyyy-MM-dd", "dd MMM yyyy")
                } ?: "N/A")
        )
    }

    // The lazy list asks for indices 0 to 10 and passes each index, together with the whole list,
    // to the row composable.
    scope.items(items.size) { FindingDetailsItem(items, it) }

    // Both the attachment and the close image lists are passed here; the edit images go to the
    // next item on their own.
    scope.item { with(IssueImagesItem(attachmentImages, closeImages)) { Content() } }
    scope.item { FindingsProofOfFixItem(editImages)(this) }

    scope.item {
        Text(
            text = "Findings/Violations",
            fontSize = 18.sp,
            lineHeight = 20.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            color = ColorTextBlack,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp)
        )
    }
    scope.item {
        Text(
            text = "Image source from mobile Image Picker",
            fontSize = 12.sp,
            lineHeight = 22.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Medium,
            color = ColorTextBlack,
            modifier = Modifier.padding(start = 16.dp, top = 5.dp, end = 16.dp)
        )
    }
    scope.item {
        Text(
            text = "Details of the Findings",
            fontSize = 12.sp,
            lineHeight = 22.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.SemiBold,
            color = ColorKeyboardUnSelected,
            modifier = Modifier.padding(start = 16.dp, top = 5.dp, end = 16.dp)
        )
    }

    // Each entry's last argument is an image URL, and only the "Recommendation" entry gets a
    // non-empty one.
    val item = buildList {
        add(FindingsText(1, "Findings / Violations", findingsData.value.findingsText ?: "",""))
        // `firstOrNull()` on an empty list gives null, which counts as empty here, so the image is
        // "" unless a recommendation file URL was stored.
        val image = if (!closeImages.value.firstOrNull().isNullOrEmpty())
            closeImages.value.first() else ""
        add(FindingsText(2, "Recommendation", findingsData.value.recommendationText ?: "", image))
        add(FindingsText(3, "Issue identified", findingsData.value.issue ?: "", ""))
        add(FindingsText(4, "Corrections Needed", findingsData.value.correction ?: "", ""))
        add(FindingsText(5, "User Response", findingsData.value.userResponse ?: "", ""))
        add(FindingsText(6, "Action Taken", findingsData.value.action ?: "", ""))
    }

    // As with the detail rows, each index from 0 to 5 is passed with the full list.
    scope.items(item.size) { FindingsTextItem(item)(this, it) }
}

/**
 * The entry's `title` drives the layout: the string "Recommendation" reserves room on the right
 * and allows a thumbnail. The shown text always comes from `description`, so typing changes it
 * only if the caller's `onValueChange` feeds a new `FindingsText` back in.
 */
@Composable
fun FindingsDataEntry(findingsData: FindingsText, onValueChange: (String) -> Unit) {
    Column(
        modifier = Modifier
            .padding(bottom = 16.dp)
    ) {
        AppText(
            findingsData.title,
            Modifier.padding(bottom = 7.dp),
            14.sp,
            null,
            FontWeight.SemiBold,
            ColorTextBlack
        )
        // Children of a `Box` are drawn in order, so the thumbnail added after the text field sits
        // on top of the field's right edge.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The field has a fixed 70 dp height with `singleLine` off; longer text wraps inside
            // that height.
            AppSearchTextField(
                findingsData.description,
                onValueChange,
                Modifier
                    .height(70.dp)
                    .border(
                        width = 1.dp,
                        color = ColorBorderGrey,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(8.dp)
                    )
                    // leave room for the recommendation image on the right
                    .padding(end = if (findingsData.title == "Recommendation") 70.dp else 0.dp)
                    .fillMaxWidth(),
                "",
                null,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                singleLine = false
            )
            val ctx = LocalContext.current
            // The check uses both conditions, so a "Recommendation" entry without an image still
            // keeps its 70 dp right padding, just with nothing drawn in it.
            if (findingsData.title == "Recommendation" && !findingsData.image.isNullOrEmpty()) {
                // 40 dp of thumbnail plus 10 dp of end padding fits within the 70 dp the field
                // leaves free on the right.
                Box(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .size(40.dp)
                        .shadow(0.dp, shape = RoundedCornerShape(7.dp))
                        .clip(RoundedCornerShape(7.dp))
                        .border(1.dp, ColorBorder, shape = RoundedCornerShape(7.dp))
                        .align(Alignment.CenterEnd)
                        .clickable {
                            // The full-size view receives only the URL, under the "imageUrl"
                            // extra.
                            val intent = Intent(ctx, ImageDetailActivity::class.java)
                            intent.putExtra("imageUrl", findingsData.image)
                            Log.d("onImageClick", "Image click")
                            ctx.startActivity(intent)
                        }
                ) {
                    // This thumbnail loads through Coil's `AsyncImage`, while `IssueImage` below
                    // loads through Glide; both crop to fill their rounded tile.
                    AsyncImage(
                        model = findingsData.image,
                        contentDescription = "Image Item",
                        modifier = Modifier,
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun IssueImage(imageUrl: String) {
    val ctx = LocalContext.current

    // An empty URL composes nothing, not even the trailing spacer, so empty entries take up no
    // room in a row of thumbnails.
    if (imageUrl.isNotEmpty()) {
        // The 10 dp end padding plus the 10 dp spacer give a 20 dp gap after each 64 dp tile.
        Row(
            modifier = Modifier.padding(
                end = 10.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Box(
                modifier = Modifier
                    .size(64.dp)
                    .shadow(0.dp, shape = RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp))
                    .border(1.dp, ColorBorder, shape = RoundedCornerShape(10.dp))
                    .clickable {
                        // Tapping a tile opens the same full-size viewer as the recommendation
                        // thumbnail, with the URL under "imageUrl".
                        val intent = Intent(ctx, ImageDetailActivity::class.java)
                        intent.putExtra("imageUrl", imageUrl)
                        Log.d("onImageClick", "Image click"
                        )
                        ctx.startActivity(intent)
                    }
            ) {
                GlideImage(
                    model = imageUrl,
                    contentDescription = "Image Item",
                    modifier = Modifier,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
        }
    }
}

@Composable
fun FindingDetails(details: FindingsDetails) {
    // The label and the value each get weight 1, so they split the row width in half whatever
    // their text length; a long value wraps inside its half.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The icon and the title share the left half, with the icon at 14 dp and 5 dp of
            // padding at the start.
            AppTextIcon(
                details.title,
                Modifier.padding(start = 5.dp),
                14.sp,
                null,
                FontWeight.SemiBold,
                icons = details.icon,
                icon_size = 14.dp,
                color = ColorTextChange
            )
        }
        Text(
            text = details.description,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            color = ColorTextBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
