package views

import android.view.View
import androidx.core.view.ViewCompat

object ViewSupport {
    object Api21 {
        fun setInsetsListener(view: View, listener: (View, ViewInsets) -> ViewInsets) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                listener(v, ViewInsets(insets)).insets
            }
        }
    }
}
