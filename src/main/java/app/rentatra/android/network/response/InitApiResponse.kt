/*
 * Body of the init call, with field names matching the JSON keys that Gson reads.
 */
package app.rentatra.android.network.response

data class InitApiResponse(val _id: String?, val init_updated_at: String?)
