/*
 * Loads posts by item offset with the user's token. It tells the listener on a 401 and turns HTTP
 * and network failures into LoadResult.Error.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.rentatra.android.network.response.GetAllPagesResponseList
import core.ApiService
import java.io.IOException
import listener.LogoutListener
import retrofit2.HttpException

/** Pages the posts with the user's token; a 401 means the user is signed out. */
class LogoutPagingSource(
    private val api: ApiService,
    private val token: String,
    private val listener: LogoutListener
) : PagingSource<Int, GetAllPagesResponseList>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GetAllPagesResponseList> {
        // A null key marks the first load at offset 0; with loadSize 30 that asks for page 1.
        val offset = params.key ?: 0
        return try {
            val response = api.getPosts(
                mapOf("Authorization" to "Bearer $token"),
                pageNumber(offset, params.loadSize),
                params.loadSize
            )
            // The listener is told first, and the load still returns an error, because a 401 is
            // not successful.
            if (response.code() == 401) listener.onLogout()
            // A null body counts as an empty page, which ends paging.
            if (response.isSuccessful) pageAt(offset, params.loadSize, response.body().orEmpty())
            else LoadResult.Error(HttpException(response))
        } catch (e: IOException) {
            // Only IOException is caught; other exceptions propagate out of load.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, GetAllPagesResponseList>): Int? = null
}
