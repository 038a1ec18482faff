/*
 * Runs the startup sequence: loads a master token, settings or init data, may check for an update,
 * caches ad data, then opens `HomeFragment`. `onViewCreated` reads the stored token and settings,
 * stores the token in `AuthStore`, starts exactly one view-model request and observes three result
 * streams. `InitResponseObserver` calls `checkForUpdate` when the cached settings match the init
 * data. A forced immediate update goes through `updateLauncher`; in every other case the next step
 * is `showAppOpenAd`. That method sorts and caches monetization data, then steps through the
 * active `app_open` entries with `showAdAt`, which ends in `navigateToHome`.
 */
package app.splash

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.rentatra.android.R
import app.rentatra.android.databinding.FragmentSplashBinding
import app.rentatra.android.network.response.settingsResponse.AppMonetizationData
import app.rentatra.android.network.response.settingsResponse.SettingsResponse
import base.BaseFragment
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import core.AdsOrderComparator
import core.ApiClient
import core.AuthStore
import core.SettingsManager
import logging.CrashlyticsLogger
import prefs.PreferenceUtils
import repository.SplashRepository
import session.SessionTracker
import tasks.TaskRunner
import viewmodel.SplashViewModel

class SplashFragment : BaseFragment() {

    /**
     * Used only by `showAdAt` to move each step onto a background task and back to the main
     * thread.
     */
    private val taskRunner = TaskRunner()

