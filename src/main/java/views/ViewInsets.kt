package views

import androidx.core.view.WindowInsetsCompat

class ViewInsets(val insets: WindowInsetsCompat) {
    fun getInsets(type: Int) = insets.getInsets(type)

    object Type {
        fun statusBars() = WindowInsetsCompat.Type.statusBars()
    }
}
