/*
 * Decides which items a list starts with. ValueHolder.createLoadStrategy chooses between the full
 * list and an empty start by looking at the first item.
 */
package loading

import items.PageItem

interface LoadStrategy {
    fun initialItems(): List<PageItem>
}

/** Starts with the given items. */
class LoadStrategyWithItem(private val items: List<PageItem>) : LoadStrategy {
    override fun initialItems() = items
}

/** Starts with no items; they are loaded later. */
class LoadStrategyEmpty(items: List<PageItem>) : LoadStrategy {
    override fun initialItems() = emptyList<PageItem>()
}
