/*
 * One ad slot from the settings; AdsOrderComparator sorts slots by order, with a null order first.
 */
package app.rentatra.android.network.response.settingsResponse

data class AppMonetizationData(val type: String?, val adStatus: String?, val androidAdUnitId: String?, val order: Int?)
