/*
 * Versioned parsers from settings JSON to SettingsData; ValueHolder.parseSettings picks one by
 * settings_version.
 */
package settings

import logging.CrashlyticsLogger
import org.json.JSONObject

interface SettingsTransform {
    fun parseSettings(logger: CrashlyticsLogger, json: JSONObject): SettingsData
}

/** Reads the version-3 settings JSON; missing values keep the defaults. */
class SettingsTransformV3 : SettingsTransform {
    override fun parseSettings(logger: CrashlyticsLogger, json: JSONObject): SettingsData {
        val defaults = DefaultSettingsTransform.DEFAULTS
        // settings_version is required, and a missing one throws JSONException. Example:
        // cache_duration 60 with features.collect_reports false gives SettingsData(3, 60, false),
        // while an absent features object keeps collectReports true.
        return SettingsData(
            json.getInt("settings_version"),
            json.optInt("cache_duration", defaults.cacheDuration),
            json.optJSONObject("features")?.optBoolean("collect_reports", defaults.collectReports)
                ?: defaults.collectReports
        )
    }
}

/** Used for a settings version that has no transform of its own. */
class DefaultSettingsTransform : SettingsTransform {
    /**
     * Returned for every input; the JSON is never read.
     */
    override fun parseSettings(logger: CrashlyticsLogger, json: JSONObject) = DEFAULTS

    companion object {
        val DEFAULTS = SettingsData(settingsVersion = 0, cacheDuration = 3600, collectReports = true)
    }
}
