/*
 * One category as Gson reads it from the categories list; a missing name stays null.
 */
package app.rentatra.android.network.response

data class Categories(val id: Int, val name: String?)
