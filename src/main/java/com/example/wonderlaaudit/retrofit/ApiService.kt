/*
 * Declares each HTTP call the app makes to the audit server as a suspend function that Retrofit
 * turns into a request, covering login, password reset, profile updates, audit and finding lists,
 * dropdown data, and adding or saving findings. Relative paths resolve against the base URL set
 * when the Retrofit instance is built, and the Gson converter maps reply JSON onto the model
 * classes. Methods returning Response hand non-2xx replies back for the caller to inspect, while
 * those returning a bare body throw an HttpException on such replies.
 */
package com.example.wonderlaaudit.retrofit

import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.BaseResponse
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.models.User
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @GET("get-user-config")
    suspend fun getUserConfig(): Response <BaseResponse<User>>

    @FormUrlEncoded
    @POST("login")
    suspend fun userLogin(@Field("email") email: String,
                          @Field("password") password: String,
                          @Field("device_name") deviceName: String): Response <BaseResponse<User>>

    /**
     * The caller supplies the target address in url at call time, and each map entry is sent as
     * its own multipart part named by its key.
     */
    @Multipart
    @POST("")
    suspend fun sendResetLink(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody?>,
                              @Url url: String): Response <BaseResponse<String>>

    @Multipart
    @POST("")
    suspend fun resetPassword(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody?>,
                              @Url url: String): Response <BaseResponse<String>>

    @POST("logout")
    suspend fun userLogout(): BaseResponse<User>

    /**
     * Every paging and filter value is a string that Retrofit writes as a query parameter, so
     * callers convert numbers such as limit and offset themselves.
     */
    @GET("get-audit")
    suspend fun getAuditList(@Query("ride_id") rideId: String,
                             @Query("park_id") parkId: String,
                             @Query("searchString") searchString: String,
                             @Query("limit") limit: String,
                             @Query("offset") offset: String
    ): BaseResponse<ArrayList<Audits>>

    @GET("get-audit-numbers")
    suspend fun getAuditNos(): BaseResponse<ArrayList<CommonDropdown>>

    @GET("get-rides")
    suspend fun getRides():ArrayList<CommonDropdown>

    @GET("get-parks")
    suspend fun getParks():ArrayList<CommonDropdown>

    @Multipart
    @POST("update-profile-image")
    suspend fun updateProfilePicture(@Part image: MultipartBody.Part?
    ): Response <BaseResponse<User>>

    @Multipart
    @POST("update-profile")
    suspend fun updateProfileData(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody?>
    ): Response <BaseResponse<User>>

   // Findings
    @GET("get-departments")
    suspend fun getDepartments():ArrayList<CommonDropdown>

    @GET("get-all-categories")
    suspend fun getCategory():ArrayList<CommonDropdown>

    @GET("get-all-severity")
    suspend fun getAllSeverity():ArrayList<String>

    @GET("get-all-status")
    suspend fun getFindingsStatus():ArrayList<String>

    @GET("get-findings-list")
    suspend fun getFindingsList(@Query("limit") limit: String,
                                @Query("status") status: String,
                                @Query("offset") offset: String,
                                @Query("searchString") searchString: String,
                                @Query("audit_no") auditNo: String
    ):BaseResponse<ArrayList<Findings>>

    /**
     * Each element of images is added as a separate part after the field parts, and an empty list
     * adds none.
     */
    @Multipart
    @POST("save-finding")
    suspend fun updateFinding(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody?>,
                              @Part images: List<MultipartBody.Part>
    ): Response <BaseResponse<String>>

    /**
     * A null id leaves the id query parameter out of the request.
     */
    @GET("get-finding-details")
    suspend fun getFindingDetailsById(@Query("id") id: String?): BaseResponse<FindingDetail>

    @Multipart
    @POST("add-finding")
    suspend fun addFinding(@PartMap fields: Map<String, @JvmSuppressWildcards RequestBody?>,
                           @Part images: List<MultipartBody.Part>
    ): Response <BaseResponse<String>>
}
