/*
 * Shared theme mode; LIGHT until AppSetup.install reads the system's night setting.
 */
package appearance

import theme.AppTheme

object ThemeState {
    var currentMode = AppTheme.Mode.LIGHT
}
