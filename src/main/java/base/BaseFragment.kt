/*
 * Base for screens that build a view binding in onCreateView, wire listeners every time the view
 * is created, and run onFirstLoad once per fragment instance. Subclasses supply the binding and
 * the SplashRepository behind a fragment-scoped SplashViewModel.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import repository.SplashRepository
import viewmodel.SplashViewModel

abstract class BaseFragment : Fragment() {
    /**
     * Set in onCreateView; getBinding throws NullPointerException before then.
     */
    private var binding: ViewBinding? = null
    /**
     * Survives view recreation, e.g. a return from the back stack, so onFirstLoad does not run
     * again while setupListeners does.
     */
    private var loaded = false

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    abstract fun createPresenter(): SplashRepository

    abstract fun setupListeners()

    open fun onFirstLoad() {}

    fun getBinding(): ViewBinding = binding!!

    /**
     * The factory runs only when this fragment has no SplashViewModel yet. Later calls return the
     * stored one, so createPresenter is not called again.
     */
    fun getBaseViewModel(): ViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = SplashViewModel(createPresenter()) as T
    })[SplashViewModel::class.java]

    fun handleLeftButtonClick(leftButton: AMSTitleBar.LeftButton, fragment: Fragment) {
        // Only MENU opens the options menu; other buttons are ignored.
        if (leftButton == AMSTitleBar.LeftButton.MENU) fragment.requireActivity().openOptionsMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createBinding(inflater, container)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        if (!loaded) {
            loaded = true
            onFirstLoad()
        }
    }
}
