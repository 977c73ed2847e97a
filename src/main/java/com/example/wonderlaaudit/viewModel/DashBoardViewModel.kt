/*
 * Drives the dashboard screens by fetching audit and finding lists one page at a time, dropdown
 * options, finding details and profile updates through DashBoardRepository. Results reach the UI
 * as StateFlows of UiState or as plain lists, while isLoading drives a shared loader. Filter and
 * form fields such as rideId, parkId, selectedStatus, selectedAuditNo and the selected ids are
 * plain properties that the UI sets and the request builders read, so they must be assigned before
 * the matching fetch or submit call. Creating or updating a finding and changing the profile
 * picture turn form values into text/plain multipart parts and copy the chosen content URIs into
 * cache files with uriToFile. Results then go back through callbacks. updateFinding first checks
 * status-specific mandatory fields with validateAndShowToast and shows a toast instead of sending
 * when any are missing.
 */
package com.example.wonderlaaudit.viewModel

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wonderlaaudit.WonderlaApp
import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.BaseResponse
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.models.FindingsText
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.repository.DashBoardRepository
import com.example.wonderlaaudit.utils.CommonUtils
import com.example.wonderlaaudit.utils.showToast
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Hilt supplies the repository, and every network call runs in viewModelScope, so pending calls
 * are cancelled when the ViewModel is cleared.
 */
