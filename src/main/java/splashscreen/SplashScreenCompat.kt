/*
 * Moves the activity from its starting theme to the post-splash theme.
 */
package splashscreen

import android.app.Activity
import app.rentatra.android.R

/** Leaves the starting theme for the theme that it names as postSplashScreenTheme. */
open class SplashScreenCompat(private val activity: Activity) {
    open fun install() {
        // Reads the attribute from the current theme and recycles the array before setTheme. Views
        // already inflated keep their old styling.
        val attributes = activity.theme.obtainStyledAttributes(intArrayOf(R.attr.postSplashScreenTheme))
        val theme = attributes.getResourceId(0, 0)
        attributes.recycle()
        activity.setTheme(theme)
    }
}
