/*
 * One row of the findings list as Gson reads it; Serializable so it can travel in the
 * "findingsObj" Intent extra.
 */
package com.example.wonderlaaudit.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Findings(
    @SerializedName("finding_id") val findingId: String?,
    @SerializedName("finding_number") val findingNumber: String?,
    val title: String?,
    @SerializedName("ride_name") val rideName: String?
) : Serializable
