/*
 * Gives the dashboard screens a single singleton entry point to ApiService for audits, findings,
 * lookup lists and profile edits; every method forwards its arguments unchanged and returns what
 * the service returns. Some results come wrapped in Retrofit's Response, so callers can check the
 * HTTP status, while others return only the parsed body.
 */
package com.example.wonderlaaudit.repository

import com.example.wonderlaaudit.models.Audits
import com.example.wonderlaaudit.models.BaseResponse
import com.example.wonderlaaudit.models.CommonDropdown
import com.example.wonderlaaudit.models.FindingDetail
import com.example.wonderlaaudit.models.Findings
import com.example.wonderlaaudit.models.User
import com.example.wonderlaaudit.retrofit.ApiService

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

@Singleton
class DashBoardRepository @Inject constructor(private val apiService: ApiService) {

    /**
     * limit and offset are strings and are not checked or parsed here, so a caller's paging values
     * go to the server as given.
     */
    suspend fun getAuditList(
        rideId: String,
        parkId: String,
        searchString: String,
        limit: String,
        offset: String
    ): BaseResponse<ArrayList<Audits>> {
        return apiService.getAuditList(rideId,parkId, searchString, limit, offset)
    }

    /**
     * Argument order differs from getAuditList: limit comes first, and offSet sits third, between
     * status and searchString.
     */
    suspend fun getFindingsList(limit: String, status: String, offSet : String, searchString : String, auditNo : String): BaseResponse<ArrayList<Findings>> {
        return apiService.getFindingsList(limit, status, offSet, searchString,auditNo)
    }

    suspend fun getDepartments(): ArrayList<CommonDropdown> {
        return apiService.getDepartments()
    }

    suspend fun getParks() : ArrayList<CommonDropdown>{
        return apiService.getParks()
    }

    suspend fun getRides(): ArrayList<CommonDropdown>{
        return apiService.getRides()
    }

    suspend fun getFindingsStatus(): ArrayList<String>{
        return apiService.getFindingsStatus()
    }

    suspend fun getAllSeverity(): ArrayList<String>{
        return apiService.getAllSeverity()
    }

    suspend fun getAuditNos(): BaseResponse<ArrayList<CommonDropdown>>{
        return apiService.getAuditNos()
    }

    suspend fun getFindingDetailsById(id : String) : BaseResponse<FindingDetail>{
        return apiService.getFindingDetailsById(id)
    }

    /**
     * fields carries the text form parts keyed by name and imageList the file parts; updateFinding
     * takes the same shape.
     */
    suspend fun addFinding(fields : Map<String, RequestBody>, imageList : List<MultipartBody.Part>) : Response<BaseResponse<String>>{
        return apiService.addFinding(fields, imageList)
    }

    suspend fun updateFinding(fields : Map<String, RequestBody>, imageList : List<MultipartBody.Part>) : Response<BaseResponse<String>>{
        return apiService.updateFinding(fields, imageList)
    }

    suspend fun getCategory() : ArrayList<CommonDropdown>{
        return apiService.getCategory()
    }

    /**
     * The image part is nullable and is forwarded as null when absent.
     */
    suspend fun updateProfilePicture(image : MultipartBody.Part?) : Response<BaseResponse<User>>{
        return apiService.updateProfilePicture(image)
    }

    suspend fun updateProfileData(fields : Map<String, RequestBody>) : Response<BaseResponse<User>>{
        return apiService.updateProfileData(fields)
    }
}
