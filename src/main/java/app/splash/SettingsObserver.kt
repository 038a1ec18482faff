/*
 * Handles the settings call's result for the splash screen.
 */
package app.splash

import android.content.Context
import androidx.lifecycle.Observer
import app.rentatra.android.network.response.settingsResponse.SettingsResponse
import app.splash.SplashFragment.Companion.showEmptyFragment
import com.google.gson.Gson
import core.ApiResult
import core.SettingsManager

/**
 * On success the settings are saved as "settingsData", cached, and the update check follows. Every
 * other result shows NoInternetFragment.
 */
class SettingsObserver(
    private val splashFragment: SplashFragment
) : Observer<ApiResult<*>> {
    override fun onChanged(result: ApiResult<*>) {
        if (result is ApiResult.Success<*>) {
            // Success data is taken to be a SettingsResponse; any other type throws
            // ClassCastException.
            val settings = result.data as SettingsResponse
            // Written to the same preference file and key that PreferenceUtils and SettingsManager
            // read, so a later start can restore the settings without a call. apply writes in the
            // background.
            splashFragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("settingsData", Gson().toJson(settings)).apply()
            // Setting the cache directly means readers in this process don't wait on that
            // background write.
            SettingsManager.getInstance().cache = settings
            SplashFragment.checkForUpdate(splashFragment)
        } else {
            showEmptyFragment(splashFragment)
        }
    }
}
