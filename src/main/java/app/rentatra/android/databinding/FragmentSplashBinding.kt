/*
 * Wraps the splash layout's root view, with no child views exposed to the code.
 */
package app.rentatra.android.databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/** Binding of fragment_splash, written by hand: the build has no view-binding generator. */
class FragmentSplashBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentSplashBinding(view)
    }
}
