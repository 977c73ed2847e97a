/*
 * Creates the app-wide SharedPreferenceManager once in Application.onCreate and exposes it through
 * a companion property that screens read directly.
 */
package com.example.wonderlaaudit

import android.app.Application
import com.example.wonderlaaudit.utils.SharedPreferenceManager
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class WonderlaApp : Hilt_WonderlaApp() {

    override fun onCreate() {
        super.onCreate()
        sharedPreferenceManager = SharedPreferenceManager(this)
    }

    companion object {
        /**
         * Being lateinit, reading it before Application.onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sharedPreferenceManager: SharedPreferenceManager
    }
}
