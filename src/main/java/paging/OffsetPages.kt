package paging

import androidx.paging.PagingSource

/**
 * Keys are item offsets. The first load asks for 3 pages and later ones for one, so the offset is a
 * whole number of loads and maps to the server's page number without repeats.
 */
fun pageNumber(offset: Int, loadSize: Int) = offset / loadSize + 1

fun <T : Any> pageAt(offset: Int, loadSize: Int, items: List<T>) = PagingSource.LoadResult.Page(
    data = items,
    prevKey = null,
    nextKey = if (items.size < loadSize) null else offset + items.size
)
