/*
 * Switches the activity's resources to a saved language code, so later resource lookups use that
 * locale.
 */
package app.rentatra.android.base

import androidx.fragment.app.FragmentActivity
import java.util.Locale

open class BaseActivity : FragmentActivity() {
    /** Shows the app in the saved language; "0" (nothing saved) keeps the device's locale. */
    fun setLocale(language: String) {
        if (language == "0") return
        // The configuration object is changed in place and then pushed back, so the resources
        // reload for the new locale.
        val configuration = resources.configuration
        configuration.setLocale(Locale(language))
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
