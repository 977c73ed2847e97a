/*
 * Helpers used by several screens: a connectivity check, date-string conversion and the current
 * date in a chosen pattern, plus a camera-or-gallery dialog built on AlertDialog. All the date
 * helpers use English month names and SimpleDateFormat's default time zone. None of them keeps any
 * state between calls.
 */
package com.example.wonderlaaudit.utils

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtils {

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is deprecated, hence the suppression. It is null when there is no
        // active network, and that case gives false. Reading it needs the ACCESS_NETWORK_STATE
        // permission.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Rewrites a date from one pattern to another; a date that does not parse comes back as it was.
     */
    fun changeDateFormat(date: String, fromPattern: String, toPattern: String): String {
        return try {
            // A null parse returns the input unchanged, and a ParseException lands in the catch.
            // parse(String) reads only a leading match, so "2025-03-02T10:00" with "yyyy-MM-dd"
            // still becomes "02 Mar 2025" when toPattern is "dd MMM yyyy".
            val parsed = SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(date) ?: return date
            SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed)
        } catch (e: Exception) {
            date
        }
    }

    /**
     * Formats the current moment in the device's default time zone.
     */
    fun getCurrentDate(pattern: String): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(Date())

    /**
     * Asks where a picture comes from: the camera or the gallery.
     */
    @Composable
    fun ImageSourceDialog(onCameraClick: () -> Unit, onGalleryClick: () -> Unit, onDismiss: () -> Unit) {
        // Camera sits in the confirm slot and Gallery in the dismiss slot. Neither button calls
        // onDismiss, so each click handler must close the dialog itself.
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { AppText("Choose image source") },
            confirmButton = { TextButton(onClick = onCameraClick) { AppText("Camera") } },
            dismissButton = { TextButton(onClick = onGalleryClick) { AppText("Gallery") } }
        )
    }
}
