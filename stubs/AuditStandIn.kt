// Stand-in for the audit API and the password-reset portal, used by the tests and to start the
// app locally. Serves /api/<endpoint>, /request-reset-link, /process-password-reset and /files/<name>
// from in-memory state seeded from seed.json. Listens on 127.0.0.1 only.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class StandInUser(
    @SerializedName("user_id") var userId: Int = 0,
    var email: String = "",
    var password: String = "",
    var firstname: String = "",
    var lastname: String = "",
    var department: String = "",
    var park: String = "",
    @SerializedName("profile_picture") var profilePicture: String = "",
    @SerializedName("user_type") var userType: String = "",
    var role: String = "",
    var hasAuditAccess: Boolean = false
)

class StandInDropdown(
    var id: String = "",
    var name: String = "",
    var code: String? = null,
    var description: String? = null
)

class StandInAudit(
    @SerializedName("audit_id") var auditId: String = "",
    @SerializedName("audit_no") var auditNo: String = "",
    @SerializedName("park_id") var parkId: String = "",
    @SerializedName("ride_id") var rideId: String = "",
    @SerializedName("created_date") var createdDate: String = ""
)

class StandInFinding(
    var id: String = "",
    @SerializedName("finding_number") var findingNumber: String = "",
    @SerializedName("audit_no") var auditNo: String = "",
    var title: String = "",
    @SerializedName("ride_name") var rideName: String = "",
    var status: String = "",
    @SerializedName("finding_date") var findingDate: String = "",
    @SerializedName("updated_by_name") var updatedByName: String = "",
    @SerializedName("park_name") var parkName: String = "",
    @SerializedName("department_name") var departmentName: String = "",
    @SerializedName("category_name") var categoryName: String = "",
    var severity: String = "",
    var location: String = "",
    @SerializedName("is_repeated") var isRepeated: String = "0",
    @SerializedName("target_date") var targetDate: String? = null,
    @SerializedName("close_date") var closeDate: String? = null,
    @SerializedName("file1_url") var file1Url: String? = null,
    @SerializedName("file2_url") var file2Url: String? = null,
    @SerializedName("edit_file1_url") var editFile1Url: String? = null,
    @SerializedName("edit_file2_url") var editFile2Url: String? = null,
    @SerializedName("recommendation_file_url") var recommendationFileUrl: String? = null,
    @SerializedName("findings_text") var findingsText: String = "",
    @SerializedName("recommendation_text") var recommendationText: String = "",
    var issue: String = "",
    var correction: String = "",
    @SerializedName("user_response") var userResponse: String = "",
    var action: String = "",
    @SerializedName("created_at") var createdAt: String = ""
) {
    /** Names of the stored images this finding points to (the last segment of each file URL). */
    fun imageNames(): List<String> =
        listOfNotNull(file1Url, file2Url, recommendationFileUrl, editFile1Url, editFile2Url)
            .filter { "/files/" in it }
            .map { it.substringAfterLast('/') }
}

class StoredFile(val name: String, val contentType: String, val bytes: ByteArray)

private class Seed(
    val users: MutableList<StandInUser> = mutableListOf(),
    val parks: List<StandInDropdown> = emptyList(),
    val rides: List<StandInDropdown> = emptyList(),
    val departments: List<StandInDropdown> = emptyList(),
    val categories: List<StandInDropdown> = emptyList(),
    val severities: List<String> = emptyList(),
    val statuses: List<String> = emptyList(),
    val audits: List<StandInAudit> = emptyList(),
    val findings: MutableList<StandInFinding> = mutableListOf()
)

private class Upload(
    val partName: String,
    val fileName: String,
    val contentType: String?,
    val bytes: ByteArray
)

private class Form(val fields: Map<String, String>, val uploads: List<Upload>)

class AuditStandIn(seedPath: String = System.getProperty("audit.seed") ?: "stubs/seed.json") {