@HiltViewModel
class DashBoardViewModel @Inject constructor(private val dashBoardRepository: DashBoardRepository) :
    ViewModel() {
    /**
     * showLoader and hideLoader write the same flag that every request method toggles, so a
     * request that finishes later can hide a loader shown here.
     */
    fun showLoader() {
        _isLoading.value = true
    }

    fun hideLoader() {
        _isLoading.value = false
    }
    /**
     * Exposed as Compose State, so composables that read isLoading recompose whenever any method
     * flips _isLoading.
     */
    private val _isLoading = mutableStateOf(false)
    var isLoading: State<Boolean> = _isLoading

//    get all audits
    private val _stateAudits = MutableStateFlow<UiState<ArrayList<Audits>>>(UiState.Loading)
    /**
     * Starts as Loading and is never reset to Loading by getAuditList. After the first load it
     * keeps the last Success or Exceptions until a newer result replaces it.
     */
    val stateAudits: StateFlow<UiState<ArrayList<Audits>>> get() = _stateAudits
    private var fullAuditList = ArrayList<Audits>()
    /**
     * searchAuditData, rideId and parkId are passed to the repository as they stand, empty when
     * unset. Call getAuditList(0) after changing them so paging restarts from the first page.
     */
    var searchAuditData: String = ""
        var rideId: String = ""
    var parkId: String = ""

    /**
     * Loads one page of 10 audits filtered by rideId, parkId and searchAuditData. A positive
     * offset appends the page to fullAuditList, and any other offset replaces it. Success carries
     * a copy of the whole accumulated list.
     */
    fun getAuditList(offSet: Int) {

        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response =
                    dashBoardRepository.getAuditList(rideId,parkId,searchAuditData,"10", "$offSet")

                // Example: offset 0 returns 10 audits and the list becomes those 10. A following
                // call with offset 10 returns 7, and the list grows to 17.
                if (offSet > 0) {
                    Log.d("WONDERLADATA", "getFindingsList: ${response.data.size}")
                    fullAuditList.addAll(response.data)
                    Log.d("WONDERLADATA", "getFindingsList --: ${fullFindingsList.size}")
                } else {
                    Log.d("WONDERLADATA", "getFindingsList: else ${response.data.size}")
                    // Offset 0, or a negative offset, discards all earlier pages.
                    fullAuditList = response.data

                }
                _isLoading.value = false
                // Each emission is a new ArrayList, so later appends to fullAuditList do not
                // change a value a collector already holds. A page that adds nothing yields a
                // Success equal to the previous one, and the StateFlow does not re-emit it.
                _stateAudits.value = UiState.Success(ArrayList(fullAuditList))
            } catch (e: Exception) {
                _isLoading.value = false
                // A failure leaves the accumulated list unchanged, so retrying the same offset
                // appends as usual.
                _stateAudits.value = UiState.Exceptions(e)
            }
        }
    }

    //    get all findings
    private val _stateFindings = MutableStateFlow<UiState<List<Findings>>>(UiState.Loading)
    val stateFindings: StateFlow<UiState<List<Findings>>> get() = _stateFindings
    private var fullFindingsList = ArrayList<Findings>()
    var searchData: String = ""
    fun getFindingsList(offSet: Int) {

        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Arguments go in the repository's order: page size "10", status, offset, search
                // text, audit number. The labels "All Status", "Audit No." and "All Audits" are
                // sent as empty strings. For example, selectedStatus "All Status" becomes "" and
                // "In Progress" is sent as it is.
                val response =
                    dashBoardRepository.getFindingsList(
                        "10",
                        selectedStatus.takeIf { !it.contentEquals("All Status") } ?: "",
                        "$offSet",
                        searchData.takeIf { !it.isEmpty() } ?: "",
                        selectedAuditNo.takeIf { !(it.contentEquals("Audit No.") || it.contentEquals("All Audits")) } ?: "")
                // The loader clears before the pages are merged, whereas getAuditList clears it
                // after. In both methods this happens before the new state is emitted.
                _isLoading.value = false
                if (offSet > 0) {
                    Log.d("WONDERLADATA", "getFindingsList: ${response.data.size}")
                    fullFindingsList.addAll(response.data)
                    Log.d("WONDERLADATA", "getFindingsList --: ${fullFindingsList.size}")
                } else {
                    Log.d("WONDERLADATA", "getFindingsList: else ${response.data.size}")
                    fullFindingsList = response.data

                }
                // As with audits, a change of filter needs a call with offset 0, or the new
                // results are appended after the old ones.
                _stateFindings.value = UiState.Success(ArrayList(fullFindingsList))
            } catch (e: Exception) {
                _isLoading.value = false
                _stateFindings.value = UiState.Exceptions(e)
            }
        }
    }

    //    get status
    var fullFindingsStatusList = ArrayList<String>()
    /**
     * The same field is the status filter for getFindingsList, the new status sent by
     * updateFinding, and the key that validateAndShowToast switches on.
     */
    var selectedStatus = "All Status"
    fun getFindingsStatus() {
        viewModelScope.launch {
            try {
                val response =
                    dashBoardRepository.getFindingsStatus()
                // The server's list is taken as returned, with "All Status" inserted at index 0,
                // so each successful call yields that default first. Errors are swallowed and the
                // previous list stays.
                fullFindingsStatusList = response
                fullFindingsStatusList.add(0, "All Status")
            } catch (e: Exception) {
            }
        }
    }

    //    get severity
    var severityList = ArrayList<String>()
    /**
     * There is no default severity entry. The value stays empty until the UI sets one, and
     * addFinding sends it as "severity".
     */
    var selectedSeverity = ""
    fun getAllSeverity() {
        viewModelScope.launch {
            try {
                val response =
                    dashBoardRepository.getAllSeverity()
                severityList = response
            } catch (e: Exception) {
            }
        }
    }

    //    get audit nos.
    var fullFindingsAuditNoList = ArrayList<CommonDropdown>()
    /**
     * "Audit No." is the initial label, and it is mapped to an empty filter in getFindingsList, as
     * is "All Audits".
     */
    var selectedAuditNo = "Audit No."
    fun getFindingsAuditsNos() {
        viewModelScope.launch {
            try {
                val response =
                    dashBoardRepository.getAuditNos()
                fullFindingsAuditNoList = response.data
                // The inserted option carries only its label, and its other three constructor
                // values are null.
                fullFindingsAuditNoList.add(
                    0,
                    CommonDropdown(null, "All Audits", null, null)
                ) // Add default option
            } catch (e: Exception) {
            }
        }
    }

    //    get departments
    private val _stateDepartments = MutableStateFlow<UiState<List<CommonDropdown>>>(UiState.Loading)
    /**
     * The department, park, ride and category loaders share one pattern. Each call first resets
     * its flow to Loading, so a retry shows loading again. It then holds either the repository's
     * list as Success or the caught exception.
     */
    val stateDepartments: StateFlow<UiState<List<CommonDropdown>>> get() = _stateDepartments
    private var fullDepartmentsList: List<CommonDropdown> = emptyList()
    fun getDepartmentsList() {
        viewModelScope.launch {
            _stateDepartments.value = UiState.Loading
            try {
                val response =
                    dashBoardRepository.getDepartments()
                fullDepartmentsList = response
                _stateDepartments.value = UiState.Success(response)
            } catch (e: Exception) {
                _stateDepartments.value = UiState.Exceptions(e)
            }
        }
    }

    //    get parks
    private val _stateParks = MutableStateFlow<UiState<List<CommonDropdown>>>(UiState.Loading)
    val stateParks: StateFlow<UiState<List<CommonDropdown>>> get() = _stateParks
    private var fullParksList: List<CommonDropdown> = emptyList()
    fun getParksList() {
        viewModelScope.launch {
            _stateParks.value = UiState.Loading
            try {
                val response =
                    dashBoardRepository.getParks()
                fullParksList = response
                _stateParks.value = UiState.Success(response)
            } catch (e: Exception) {
                _stateParks.value = UiState.Exceptions(e)
            }
        }
    }

    //    get rides
    private val _stateRides = MutableStateFlow<UiState<List<CommonDropdown>>>(UiState.Loading)
    val stateRides: StateFlow<UiState<List<CommonDropdown>>> get() = _stateRides
    private var fullRidesList: List<CommonDropdown> = emptyList()
    fun getRidesList() {
        viewModelScope.launch {
            _stateRides.value = UiState.Loading
            try {
                val response =
                    dashBoardRepository.getRides()
                fullRidesList = response
                _stateRides.value = UiState.Success(response)
            } catch (e: Exception) {
                _stateRides.value = UiState.Exceptions(e)
            }
        }
    }

    //    get categories
    private val _stateCategory = MutableStateFlow<UiState<List<CommonDropdown>>>(UiState.Loading)
    val stateCategory: StateFlow<UiState<List<CommonDropdown>>> get() = _stateCategory

    fun getCategory() {
        viewModelScope.launch {
            _stateCategory.value = UiState.Loading
            try {
                val response =
                    dashBoardRepository.getCategory()
                _stateCategory.value = UiState.Success(response)
            } catch (e: Exception) {
                _stateCategory.value = UiState.Exceptions(e)
            }
        }
    }

