/*
 * Runs app-wide setup at start: after the base class starts, it opens private preferences and
 * installs AppSetup.
 */
package app.rentatra.android

import android.content.Context
import android.content.SharedPreferences

import appbase.AppSetup
import appbase.BaseApplication

import java.util.Locale

open class MainApplication : BaseApplication() {
    /**
     * Assigned in onCreate, so reading it earlier throws.
     */
    lateinit var prefs: SharedPreferences

    final override fun onCreate() {
        super.onCreate()
        prefs = applicationContext.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE)
        val amsClientId = prefs.getString("AMS_CLIENT_ID", "")
        val amsClientSecret = prefs.getString("AMS_CLIENT_SECRET", "")

        AppSetup.install(this)

        // Language
        Locale.getDefault().language
    }


}