    private val shouldCheckUpdate = true
    /**
     * As a property initializer this registers while the fragment is being built, which
     * `registerForActivityResult` requires. A result other than RESULT_OK means the update was
     * cancelled or failed, and the activity is closed. RESULT_OK continues with the ad step.
     */
    private val updateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            // In-app update was cancelled or failed
            requireActivity().finish()  // Close app
        } else {
            showAppOpenAd()

        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_splash, container, false)

        return FragmentSplashBinding.bind(view)
    }

    override fun createPresenter(): SplashRepository {
        val apiService = ApiClient.getService()
        return SplashRepository(apiService)
    }

    override fun setupListeners() {

    }

    /**
     * Logs entry and starts session tracking with the session held in `AuthStore`.
     */
    override fun onFirstLoad() {

        CrashlyticsLogger.log("CustomApp", "Inside Splash Fragment")

        SessionTracker.start(AuthStore.session)
    }

    /**
     * Each path ends at `navigateToHome`: directly when settings, monetization data or matching
     * ads are missing, otherwise after `showAdAt` reaches the last ad. The cache write happens
     * before filtering, so the stored list includes inactive and non-app-open entries.
     */
    fun showAppOpenAd() {
// Step 1: Retrieve settings data
        val settingsResponse = SettingsManager.getInstance().getSettingsResponse(requireContext())

// Step 2: Safely access the app monetization data
        settingsResponse?.let { settings ->
            settings.appMonetizationData?.let { appMonetizationData ->

                // Step 3: Cache monetization data in SharedPreferences
                val filteredAds = Gson().let { gson ->
                    // Sort before caching; the unsorted list is cached if sorting fails
                    val safeList = try {
                        appMonetizationData.sortedWith(AdsOrderComparator())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        appMonetizationData
                    }
                    // The cached JSON holds the same list that is filtered below, so the stored
                    // order matches the order in which ads are stepped through.
                    val safeAdsJson = gson.toJson(safeList)

                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().apply {
                        putString("app_monetization_data", safeAdsJson)
                        apply()
                    }

                    // Step 4: Filter active ads of app_open type
                    val filteredAds = mutableListOf<AppMonetizationData>()

                    // Both tests are exact, case-sensitive string matches. For example, entries
                    // (active, app_open), (paused, app_open) and (active, banner) leave one ad.
                    safeList.forEach { ad ->
                        if (ad.adStatus == "active") {
                            if (ad.type == "app_open") {
                                filteredAds.add(ad)
                            }
                        }
                    }
                    filteredAds
                }
                CrashlyticsLogger.log("CustomApp", "Ads Size === ${filteredAds.size}")

                // Step 5: Proceed with showing ads or navigating to home
                if (filteredAds.isNotEmpty()) {
                    // Starting at 0 meets `showAdAt`'s index rule because the list is known to be
                    // non-empty here.
                    showAdAt(0, filteredAds, settings)
                } else {
                    navigateToHome()
                }

            } ?: run {
                // Reached when monetization data is null
                navigateToHome()
            }
        } ?: navigateToHome()
    }

    /**
     * The transaction is committed only while the fragment is attached and its state is not saved,
     * since `commit` throws after state is saved. In that case nothing happens and no home screen
     * opens.
     */
    fun navigateToHome() {
        if (isAdded) {
            val fragmentManager = requireActivity().supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, HomeFragment())

            if (!isStateSaved)
                transaction.commit()
        }
    }

    /**
     * Requires i in 0 until adsList.size, otherwise it throws.
     * Each step hops to a background task and then back to main. Example: with 3 ads the calls run
     * for i = 0, 1, 2, then navigate home.
     */
    fun showAdAt(i: Int, adsList: List<AppMonetizationData>, settingsResponse: SettingsResponse) {
        val android_testingID: String? = adsList[i].androidAdUnitId

        taskRunner.callBackground(requireActivity()) {
            taskRunner.callMain(requireActivity()) {
                // With a single ad, `i` is 0, which equals size minus 1, so home opens after one
                // background-and-main hop.
                if (i == adsList.size - 1) {
                    navigateToHome()
                } else {
                    showAdAt(i + 1, adsList, settingsResponse)
                }
            }
        }
    }


    companion object {

        /**
         * Lets the observers, which hold only the fragment, reach the shared `SplashViewModel`.
         */
        @JvmStatic
        fun viewModelOf(splashFragment: SplashFragment): SplashViewModel =
            splashFragment.getBaseViewModel() as SplashViewModel

        @JvmStatic
        fun showEmptyFragment(splashFragment: SplashFragment) {
            val fragment: Fragment = NoInternetFragment()
            val bundle = Bundle()
            bundle.putBoolean("fromSplash", true)
            fragment.arguments = bundle
            if (splashFragment.isAdded) {
                val fragmentManager = splashFragment.requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.container, fragment)
                transaction.commit()
            }
        }

        @JvmStatic
        fun checkForUpdate(splashFragment: SplashFragment) {
            if (splashFragment.shouldCheckUpdate) {
                val settingsResponse =
                    SettingsManager.getInstance().getSettingsResponse(splashFragment.requireContext())
                if (settingsResponse?.general1?.force_app_to_update_latest_version != null) {
                    val forceUpdate = settingsResponse.general1?.force_app_to_update_latest_version
                    if (forceUpdate != null && forceUpdate == 1) {
                        try {
                            val appUpdateManager = AppUpdateManagerFactory.create(splashFragment.requireContext())
                            val task = appUpdateManager.appUpdateInfo
                            CrashlyticsLogger.log("CustomApp", "Checking for updates")
                            // The update flow starts only when an update is available and the
                            // immediate type is allowed; otherwise, or on failure, the ad step
                            // runs. Both listeners run later, after this method has returned.
                            task.addOnSuccessListener { appUpdateInfo ->
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                                ) {
                                    appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        splashFragment.updateLauncher,
                                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                                    )
                                } else {
                                    splashFragment.showAppOpenAd()
                                }
                            }
                            task.addOnFailureListener {
                                splashFragment.showAppOpenAd()
                            }
                            // Returning here keeps the `showAppOpenAd` call below from also
                            // running; the listeners decide the next step.
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }
                    }
                }
                // Reached when the flag is present but not equal to 1.
                splashFragment.showAppOpenAd()
            } else {
                splashFragment.showAppOpenAd()
            }
        }
    }

    /**
     * The base view model is cast on every access, so it reflects whatever `getBaseViewModel`
     * returns at that time.
     */
    private val viewModel: SplashViewModel
        get() = getBaseViewModel() as SplashViewModel

    /**
     * When the user comes back during an immediate update that was already started, the flow is
     * reopened with the same launcher. Its result then closes the app or continues to the ads as
     * before.
     */
    override fun onResume() {
        super.onResume()

        if (shouldCheckUpdate) {
            val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                // Resume an immediate update that was already started
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        updateLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sharedPrefs =
            requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val clientId = sharedPrefs.getString("client_id", "0")
        val clientSecret = sharedPrefs.getString("client_secret", "0")
        // Stored values of "" or "0" are treated as missing by the branch below.
        val jwtToken = PreferenceUtils.getValue(requireContext(), "masterToken")
        val settingsData = PreferenceUtils.getValue(requireContext(), "settingsData")

        // Setting this before any request lets the observers' fallback calls to
        // `loadSettings(AuthStore.masterToken)` use the stored token.
        AuthStore.masterToken = jwtToken

        // Cleared on each view creation, before any request starts.
        SettingsManager.getInstance().cache = null

        // Example: token "0" leads to `loadToken`; a real token with empty `settingsData` leads to
        // `loadSettings`; a token with saved settings leads to `loadInitApi`, whose result
        // `InitResponseObserver` checks against the cached settings.
        if (jwtToken.isEmpty() || jwtToken == "0") {
            viewModel.loadToken()
        } else if (settingsData == "0" || settingsData.isEmpty()) {
            viewModel.loadSettings(jwtToken)
        } else {
            viewModel.loadInitApi(jwtToken)
        }

        // Observers are added after the request starts; LiveData hands an active observer its
        // latest value, so a result set earlier is still delivered. `viewLifecycleOwner` removes
        // them when the view is destroyed.
        viewModel.tokenResult.observe(
            viewLifecycleOwner,
            MasterTokenObserver(this)
        )

        viewModel.initResult.observe(
            viewLifecycleOwner,
            InitResponseObserver(this)
        )

        viewModel.settingsResult.observe(
            viewLifecycleOwner,
            SettingsObserver(this)
        )
    }

}
