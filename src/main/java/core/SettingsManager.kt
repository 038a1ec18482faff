/*
 * Serves settings from memory. The cache is filled either by SettingsObserver after a successful
 * call or lazily from preferences.
 */
package core

import android.content.Context
import app.rentatra.android.network.response.settingsResponse.SettingsResponse
import com.google.gson.Gson
import prefs.PreferenceUtils

/**
 * Holds the app settings in memory, loaded from the stored "settingsData" when not cached.
 */
class SettingsManager private constructor() {
    var cache: SettingsResponse? = null

    fun getSettingsResponse(context: Context): SettingsResponse? {
        if (cache == null) {
            // While nothing is cached, each call reads preferences again; an empty or missing
            // entry leaves the result null.
            val json = PreferenceUtils.getValue(context, "settingsData")
            if (json.isNotEmpty()) cache = Gson().fromJson(json, SettingsResponse::class.java)
        }
        return cache
    }

    companion object {
        /**
         * Created eagerly, so every caller shares one cache.
         */
        private val instance = SettingsManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
