/*
 * Gives typed access to the no-internet layout's title bar and timeout image for the fragment that
 * shows them.
 */
package app.rentatra.android.databinding

import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import app.rentatra.android.R
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** Binding of fragment_empty, written by hand: the build has no view-binding generator. */
class FragmentEmptyBinding private constructor(
    private val rootView: View,
    val titleBarNointernet: AMSTitleBar,
    val imgTimeout: ImageView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Each child is looked up once, when bound, and the fields keep pointing at those same
         * views.
         */
        @JvmStatic
        fun bind(view: View) = FragmentEmptyBinding(
            view,
            view.findViewById(R.id.title_bar_nointernet),
            view.findViewById(R.id.img_timeout)
        )
    }
}
