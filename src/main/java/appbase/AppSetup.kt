/*
 * Prepares process-wide state at start: the API base URL, and the first theme mode taken from the
 * system's night setting.
 */
package appbase

import android.app.Application
import android.content.res.Configuration
import app.rentatra.android.R
import appearance.ThemeState
import core.ApiClient
import theme.AppTheme

object AppSetup {
    fun install(app: Application) {
        // Must run before ApiClient.getService, because the empty default is not a URL that
        // Retrofit accepts.
        ApiClient.baseUrl = app.getString(R.string.api_base_url)
        // Masking keeps only the night bits, so both NO and UNDEFINED give LIGHT.
        val night = app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        ThemeState.currentMode =
            if (night == Configuration.UI_MODE_NIGHT_YES) AppTheme.Mode.DARK else AppTheme.Mode.LIGHT
    }
}
