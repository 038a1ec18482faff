package views

import android.view.Window
import androidx.core.view.WindowCompat

object WindowConfig {
    fun configure(window: Window, decorFits: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFits)
    }
}
