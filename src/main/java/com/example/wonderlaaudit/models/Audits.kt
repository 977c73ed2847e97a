/*
 * Holds one audit as Gson reads it from snake_case JSON keys, with finding counts as Ints;
 * Serializable lets it be put in an Intent or Bundle extra.
 */
package com.example.wonderlaaudit.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Audits(
    @SerializedName("audit_id") val auditId: String?,
    @SerializedName("audit_no") val auditNo: String,
    val location: String,
    val ride: String,
    @SerializedName("created_date") val createdDate: String,
    @SerializedName("completed_no_findings") val completedNoFindings: Int,
    @SerializedName("total_no_findings") val totalNoFindings: Int
) : Serializable
