/*
 * Reads a string from CMS_SHARED_PREFERENCES; a missing key gives an empty string.
 */
package prefs

import android.content.Context

object PreferenceUtils {
    fun getValue(context: Context, key: String): String =
        context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString(key, "") ?: ""
}
