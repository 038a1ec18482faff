/*
 * Holds one untyped value that callers read in three ways: as the logger handed to a settings
 * transform, as a list of PageItem for ItemsSource, or as a paging key checked when built. No
 * member checks the type up front, so each one casts when called and throws ClassCastException on
 * a holder made for another use.
 */
package androidx.lifecycle

import androidx.paging.LoadType
import items.PageItem
import loading.LoadStrategy
import loading.LoadStrategyEmpty
import loading.LoadStrategyWithItem
import logging.CrashlyticsLogger
import org.json.JSONObject
import settings.DefaultSettingsTransform
import settings.SettingsData
import settings.SettingsTransform
import settings.SettingsTransformV3
import source.ItemsSource

/**
 * Wraps a single value that serves either as the source for settings parsing,
 * as a list of page items, or as a load key.
 */
class ValueHolder : ItemsSource {
   @JvmField
   var value: Any?

   constructor(value: Any?) {
      this.value = value
   }

   constructor(type: LoadType, value: Any?) {
      this.value = value
      // A null key is allowed only for REFRESH. The value is stored before the check, but a
      // constructor that throws leaves no object behind.
      require(type == LoadType.REFRESH || value != null) {
         "Key must be non-null for prepend/append"
      }
   }

   fun parseSettings(json: JSONObject): SettingsData {
      val settingsVersion = json.getInt("settings_version")
      // Only version 3 has its own transform. Any other number logs one line and falls back to
      // fixed defaults. A missing settings_version throws JSONException before any transform is
      // chosen.
      val settingsJsonTransform: SettingsTransform = when (settingsVersion) {
         3 -> SettingsTransformV3()
         else -> {
            CrashlyticsLogger.log(
               "FirebaseCrashlytics",
               "Could not determine SettingsJsonTransform for settings version $settingsVersion. Using default settings values.",
               null
            )
            DefaultSettingsTransform()
         }
      }

      return settingsJsonTransform.parseSettings(value as CrashlyticsLogger, json)
   }

   /**
    * True only for a one-element list whose item is itself single, e.g. [single] but not [single,
    * other].
    */
   override val isSingleItem: Boolean
      get() = (value as List<PageItem>)
   .let { it.size == 1 && it[0].isSingleItem }
   /**
    * Only the first item decides. [single, other] gives LoadStrategyWithItem with the whole list,
    * and [other, single] gives LoadStrategyEmpty. An empty list throws IndexOutOfBoundsException.
    */
   override fun createLoadStrategy(): LoadStrategy
   = ( if ((value as List<PageItem>)[0].isSingleItem ) LoadStrategyWithItem((value as List<PageItem>))
   else LoadStrategyEmpty((value as List<PageItem>)) )
   override val items get() = value as List<*>

}
