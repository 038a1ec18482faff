/*
 * Writes messages to Android's debug log under the given tag, with an optional throwable.
 */
package logging

import android.util.Log

object CrashlyticsLogger {
    fun log(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }
}
