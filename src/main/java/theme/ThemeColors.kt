/*
 * Fixed values with no light variant; each call returns the same result.
 */
package theme

import androidx.compose.ui.graphics.Color
import app.rentatra.android.R

/** The dark-mode looks of the no-internet screen. */
object ThemeColors {
    fun noInternetImage() = R.drawable.no_internet_dark

    fun backgroundColor() = Color(0xFF121212)
}
