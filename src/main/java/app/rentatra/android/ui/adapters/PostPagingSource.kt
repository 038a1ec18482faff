/*
 * Pages posts through the repository with the caller's header map, and sends the message of any
 * failed page to the listener.
 */
package app.rentatra.android.ui.adapters

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.rentatra.android.network.response.GetAllPagesResponseList
import listener.PagingListener
import paging.loadPage
import repository.SplashRepository

class PostPagingSource(
    private val repository: SplashRepository,
    private val headers: Map<String, String>,
    private val listener: PagingListener
) : PagingSource<Int, GetAllPagesResponseList>() {

    override suspend fun load(params: LoadParams<Int>) =
        loadPage(params, listener, { page, perPage -> repository.getPosts(headers, page, perPage) }) {
            // Prefers the server's message. Without one, e.g. a dropped connection with no
            // message, the code goes into the fallback text.
            it.errorBody?.message ?: "Posts could not be loaded (${it.code})"
        }

    /**
     * With no refresh key, a refresh starts again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, GetAllPagesResponseList>): Int? = null
}
