/*
 * Settings body from the settings call, stored as JSON under settingsData and cached by
 * SettingsManager.
 */
package app.rentatra.android.network.response.settingsResponse

data class SettingsResponse(
    val _id: String?,
    val init_updated_at: String?,
    val general1: General1?,
    val appMonetizationData: List<AppMonetizationData>?
) {
    data class General1(val force_app_to_update_latest_version: Int?)
}
