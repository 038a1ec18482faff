/*
 * One tag as the tags endpoints return it, in both searched and paged lists.
 */
package app.rentatra.android.network.response

data class Tags(val id: Int, val name: String?)
