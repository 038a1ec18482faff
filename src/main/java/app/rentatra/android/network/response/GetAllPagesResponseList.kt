package app.rentatra.android.network.response

/** A page or a post. */
data class GetAllPagesResponseList(val id: Int, val title: String?, val content: String?)