    private val gson = GsonBuilder().serializeNulls().create()
    private val seed: Seed = gson.fromJson(File(seedPath).readText(), Seed::class.java)
    private val server = MockWebServer()
    private val tokens = mutableMapOf<String, StandInUser>()
    private val resetTokens = mutableMapOf<String, String>()
    private val lastResetToken = mutableMapOf<String, String>()
    private val storedFiles = mutableMapOf<String, StoredFile>()
    private val paths = mutableListOf<String>()
    private var baseUrl = ""
    private val isoDate = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH)
    private val shownDate = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)

    init {
        for (finding in seed.findings) {
            val audit = seed.audits.firstOrNull { it.auditNo == finding.auditNo } ?: continue
            finding.parkName = nameOf(seed.parks, audit.parkId)
            finding.rideName = nameOf(seed.rides, audit.rideId)
        }
    }

    /** Starts listening on 127.0.0.1 and returns the server URL without a trailing slash. */
    fun start(port: Int = System.getProperty("audit.port")?.toIntOrNull() ?: 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        baseUrl = "http://127.0.0.1:${server.port}"
        return baseUrl
    }

    fun shutdown() = server.shutdown()

    // Read access for tests.
    val users: List<StandInUser> get() = synchronized(this) { seed.users.toList() }
    val findings: List<StandInFinding> get() = synchronized(this) { seed.findings.toList() }
    /** Request paths in arrival order, each with its query string, e.g. "/api/get-audit?ride_id=...". */
    val requestPaths: List<String> get() = synchronized(this) { paths.toList() }

    fun user(email: String): StandInUser? =
        synchronized(this) { seed.users.firstOrNull { it.email.equals(email, true) } }

    fun finding(id: String): StandInFinding? =
        synchronized(this) { seed.findings.firstOrNull { it.id == id } }

    fun storedFile(name: String): StoredFile? = synchronized(this) { storedFiles[name] }
    /** The last reset token issued for the email, still returned after it has been used. */
    fun resetTokenFor(email: String): String? = synchronized(this) { lastResetToken[email.lowercase()] }

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath ?: "/"
        paths.add(request.path ?: path)
        return try {
            when {
                path == "/request-reset-link" -> requestResetLink(readForm(request))
                path == "/process-password-reset" -> processReset(readForm(request))
                path.startsWith("/files/") -> serveFile(path.removePrefix("/files/"))
                path == "/api/login" -> login(readForm(request))
                // The start reads only a 2xx body, so an ended session answers with a failed status.
                path == "/api/get-user-config" && tokenOf(request)?.let { tokens[it] } == null ->
                    json(200, envelope("failed", "Session expired", null))
                path.startsWith("/api/") -> {
                    val user = tokenOf(request)?.let { tokens[it] }
                        ?: return json(401, envelope("failed", "Unauthenticated", null))
                    api(path.removePrefix("/api/"), request, user)
                }
                else -> json(404, envelope("failed", "Not found", null))
            }
        } catch (e: Exception) {
            json(500, envelope("failed", e.toString(), null))
        }
    }

    private fun api(endpoint: String, request: RecordedRequest, user: StandInUser): MockResponse {
        val query = { name: String -> request.requestUrl?.queryParameter(name).orEmpty() }
        return when (endpoint) {
            "logout" -> {
                val token = tokenOf(request)!!
                tokens.remove(token)
                json(200, envelope("success", "Logged out", userJson(user, token)))
            }
            "get-user-config" ->
                json(200, envelope("success", "User config", userJson(user, tokenOf(request)!!)))
            "get-audit" -> json(200, envelope("success", "Audit list", auditList(query)))
            "get-audit-numbers" -> json(200, envelope("success", "Audit numbers",
                seed.audits.map { StandInDropdown(it.auditId, it.auditNo) }))
            "get-rides" -> json(200, seed.rides)
            "get-parks" -> json(200, seed.parks)
            "get-departments" -> json(200, seed.departments)
            "get-all-categories" -> json(200, seed.categories)
            "get-all-severity" -> json(200, seed.severities)
            "get-all-status" -> json(200, seed.statuses)
            "get-findings-list" -> json(200, envelope("success", "Findings list", findingsList(query)))
            "get-finding-details" -> {
                val finding = seed.findings.firstOrNull { it.id == query("id") }
                if (finding == null) json(404, envelope("failed", "Finding not found", null))
                else json(200, envelope("success", "Finding details", finding.detailJson()))
            }
            "add-finding" -> addFinding(readForm(request), user)
            "save-finding" -> saveFinding(readForm(request), user)
            "update-profile" -> {
                val form = readForm(request)
                form.fields["first_name"]?.takeIf { it.isNotBlank() }?.let { user.firstname = it }
                form.fields["last_name"]?.takeIf { it.isNotBlank() }?.let { user.lastname = it }
                json(200, envelope("success", "Profile updated", userJson(user, tokenOf(request)!!)))
            }
            "update-profile-image" -> {
                val upload = readForm(request).uploads.firstOrNull { it.partName == "profile_image" }
                    ?: return json(200, envelope("failed", "No image received", null))
                user.profilePicture = store(upload)
                json(200, envelope("success", "Profile image updated", userJson(user, tokenOf(request)!!)))
            }
            else -> json(404, envelope("failed", "Unknown endpoint $endpoint", null))
        }
    }

    private fun login(form: Form): MockResponse {
        val user = seed.users.firstOrNull {
            it.email.equals(form.fields["email"].orEmpty(), true) && it.password == form.fields["password"]
        } ?: return json(401, envelope("failed", "Invalid email or password", null))
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        return json(200, envelope("success", "Login successful", userJson(user, token)))
    }

    private fun auditList(query: (String) -> String): List<Map<String, Any?>> {
        val rideId = query("ride_id").takeUnless { it == "0" }.orEmpty()
        val parkId = query("park_id").takeUnless { it == "0" }.orEmpty()
        val search = query("searchString").trim()
        return seed.audits
            .filter { rideId.isEmpty() || it.rideId == rideId }
            .filter { parkId.isEmpty() || it.parkId == parkId }
            .map { audit ->
                val own = seed.findings.filter { it.auditNo == audit.auditNo }
                linkedMapOf(
                    "audit_id" to audit.auditId,
                    "audit_no" to audit.auditNo,
                    "location" to nameOf(seed.parks, audit.parkId),
                    "ride" to nameOf(seed.rides, audit.rideId),
                    "created_date" to audit.createdDate,
                    "completed_no_findings" to own.count { it.status in listOf("Completed", "Closed") },
                    "total_no_findings" to own.size
                )
            }
            .filter { row ->
                search.isEmpty() || listOf("audit_no", "location", "ride")
                    .any { (row[it] as String).contains(search, ignoreCase = true) }
            }
            .page(query)
    }

    private fun findingsList(query: (String) -> String): List<Map<String, String>> {
        val status = query("status")
        val auditNo = query("audit_no")
        val search = query("searchString").trim()
        return seed.findings
            .filter { status.isEmpty() || it.status == status }
            .filter { auditNo.isEmpty() || it.auditNo == auditNo }
            .filter {
                search.isEmpty() || listOf(it.findingNumber, it.title, it.rideName)
                    .any { text -> text.contains(search, ignoreCase = true) }
            }
            .page(query)
            .map {
                linkedMapOf(
                    "finding_id" to it.id,
                    "finding_number" to it.findingNumber,
                    "title" to it.title,
                    "ride_name" to it.rideName
                )
            }
    }

    private fun <T> List<T>.page(query: (String) -> String): List<T> {
        val offset = query("offset").toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = query("limit").toIntOrNull()?.takeIf { it > 0 } ?: size
        return drop(offset).take(limit)
    }

    private fun addFinding(form: Form, user: StandInUser): MockResponse {
        val f = form.fields
        val missing = listOf("auditID", "department", "category", "severity", "findings")
            .filter { f[it].isNullOrBlank() }
        if (missing.isNotEmpty()) {
            return json(200, envelope("Missing mandatory fields", "Missing: ${missing.joinToString()}", null))
        }
        val audit = seed.audits.firstOrNull { it.auditId == f["auditID"] }
            ?: return json(200, envelope("failed", "Audit not found", null))
        val nextId = (seed.findings.maxOfOrNull { it.id.toIntOrNull() ?: 0 } ?: 0) + 1
        val today = LocalDate.now()
        val findingDate = runCatching { LocalDate.parse(f["findingDate"].orEmpty().trim(), shownDate) }
            .getOrDefault(today)
        val finding = StandInFinding(
            id = nextId.toString(),
            findingNumber = "F-%03d".format(nextId),
            auditNo = audit.auditNo,
            title = f.getValue("findings").trim().lineSequence().first().take(60),
            rideName = nameOf(seed.rides, audit.rideId),
            status = "Not Started",
            findingDate = findingDate.format(isoDate),
            updatedByName = "${user.firstname} ${user.lastname}",
            parkName = nameOf(seed.parks, audit.parkId),
            departmentName = nameOf(seed.departments, f.getValue("department")),
            categoryName = nameOf(seed.categories, f.getValue("category")),
            severity = f.getValue("severity"),
            location = f["location"].orEmpty(),
            isRepeated = if (f["repeatCase"] == "1") "1" else "0",
            findingsText = f.getValue("findings"),
            recommendationText = f["recommendation"].orEmpty(),
            createdAt = today.format(shownDate)
        )
        for (upload in form.uploads) {
            val url = store(upload)
            when (upload.partName) {
                "issue_file_1" -> finding.file1Url = url
                "issue_file_2" -> finding.file2Url = url
                "recommendation_file" -> finding.recommendationFileUrl = url
            }
        }
        seed.findings.add(0, finding)
        return json(200, envelope("success", "Finding added", finding.id))
    }

    private fun saveFinding(form: Form, user: StandInUser): MockResponse {
        val f = form.fields
        val finding = seed.findings.firstOrNull { it.id == f["findingId"] }
            ?: return json(200, envelope("Finding not found", "No finding with that id", null))
        f["status"]?.takeIf { it.isNotBlank() }?.let { finding.status = it }
        f["target_date"]?.takeIf { it.isNotBlank() }?.let { finding.targetDate = it }
        f["issue"]?.let { finding.issue = it }
        f["correction_needed"]?.let { finding.correction = it }
        f["action_needed"]?.let { finding.action = it }
        f["user_response"]?.let { finding.userResponse = it }
        for (upload in form.uploads) {
            val url = store(upload)
            when (upload.partName) {
                "fix_file_1" -> finding.editFile1Url = url
                "fix_file_2" -> finding.editFile2Url = url
            }
        }
        finding.updatedByName = "${user.firstname} ${user.lastname}"
        if (finding.status == "Closed") finding.closeDate = LocalDate.now().format(isoDate)
        return json(200, envelope("success", "Finding updated", finding.id))
    }

    private fun requestResetLink(form: Form): MockResponse {
        val email = form.fields["email"].orEmpty().trim()
        val user = seed.users.firstOrNull { it.email.equals(email, true) }
            ?: return json(200, envelope("failed", "No account found for that email", ""))
        val token = UUID.randomUUID().toString().replace("-", "")
        resetTokens[token] = user.email
        lastResetToken[user.email.lowercase()] = token
        println("stand-in: reset token for ${user.email}: $token")
        return json(200, envelope("success", "Reset link sent to ${user.email}", ""))
    }

    private fun processReset(form: Form): MockResponse {
        val email = resetTokens[form.fields["token"].orEmpty().trim()]
            ?: return json(200, envelope("failed", "Invalid or expired reset token", ""))
        val password = form.fields["new_password"].orEmpty()
        if (password != form.fields["confirm_password"].orEmpty()) {
            return json(200, envelope("failed", "Passwords do not match", ""))
        }
        seed.users.first { it.email == email }.password = password
        resetTokens.remove(form.fields["token"].orEmpty().trim())
        return json(200, envelope("success", "Password has been reset", ""))
    }

    private fun serveFile(name: String): MockResponse {
        val file = storedFiles[name] ?: return json(404, envelope("failed", "No such file", null))
        return MockResponse().setResponseCode(200)
            .setHeader("Content-Type", file.contentType)
            .setBody(Buffer().write(file.bytes))
    }

    /** Keeps the upload and returns the URL it is served from. */
    private fun store(upload: Upload): String {
        val ext = upload.fileName.substringAfterLast('.', "").lowercase()
        val name = "img-${storedFiles.size + 1}" + if (ext.isNotEmpty()) ".$ext" else ""
        val type = when (ext) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            else -> upload.contentType?.takeIf { "*" !in it } ?: "application/octet-stream"
        }
        storedFiles[name] = StoredFile(name, type, upload.bytes)
        return "$baseUrl/files/$name"
    }

    /** Reads a multipart or url-encoded body into text fields and file uploads. */
    private fun readForm(request: RecordedRequest): Form {
        val fields = mutableMapOf<String, String>()
        val uploads = mutableListOf<Upload>()
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
        if (boundary == null) {
            for (pair in request.body.readUtf8().split('&').filter { it.isNotEmpty() }) {
                val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                fields[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }
            return Form(fields, uploads)
        }
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                when {
                    name == null -> part.body.readByteArray()
                    fileName == null -> fields[name] = part.body.readUtf8()
                    else -> uploads.add(
                        Upload(name, fileName, part.headers["Content-Type"], part.body.readByteArray())
                    )
                }
            }
        }
        return Form(fields, uploads)
    }

    private fun tokenOf(request: RecordedRequest): String? =
        request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it in tokens }

    private fun nameOf(list: List<StandInDropdown>, id: String): String =
        list.firstOrNull { it.id == id }?.name ?: id

    private fun userJson(user: StandInUser, token: String): Map<String, Any> = linkedMapOf(
        "user_id" to user.userId,
        "access_token" to token,
        "firstname" to user.firstname,
        "lastname" to user.lastname,
        "department" to user.department,
        "park" to user.park,
        "profile_picture" to user.profilePicture,
        "user_type" to user.userType,
        "role" to user.role,
        "hasAuditAccess" to user.hasAuditAccess
    )

    private fun StandInFinding.detailJson(): Any =
        gson.toJsonTree(this).asJsonObject.apply { addProperty("finding_id", id) }

    private fun envelope(status: String, message: String, data: Any?): Map<String, Any?> =
        linkedMapOf("status" to status, "message" to message, "data" to data)

    private fun json(code: Int, body: Any): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))
}

/** Runs the stand-in alone on audit.port (default 8080) until the process is stopped. */
fun main() {
    val standIn = AuditStandIn()
    val url = standIn.start(System.getProperty("audit.port")?.toIntOrNull() ?: 8080)
    println("stand-in: listening on $url (API at $url/api/)")
    Thread.currentThread().join()
}
