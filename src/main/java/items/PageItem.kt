/*
 * Marks the list items that ValueHolder inspects to pick a load strategy.
 */
package items

interface PageItem {
    val isSingleItem: Boolean
}
