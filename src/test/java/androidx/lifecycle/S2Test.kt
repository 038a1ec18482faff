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
class S2Test {
    private class Item(override val isSingleItem: Boolean) : PageItem

    @Test
    fun settingsVersion3IsReadAndOtherVersionsGiveDefaults() {
        val json = """{"settings_version":3,"cache_duration":60,"features":{"collect_reports":false}}"""
        assertEquals(SettingsData(3, 60, false), s_2(CrashlyticsLogger).a(JSONObject(json)))
        val defaults = s_2(CrashlyticsLogger).a(JSONObject(json.replace("3", "2")))
        assertEquals(DefaultSettingsTransform.DEFAULTS, defaults)
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrashlytics").size)
        assertThrows(JSONException::class.java) { s_2(CrashlyticsLogger).a(JSONObject("{}")) }
    }

    @Test
    fun pageItemsPickTheLoadStrategy() {
        val single = Item(true)
        val many = listOf(single, Item(false))
        assertTrue(s_2(listOf(single)).isSingleItem)
        assertFalse(s_2(many).isSingleItem)
        assertFalse(s_2(listOf(Item(false))).isSingleItem)
        val withItem = s_2(many).createLoadStrategy()
        assertTrue(withItem is LoadStrategyWithItem)
        assertEquals(many, withItem.initialItems())
        val empty = s_2(listOf(Item(false), single)).createLoadStrategy()
        assertTrue(empty is LoadStrategyEmpty)
        assertEquals(emptyList<PageItem>(), empty.initialItems())
        assertEquals(many, s_2(many).items)
    }

    @Test
    fun loadKeysMustBeNonNullOnlyForPrependAndAppend() {
        assertEquals(null, s_2(LoadType.REFRESH, null).m)
        assertEquals(2, s_2(LoadType.APPEND, 2).m)
        for (type in listOf(LoadType.PREPEND, LoadType.APPEND)) {
            val error = assertThrows(IllegalArgumentException::class.java) { s_2(type, null) }
            assertEquals("Key must be non-null for prepend/append", error.message)
        }
    }
}
