/*
 * Wraps one private SharedPreferences file holding string values by key plus fixed keys for the
 * email, the password and the keep-signed-in flag. Every setter writes at once through apply().
 */
package com.example.wonderlaaudit.utils

import android.content.Context

/**
 * The app's stored values: the token and the user (as JSON), the sign-in email and password and
 * the "keep me signed in" flag.
 */
class SharedPreferenceManager(context: Context) {
    /**
     * A private file named "wonderla_audit", readable only by this app.
     */
    private val preferences = context.getSharedPreferences("wonderla_audit", Context.MODE_PRIVATE)

    /**
     * Returns null for a key that was never saved.
     */
    fun getStringData(key: String): String? = preferences.getString(key, null)

    fun saveStringData(key: String, value: String) {
        // apply() updates the in-memory copy at once and writes to disk later, so a read straight
        // after this call already sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    fun saveEmail(email: String) = saveStringData("email", email)

    fun savePassword(password: String) = saveStringData("password", password)

    fun saveKeepSignedIn(keepSignedIn: Boolean) {
        preferences.edit().putBoolean("keep_signed_in", keepSignedIn).apply()
    }

    /**
     * Returns false until a value has been saved.
     */
    fun isKeepSignedIn(): Boolean = preferences.getBoolean("keep_signed_in", false)
}
