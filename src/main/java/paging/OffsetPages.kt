/*
 * Offset-key paging shared by the sources: it turns an offset into a server page, builds the Page
 * with the next offset, and reports failures.
 */
package paging

import androidx.paging.PagingSource
import core.ApiResult
import listener.PagingListener

/**
 * Keys are item offsets. The first load asks for 3 pages and later ones for one, so the offset is a
 * whole number of loads and maps to the server's page number without repeats.
 */
fun pageNumber(offset: Int, loadSize: Int) = offset / loadSize + 1

/**
 * With page size 10, the first load asks for page 1 with 30 items, and a full answer sets nextKey
 * to 30. The next load of 10 then asks for page 30 / 10 + 1 = 4. Fewer items than asked, even
 * zero, ends paging. prevKey is always null, so nothing loads before the start.
 */
fun <T : Any> pageAt(offset: Int, loadSize: Int, items: List<T>) = PagingSource.LoadResult.Page(
    data = items,
    prevKey = null,
    nextKey = if (items.size < loadSize) null else offset + items.size
)

/** Loads the page at the key's offset; a refused page's message goes to the listener. */
suspend fun <T : Any> loadPage(
    params: PagingSource.LoadParams<Int>,
    listener: PagingListener,
    fetch: suspend (page: Int, perPage: Int) -> ApiResult<List<T>>,
    message: (ApiResult.Error<List<T>>) -> String
): PagingSource.LoadResult<Int, T> {
    val offset = params.key ?: 0
    return when (val result = fetch(pageNumber(offset, params.loadSize), params.loadSize)) {
        is ApiResult.Success -> pageAt(offset, params.loadSize, result.data)
        is ApiResult.Error -> {
            // The message is built once and used for both the listener and the exception.
            val text = message(result)
            listener.onPagingError(text)
            PagingSource.LoadResult.Error(Exception(text))
        }
    }
}
