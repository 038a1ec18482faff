/*
 * Handles the init API result during splash by deciding whether the cached settings are still
 * current. On success it compares the response's `_id` and `init_updated_at` with the stored
 * settings; if both match, it moves on to `checkForUpdate`. Any mismatch, missing value or parse
 * error reloads settings with `AuthStore.masterToken`. A 419 error whose message starts with the
 * invalid-master-token text asks for a new token instead.
 */
package app.splash

import androidx.lifecycle.Observer
import app.rentatra.android.network.response.InitApiResponse
import app.splash.SplashFragment.Companion.viewModelOf
import com.google.gson.Gson
import core.ApiResult
import core.AuthStore
import core.SettingsManager

class InitResponseObserver(
	private val splashFragment: SplashFragment
) : Observer<ApiResult<*>> {
	override fun onChanged(result: ApiResult<*>) {
		when (result) {
			is ApiResult.Success<*> -> {


				val gson = Gson()
				// Serializing `data` to JSON and parsing it back turns the generic payload into a
				// typed `InitApiResponse`.
				val response = gson.toJson(result.data)
				try {
					if (response != null) {
						val initData: InitApiResponse? =
							gson.fromJson(response, InitApiResponse::class.java)
						val settingsResponse =
							SettingsManager.getInstance()
								.getSettingsResponse(splashFragment.requireContext())

						if (settingsResponse?._id != null && settingsResponse.init_updated_at != null &&
							initData?._id != null && initData.init_updated_at != null &&
							settingsResponse._id == initData._id && settingsResponse.init_updated_at == initData.init_updated_at
						) {
							SplashFragment.checkForUpdate(splashFragment)

							return
						} else {
							viewModelOf(splashFragment).loadSettings(AuthStore.masterToken)
						}
					} else {
						viewModelOf(splashFragment).loadSettings(AuthStore.masterToken)
					}
				} catch (e: Exception) {
					viewModelOf(splashFragment).loadSettings(AuthStore.masterToken)
				}

			}

			is ApiResult.Error<*> -> {


				if (result.code == 419) {
					// A null message becomes the text "null" here and fails the prefix check; the
					// match ignores case.
					if ("${result.errorBody?.message}"
							.startsWith("Unauthenticated. Invalid Master token.", true)
					) {
						viewModelOf(splashFragment).loadToken()
						return
					}
				}

				viewModelOf(splashFragment).loadSettings(AuthStore.masterToken)
			}

			else -> {
				viewModelOf(splashFragment).loadSettings(AuthStore.masterToken)
			}

		}
	}
}
