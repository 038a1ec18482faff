/*
 * Parsed settings: the version, the cache duration and whether reports are collected.
 */
package settings

data class SettingsData(val settingsVersion: Int, val cacheDuration: Int, val collectReports: Boolean)
