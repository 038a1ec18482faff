/*
 * Shows the home layout inside the BaseFragment lifecycle and wires no listeners.
 */
package app.splash

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.rentatra.android.R
import base.BaseFragment
import core.ApiClient
import repository.SplashRepository

/** Where the splash ends. */
class HomeFragment : BaseFragment() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // ViewBinding has one method, getRoot, so a lambda returning the inflated view serves as
        // the binding.
        return ViewBinding { view }
    }

    /**
     * Called only when BaseFragment's view-model factory first runs.
     */
    override fun createPresenter() = SplashRepository(ApiClient.getService())

    override fun setupListeners() {
    }
}
