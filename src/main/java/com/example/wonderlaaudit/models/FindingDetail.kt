/*
 * Carries the full record of one finding as Gson reads it: who and when, where (park, department,
 * category, location), severity and dates, the two file URLs with their edited forms and the
 * recommendation file, and the text blocks for finding, recommendation, issue, correction, user
 * response and action. Every field is a nullable String, including the repeated flag.
 */
package com.example.wonderlaaudit.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor; Gson builds through it,
 * so keys absent from the JSON stay null.
 */
data class FindingDetail(
    val id: String? = null,
    val status: String? = null,
    @SerializedName("finding_date") val findingDate: String? = null,
    @SerializedName("updated_by_name") val updatedByName: String? = null,
    @SerializedName("park_name") val parkName: String? = null,
    @SerializedName("department_name") val departmentName: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    val severity: String? = null,
    val location: String? = null,
    @SerializedName("is_repeated") val isRepeated: String? = null,
    @SerializedName("target_date") val targetDate: String? = null,
    @SerializedName("close_date") val closeDate: String? = null,
    @SerializedName("file1_url") val file1Url: String? = null,
    @SerializedName("file2_url") val file2Url: String? = null,
    @SerializedName("edit_file1_url") val editFile1Url: String? = null,
    @SerializedName("edit_file2_url") val editFile2Url: String? = null,
    @SerializedName("recommendation_file_url") val recommendationFileUrl: String? = null,
    @SerializedName("findings_text") val findingsText: String? = null,
    @SerializedName("recommendation_text") val recommendationText: String? = null,
    val issue: String? = null,
    val correction: String? = null,
    @SerializedName("user_response") val userResponse: String? = null,
    val action: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
) : Serializable
