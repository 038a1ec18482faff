/*
 * Shows the error screen that `SplashFragment.showEmptyFragment` opens when no master token can be
 * obtained, and also serves as a plain page with a menu title bar. A `fromSplash` argument
 * switches it into retry mode. In that mode the activity's `group` view and the title are hidden,
 * and tapping the timeout image restores `group` and replaces the container with a new
 * `SplashFragment`, which restarts the token and settings flow. Without the argument, the title
 * bar shows a menu button whose clicks go to `handleLeftButtonClick`. A back press always finishes
 * the host activity instead of popping the fragment.
 */
package app.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.graphics.toArgb
import androidx.viewbinding.ViewBinding
import app.rentatra.android.MainActivity
import app.rentatra.android.R
import app.rentatra.android.databinding.FragmentEmptyBinding
import appearance.ThemeState
import base.BaseFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import core.ApiClient
import logging.CrashlyticsLogger
import repository.SplashRepository
import theme.AppTheme
import theme.ThemeColors
import titlebar.AMSTitleBarListener

class NoInternetFragment() : BaseFragment(),
    AMSTitleBarListener {

    /**
     * Reuses the empty-state layout; other code casts `getBinding()` to `FragmentEmptyBinding`, so
     * both must stay in step.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return FragmentEmptyBinding.bind(inflater.inflate(R.layout.fragment_empty, container, false))
    }

    /**
     * Builds the same repository type that `SplashFragment` uses, so the base class gets a
     * presenter even though this screen makes no requests.
     */
    override fun createPresenter(): SplashRepository {
        val apiService = ApiClient.getService()
        return SplashRepository(apiService)
    }

    override fun setupListeners() {

    }

    companion object {

    }

    override fun onBackClick() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled from creation, so it takes the place of normal back handling while this fragment
        // is present.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                try {
                    requireActivity().finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Tying the callback to this fragment as lifecycle owner removes it once the fragment is
        // destroyed, and the back behavior of other screens comes back.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    override fun onSearchTextChanged(textValue: String) {

    }

    override fun onSearchClosed() {

    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButton) {
        handleLeftButtonClick(leftButton, this)
    }

    override fun onRightButtonClick(rightButton: AMSTitleBar.RightButton) {

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        // Only dark mode swaps the image and background; light mode keeps the colors set in the
        // layout.
        if (ThemeState.currentMode == AppTheme.Mode.DARK) {
            val img = ThemeColors.noInternetImage()
            (getBinding() as FragmentEmptyBinding).imgTimeout.setImageResource(img)
            (getBinding() as FragmentEmptyBinding).root.setBackgroundColor(ThemeColors.backgroundColor().toArgb())
        }
        // Only the key's presence is checked, so `fromSplash` set to false would also enable retry
        // mode.
        if (bundle != null && bundle.containsKey("fromSplash")) {
            // The host is assumed to be `MainActivity`, because its `group` view is hidden here
            // and restored on retry.
            val mainActivityParent = activity as MainActivity

            mainActivityParent.let { parentActivity ->
                val imagesGroup = parentActivity.group

                imagesGroup.visibility = View.GONE

                (getBinding() as FragmentEmptyBinding).titleBarNointernet.setTitleVisibility(View.GONE)

                (getBinding() as FragmentEmptyBinding).imgTimeout.setOnClickListener {
                    CrashlyticsLogger.log("CustomApp", "onclick")
                    try {
                        // The click may arrive after the fragment is detached; the `isAdded` check
                        // avoids `requireActivity` throwing, and the activity is read again rather
                        // than captured.
                        if (isAdded) {
                            val parentActivity = activity as MainActivity
                            val imagesGroup = parentActivity.group
                            imagesGroup.visibility = View.VISIBLE
                            val fragmentManager = requireActivity().supportFragmentManager
                            val transaction = fragmentManager.beginTransaction()
                            // Replacing with a fresh `SplashFragment` runs its `onViewCreated`
                            // again, which re-reads stored token and settings and chooses the next
                            // request.
                            transaction.replace(R.id.container, SplashFragment())
                            transaction.commit()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }
            }
        } else {
            (getBinding() as FragmentEmptyBinding).titleBarNointernet.setLeftButton(AMSTitleBar.LeftButton.MENU)
            (getBinding() as FragmentEmptyBinding).titleBarNointernet.setTitleBarListener(this)
        }
    }
}
