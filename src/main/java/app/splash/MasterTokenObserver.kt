package app.splash

import android.content.Context
import androidx.lifecycle.Observer
import app.rentatra.android.network.response.MasterTokenResponse
import app.splash.SplashFragment.Companion.showEmptyFragment
import core.ApiResult
import core.AuthStore
import viewmodel.SplashViewModel

/**
 * On success the token is saved, published to AuthStore, and used to load settings. Every other
 * result shows NoInternetFragment.
 */
class MasterTokenObserver(
	private val splashFragment: SplashFragment
) : Observer<ApiResult<*>> {
	override fun onChanged(result: ApiResult<*>) {
		when (result) {
			is ApiResult.Success<*> -> {
				val masterToken =
					(result.data as MasterTokenResponse).access_token
				val sharedPrefs = splashFragment.requireContext().getSharedPreferences(
					"CMS_SHARED_PREFERENCES",
					Context.MODE_PRIVATE
				)
				sharedPrefs.edit().putString("masterToken", masterToken).apply()
				// Pass the token to the next API request
				// Set before loadSettings so later fallbacks that read AuthStore.masterToken use
				// the new token.
				AuthStore.masterToken = masterToken
				// Proceed to settings
				(splashFragment.getBaseViewModel() as SplashViewModel).loadSettings(masterToken)
			}

			is ApiResult.Error<*> -> {
				showEmptyFragment(splashFragment)
			}

			else -> {
				showEmptyFragment(splashFragment)
			}
		}
	}
}
