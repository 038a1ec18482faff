package app.rentatra.android.ui.adapters

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.rentatra.android.R
import app.rentatra.android.network.response.Tags
import core.ApiResult
import listener.PagingListener
import paging.pageAt
import paging.pageNumber
import repository.SplashRepository

class TagspagingSource(
    private val repository: SplashRepository,
    private val headers: Map<String, String>,
    private val listener: PagingListener,
    private val context: Context
) : PagingSource<Int, Tags>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Tags> {
        val offset = params.key ?: 0
        return when (val result = repository.getTags(headers, pageNumber(offset, params.loadSize), params.loadSize)) {
            is ApiResult.Success -> pageAt(offset, params.loadSize, result.data)
            is ApiResult.Error -> {
                val message = context.getString(R.string.tags_error)
                listener.onPagingError(message)
                LoadResult.Error(Exception(message))
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Tags>): Int? = null
}
