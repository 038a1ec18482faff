/*
 * Light or dark mode, chosen at start by AppSetup and held in ThemeState.
 */
package theme

object AppTheme {
    enum class Mode { LIGHT, DARK }
}
