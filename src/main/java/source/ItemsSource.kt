/*
 * Items with a single-item flag, and the strategy that decides the starting list.
 */
package source

import loading.LoadStrategy

interface ItemsSource {
    val isSingleItem: Boolean

    fun createLoadStrategy(): LoadStrategy

    val items: List<*>
}
