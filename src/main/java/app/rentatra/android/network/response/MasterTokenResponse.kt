/*
 * Body of the token request; Gson fills access_token from the key of that name.
 */
package app.rentatra.android.network.response

data class MasterTokenResponse(val access_token: String)
