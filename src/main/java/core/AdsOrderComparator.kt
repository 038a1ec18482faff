/*
 * Sorts ad slots by ascending order. compareValues puts a null order before any number, e.g. 2,
 * null, 1 sorts to null, 1, 2.
 */
package core

import app.rentatra.android.network.response.settingsResponse.AppMonetizationData

class AdsOrderComparator : Comparator<AppMonetizationData> {
    override fun compare(first: AppMonetizationData, second: AppMonetizationData) =
        compareValues(first.order, second.order)
}
