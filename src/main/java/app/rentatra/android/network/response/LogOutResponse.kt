/*
 * Body of the logout call; Gson ignores any key other than message.
 */
package app.rentatra.android.network.response

data class LogOutResponse(val message: String?)
