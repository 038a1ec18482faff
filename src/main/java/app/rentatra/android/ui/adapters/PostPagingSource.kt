package app.rentatra.android.ui.adapters

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.rentatra.android.network.response.GetAllPagesResponseList
import core.ApiResult
import listener.PagingListener
import paging.pageAt
import paging.pageNumber
import repository.SplashRepository

class PostPagingSource(
    private val repository: SplashRepository,
    private val headers: Map<String, String>,
    private val listener: PagingListener
) : PagingSource<Int, GetAllPagesResponseList>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GetAllPagesResponseList> {
        val offset = params.key ?: 0
        return when (val result = repository.getPosts(headers, pageNumber(offset, params.loadSize), params.loadSize)) {
            is ApiResult.Success -> pageAt(offset, params.loadSize, result.data)
            is ApiResult.Error -> {
                val message = result.errorBody?.message ?: "Posts could not be loaded (${result.code})"
                listener.onPagingError(message)
                LoadResult.Error(Exception(message))
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, GetAllPagesResponseList>): Int? = null
}
