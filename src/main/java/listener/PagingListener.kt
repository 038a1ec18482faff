/*
 * Receives the text of each failed page from loadPage, once per failure.
 */
package listener

interface PagingListener {
    fun onPagingError(message: String)
}