//    get finding details

    private val _findingsDetails = MutableStateFlow<UiState<FindingDetail>>(UiState.Loading)
    /**
     * Starts as Loading. getFindingDetailById only ever sets Success, and a failed fetch just
     * clears the loader and leaves the previous state in place.
     */
    val findingsDetails: StateFlow<UiState<FindingDetail>> get() = _findingsDetails

    fun getFindingDetailById(id: String) {
        // The loader is set on the calling thread before launch, so it is visible at once rather
        // than when the coroutine starts.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                val response =
                    dashBoardRepository.getFindingDetailsById(id)
                _isLoading.value = false
                _findingsDetails.value = UiState.Success(response.data)
            } catch (e: Exception) {
                _isLoading.value = false
            }
        }
    }

//    create findings

    var selectedDepartment: String = ""
    var selectedCategory: String = ""
    var selectedDepartmentId: String = ""
    var selectedCategoryId: String = ""
    /**
     * Exactly "Yes" is sent as repeatCase "1", and any other text as "0".
     */
    var isRepeatedCase: String = "Yes"
    var findingText: String = ""
    var recommendation: String = ""
    var location: String = ""
    /**
     * proofOfIssueImages needs at least two entries. An empty string in any image slot means no
     * image for that field. File copies happen on the calling thread before the coroutine starts.
     */
    fun addFinding(
        context: Context,
        auditData: Audits?,
        proofOfIssueImages: ArrayList<String>,
        proofOfRecomImages: String?,
        responseData: (BaseResponse<String>) -> Unit,
        errorMessage: (String) -> Unit,
    ) {
        // A null value becomes an empty string, so a missing auditId is still sent, as an empty
        // text part rather than left out.
        fun String?.toPlainRequestBody(): RequestBody =
            this.orEmpty().toRequestBody("text/plain".toMediaTypeOrNull())

        fun File.toImagePart(partName: String): MultipartBody.Part {
            val requestBody = this.asRequestBody("image/*".toMediaTypeOrNull())
            return MultipartBody.Part.createFormData(partName, this.name, requestBody)
        }

        // The loader is set before the image files are copied on the calling thread, so it covers
        // that work too.
        _isLoading.value = true
        val auditId = auditData?.auditId
        Log.d("auditId","$auditId")
        // Keys are the form field names. findingDate is today's date in "dd MMM yyyy", taken at
        // call time.
        val map = mapOf(
            "auditID" to auditId.toPlainRequestBody(),
            "department" to selectedDepartmentId.toPlainRequestBody(),
            "category" to selectedCategoryId.toPlainRequestBody(),
            "severity" to selectedSeverity.toPlainRequestBody(),
            "findingDate" to CommonUtils.getCurrentDate("dd MMM yyyy").toPlainRequestBody(),
            "repeatCase" to if (isRepeatedCase.contentEquals("Yes")) "1".toPlainRequestBody() else "0".toPlainRequestBody(),
            "findings" to findingText.toPlainRequestBody(),
            "recommendation" to recommendation.toPlainRequestBody(),
            "location" to location.toPlainRequestBody(),
        )
        Log.d("ADD_DATAA", "addFinding: $map ")
        // Entries are nullable because uriToFile returns null for unsupported or unreadable URIs.
        // filterNotNull at send time drops those, so such an image is left out of the request
        // without any error.
        val imagePartList = ArrayList<MultipartBody.Part?>()
        // Example: a URI in slot 0, an empty string in slot 1 and a null recommendation image give
        // a single part named issue_file_1.
        proofOfIssueImages[0].takeIf { it.isNotEmpty() }?.let { uriString ->
            imagePartList.add(
                uriToFile(context, Uri.parse(uriString))?.toImagePart("issue_file_1")
            )
        }

        proofOfIssueImages[1].takeIf { it.isNotEmpty() }?.let { uriString ->
            imagePartList.add(
                uriToFile(context, Uri.parse(uriString))?.toImagePart("issue_file_2")
            )
        }

        proofOfRecomImages?.takeIf { it.isNotEmpty() }?.let { uriString ->
            imagePartList.add(
                uriToFile(context, Uri.parse(uriString))?.toImagePart("recommendation_file")
            )
        }

        viewModelScope.launch {
            try {
                val response =
                    dashBoardRepository.addFinding(map, imagePartList.filterNotNull())
                _isLoading.value = false
                // An unsuccessful response reports a fixed message. A successful response with no
                // body calls neither callback.
                if (response.isSuccessful) {
                    response.body()?.let { responseData(it) }
                } else {
                    errorMessage("Unable to process the request")
                }
            } catch (e: Exception) {
                errorMessage(e.localizedMessage)
                _isLoading.value = false
                Log.d("IMAGURLL", "addFinding: " + e)
            }
        }
    }


    /**
     * uriToFile gets the MIME type from the content resolver and treats an unknown type as
     * image/jpeg. Only PNG and JPEG pass, and it copies the content into a new "upload_" temp file
     * in cacheDir. Each call creates a separate file, and any exception is printed and turned into
     * null.
     */
    fun uriToFile(context: Context, uri: Uri): File? {
        return try {
            val contentResolver = context.contentResolver

            // Get MIME type and determine extension
            val mimeType = contentResolver.getType(uri) ?: "image/jpeg"
            // Example: "image/webp" returns null before any stream is opened, while a URI with no
            // reported type gets ".jpg".
            val extension = when (mimeType) {
                "image/png" -> ".png"
                "image/jpeg" -> ".jpg"
                else -> return null // Unsupported file type
            }

            Log.d("APIIDATAAA", "uriToFile: $extension")

            val inputStream = contentResolver.openInputStream(uri) ?: return null
            val file = File.createTempFile("upload_", extension, context.cacheDir)

            // use closes both streams even when copyTo throws.
            inputStream.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //    update findings ---

    //    update finding fix
    var targettedDate by mutableStateOf("")
    fun updateFinding(
        context: Context,
        proofOfFixImages: ArrayList<String>,
        findingData: FindingDetail?,
        findingsText: SnapshotStateList<FindingsText>,
        responseData: (BaseResponse<String>) -> Unit,
        errorMessage: (String) -> Unit,
    ) {
        fun String?.toPlainRequestBody(): RequestBody =
            this.orEmpty().toRequestBody("text/plain".toMediaTypeOrNull())

        fun File.toImagePart(partName: String): MultipartBody.Part {
            val requestBody = this.asRequestBody("image/*".toMediaTypeOrNull())
            return MultipartBody.Part.createFormData(partName, this.name, requestBody)
        }

        // The request map is built before validation, but nothing is sent unless validation
        // passes.
        val id = findingData?.id
        val targetedDateValue =
            CommonUtils.changeDateFormat(targettedDate, "dd MMM yyyy", "yyyy-MM-dd")
        // findingsText must hold at least four entries: 0 is the issue, 1 correction needed, 2
        // action needed and 3 user response. With fewer, indexing throws on the calling thread.
        // Null descriptions are sent as empty text.
        val map = mapOf(
            "findingId" to id.toPlainRequestBody(),
            "status" to selectedStatus.toPlainRequestBody(),
            "target_date" to targetedDateValue.toPlainRequestBody(),
            "issue" to findingsText[0].description.toPlainRequestBody(),
            "correction_needed" to findingsText[1].description.toPlainRequestBody(),
            "action_needed" to findingsText[2].description.toPlainRequestBody(),
            "user_response" to findingsText[3].description.toPlainRequestBody()
        )
        Log.d("ADD_DATAA", "addFinding: $map ")
        val imagePartList = ArrayList<MultipartBody.Part?>()
        // Records whether either fix slot holds a URI string. validateAndShowToast needs this for
        // "Completed" and "Closed".
        var isProof = false
        proofOfFixImages[0].takeIf { it.isNotEmpty() }?.let { uriString ->
            imagePartList.add(
                uriToFile(context, Uri.parse(uriString))?.toImagePart("fix_file_1")
            )
            isProof = true
        }

        proofOfFixImages[1].takeIf { it.isNotEmpty() }?.let { uriString ->
            imagePartList.add(
                uriToFile(context, Uri.parse(uriString))?.toImagePart("fix_file_2")
            )
            isProof = true
        }

        // Validation runs once to test and again to build the message. Both runs read the same
        // fields, giving for example "Please fill the following mandatory fields: Issue
        // Identified, Proof of Fix". The image copies above have already been made even when this
        // branch stops the update.
        if (validateAndShowToast(context, isProof, findingsText).isNotEmpty()) {
            showToast(
                context,
                "Please fill the following mandatory fields: ${
                    validateAndShowToast(
                        context,
                        isProof,
                        findingsText
                    ).joinToString()
                }"
            )
        } else {
            _isLoading.value = true
            viewModelScope.launch {
                try {
                    val response =
                        dashBoardRepository.updateFinding(map, imagePartList.filterNotNull())
                    _isLoading.value = false
                    // Only a non-null body reaches responseData. Unlike addFinding, isSuccessful
                    // is not checked here, and no error callback runs for a response without a
                    // body.
                    response.body()?.let { responseData(it) }
                } catch (e: Exception) {
                    _isLoading.value = false
                    errorMessage(e.localizedMessage)
                    Log.d("IMAGURLL", "addFinding: " + e)
                }
            }
        }
    }

    /**
     * Prepares a MultipartBody.Part for an image file and logs warnings for unsupported types.
     *
     * @param partName  The form field name for the file part.
     * @param file      The image File to upload.
     * @return          A MultipartBody.Part with the correct Content-Type.
     */
    fun prepareImagePart(
        partName: String,
        file: File
    ): MultipartBody.Part {
        // Map extension to MIME type
        val mimeType = when (file.extension.lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> null
        }

        // Log a warning if type is not supported
        if (mimeType == null) {
            // Logging is the only effect of an unknown extension. The part is still built, with a
            // null media type, so it carries no Content-Type.
            Log.e("Upload", "Unsupported image type")
        }

        // Build the RequestBody with the matched MIME type
        val requestBody = file.asRequestBody(mimeType?.toMediaTypeOrNull())

        // Create and return the Multipart part
        return MultipartBody.Part.createFormData(partName, file.name, requestBody)
    }

    /**
     * The repository is called even when the URI cannot be turned into a file, in which case the
     * picture part is null. Failures only clear the loader, because there is no error callback.
     */
    fun updateProfilePicture(
        context: Context,
        profilePicture: String,
        responseData: (BaseResponse<User>) -> Unit
    ) {
        _isLoading.value = true
        val file = uriToFile(context, Uri.parse(profilePicture))
        val picture = file?.let { prepareImagePart("profile_image", it) }
        viewModelScope.launch {
            try {
                val response =
                    dashBoardRepository.updateProfilePicture(picture)
                _isLoading.value = false
                response.body()?.let { responseData(it) }
            } catch (e: Exception) {
                _isLoading.value = false
            }
        }
    }

    /**
     * Sends both names as plain-text parts, then mirrors the returned user fields into the cached
     * "user_data" JSON. A failed call clears the loader, and a network failure goes to errorMessage.
     */
    fun updateProfileDetails(
        firstName: String,
        lastName: String,
        responseData: (BaseResponse<User>) -> Unit,
        errorMessage: (String) -> Unit
        ) {
        // Here the loader is set inside the coroutine, so it appears once the coroutine starts
        // rather than at call time. This local helper takes a non-null String, since both names
        // are required parameters.
        viewModelScope.launch {
            fun String.toPlainRequestBody(): RequestBody =
                this.toRequestBody("text/plain".toMediaTypeOrNull())

            _isLoading.value = true
            try {
                val map = mapOf(
                    "first_name" to firstName.toPlainRequestBody(),
                    "last_name" to lastName.toPlainRequestBody()
                )
                val response =
                    dashBoardRepository.updateProfileData(map)
                // The cached user is read from the "user_data" preference. A missing or unparsable
                // value is ignored and leaves user null.
                var user: User? = null
                try {
                    user = Gson().fromJson(
                        WonderlaApp.sharedPreferenceManager.getStringData("user_data"),
                        User::class.java
                    )
                } catch (e: Exception) {

                }
                // Only a response that carries the user changes the cache.
                if (response.body()?.data != null) {
                    // toString on a nullable field stores the text "null" when the response omits
                    // that field.
                    user?.firstname = response.body()?.data?.firstname.toString()
                    user?.lastname = response.body()?.data?.lastname.toString()
                    user?.profilePicture = response.body()?.data?.profilePicture.toString()
                    WonderlaApp.sharedPreferenceManager.saveStringData("user_data",
                        Gson().toJson(user) ?: "")
                }

                _isLoading.value = false
                response.body()?.let { responseData(it) }
            } catch (e: Exception) {
                _isLoading.value = false
                errorMessage(e.localizedMessage)
            }
        }
    }

    /**
     * Loading, Error and Exceptions are typed UiState<Nothing>, and with out T this lets them be
     * assigned to a flow of any UiState type. Success carries the loaded data in datas.
     */
    sealed class UiState<out T> {
        object Loading : UiState<Nothing>()  // Marked as Nothing since no type is needed
        data class Error(val error: String) :
            UiState<Nothing>()  // Marked as Nothing since no type is needed
        data class Exceptions(val exception: Exception)
            : UiState<Nothing>()  // Marked as Nothing since no type is needed

        data class Success<T>(val datas: T) : UiState<T>()
    }

    /**
     * Returns the labels of missing mandatory fields and shows nothing itself. Statuses other than
     * the four listed return an empty list and pass. Example: "Completed" with text at index 0, a
     * null description at index 2 and no fix image gives ["Action Taken", "Proof of Fix"]. The
     * indices match the map in updateFinding.
     */
    fun validateAndShowToast(
        context: Context,
        isProof: Boolean,
        findingsText: SnapshotStateList<FindingsText>
    ): List<String> {
        val missingFields = mutableListOf<String>()

        when (selectedStatus) {
            "In Progress" -> {
                if (targettedDate.isEmpty()) {
                    missingFields.add("Targeted Date")
                }
            }

            "Request for Approval" -> {
                if (findingsText[3].description.isNullOrEmpty()) {
                    missingFields.add("User Response")
                }
            }

            "Completed", "Closed" -> {
                if (findingsText[0].description.isNullOrEmpty()) {
                    missingFields.add("Issue Identified")
                }
                if (findingsText[2].description.isNullOrEmpty()) {
                    missingFields.add("Action Taken")
                }
                if (!isProof) {
                    missingFields.add("Proof of Fix")
                }
            }
        }


        return missingFields
    }
}
