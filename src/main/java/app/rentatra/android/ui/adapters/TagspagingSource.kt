/*
 * Pages tags the same way as the posts source, but every failure shows the fixed tags_error string
 * from the context's resources.
 */
package app.rentatra.android.ui.adapters

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.rentatra.android.R
import app.rentatra.android.network.response.Tags
import listener.PagingListener
import paging.loadPage
import repository.SplashRepository

class TagspagingSource(
    private val repository: SplashRepository,
    private val headers: Map<String, String>,
    private val listener: PagingListener,
    private val context: Context
) : PagingSource<Int, Tags>() {

    override suspend fun load(params: LoadParams<Int>) =
        loadPage(params, listener, { page, perPage -> repository.getTags(headers, page, perPage) }) {
            // The server's message and code are ignored here, so every failure reads the same to
            // the listener.
            context.getString(R.string.tags_error)
        }

    /**
     * With no refresh key, a refresh starts again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Tags>): Int? = null
}
