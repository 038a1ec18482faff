/*
 * Checks ValueHolder's three uses under Robolectric, whose ShadowLog records Log output.
 */
package androidx.lifecycle

import androidx.paging.LoadType
import items.PageItem
import loading.LoadStrategyEmpty
import loading.LoadStrategyWithItem
import logging.CrashlyticsLogger
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import settings.DefaultSettingsTransform
import settings.SettingsData

@RunWith(RobolectricTestRunner::class)
class ValueHolderTest {
    private class Item(override val isSingleItem: Boolean) : PageItem

    @Test
    fun settingsVersion3IsReadAndOtherVersionsGiveDefaults() {
        // Only the version contains a 3, so the replace below turns it into version 2 and leaves
        // the other values alone.
        val json = """{"settings_version":3,"cache_duration":60,"features":{"collect_reports":false}}"""
        assertEquals(SettingsData(3, 60, false), ValueHolder(CrashlyticsLogger).parseSettings(JSONObject(json)))
        // Version 2 has no transform, so the JSON's values are ignored. The version-3 parse above
        // logs nothing, so the tag gets exactly one entry from this fallback.
        val defaults = ValueHolder(CrashlyticsLogger).parseSettings(JSONObject(json.replace("3", "2")))
        assertEquals(DefaultSettingsTransform.DEFAULTS, defaults)
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrashlytics").size)
        // An empty object fails at the settings_version read, before any transform is chosen.
        assertThrows(JSONException::class.java) { ValueHolder(CrashlyticsLogger).parseSettings(JSONObject("{}")) }
    }

    @Test
    fun pageItemsPickTheLoadStrategy() {
        val single = Item(true)
        val many = listOf(single, Item(false))
        // One single item gives true; two items, or one item that isn't single, give false.
        assertTrue(ValueHolder(listOf(single)).isSingleItem)
        assertFalse(ValueHolder(many).isSingleItem)
        assertFalse(ValueHolder(listOf(Item(false))).isSingleItem)
        // many starts with a single item, so its strategy keeps the whole list.
        val withItem = ValueHolder(many).createLoadStrategy()
        assertTrue(withItem is LoadStrategyWithItem)
        assertEquals(many, withItem.initialItems())
        // The same items in the other order start empty, since only the first item decides.
        val empty = ValueHolder(listOf(Item(false), single)).createLoadStrategy()
        assertTrue(empty is LoadStrategyEmpty)
        assertEquals(emptyList<PageItem>(), empty.initialItems())
        assertEquals(many, ValueHolder(many).items)
    }

    @Test
    fun loadKeysMustBeNonNullOnlyForPrependAndAppend() {
        // REFRESH accepts a null key and APPEND a non-null one. Both null-key cases below must
        // throw with the require message.
        assertEquals(null, ValueHolder(LoadType.REFRESH, null).value)
        assertEquals(2, ValueHolder(LoadType.APPEND, 2).value)
        for (type in listOf(LoadType.PREPEND, LoadType.APPEND)) {
            val error = assertThrows(IllegalArgumentException::class.java) { ValueHolder(type, null) }
            assertEquals("Key must be non-null for prepend/append", error.message)
        }
    }
}
