/*
 * Carries call results from SplashRepository to callers such as SettingsObserver and loadPage,
 * which branch on Success or Error.
 */
package core

/**
 * Result of one API call: the parsed body, or the HTTP code (0 when no answer came) with the
 * server's error message.
 */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()

    data class Error<T>(val code: Int, val errorBody: ErrorBody?) : ApiResult<T>()

    data class ErrorBody(val message: String?)
}
