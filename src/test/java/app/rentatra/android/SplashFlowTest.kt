/*
 * Drives the app's splash flow against the local stub server and checks which screens appear,
 * which requests are sent and what lands in shared preferences. Each test first launches with the
 * pair the server accepts so that a token and settings are stored. It then edits those stored
 * values and relaunches. Each launch shares one server, one request log and one preferences file,
 * so every assertion depends on what earlier steps left behind.
 */
package app.rentatra.android

import android.content.Context
import android.view.View
import app.rentatra.android.databinding.FragmentEmptyBinding
import app.rentatra.android.network.response.settingsResponse.AppMonetizationData
import app.rentatra.android.network.response.settingsResponse.SettingsResponse
import app.splash.NoInternetFragment
import com.google.gson.Gson
import credentials.AmsCredentials
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    private val site = StubSite()
    /**
     * The server's own synchronized log, so it keeps growing across every launch in a test.
     */
    private val requests = site.server.requests
    /**
     * The assertions read the token, settings and ads from this file, so the name has to match the
     * one the app writes to.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

    @After
    fun stop() = site.stop()

    /**
     * Clearing first and copying afterwards makes the result hold only this launch's requests,
     * even though the live log keeps filling on later launches.
     */
    private fun relaunch(): List<String> {
        requests.clear()
        site.launchWithSitePair()
        return requests.toList()
    }

    /**
     * Expects settings to be stored already, so call it only after a launch. The commit writes
     * synchronously, so the next relaunch reads the changed copy.
     */
    private fun storeSettings(change: (SettingsResponse) -> SettingsResponse) {
        val settings = Gson().fromJson(prefs.getString("settingsData", null), SettingsResponse::class.java)
        prefs.edit().putString("settingsData", Gson().toJson(change(settings))).commit()
    }

    @Test
    fun startWithSitePairShowsSplashThenHomeAndStoresTokenAndSortedAds() {
        site.launchWithSitePair()
        assertEquals(listOf("SplashFragment", "HomeFragment"), site.screens)
        assertEquals(listOf("POST /token 200", "GET /settings 200"), requests)
        // A master token is the hex SHA-256 the server issues, so 32 bytes give 64 characters.
        assertEquals(64, prefs.getString("masterToken", "")!!.length)
        val ads = Gson().fromJson(prefs.getString("app_monetization_data", null), Array<AppMonetizationData>::class.java)
        assertEquals(listOf(1, 2), ads.map { it.order })
    }

    @Test
    fun storedDataPicksTheFirstRequestAndInitDecidesOnSettings() {
        site.launchWithSitePair()
        prefs.edit().remove("settingsData").commit()
        // The token is kept but the settings are gone, so only settings are fetched and no POST
        // /token is sent.
        assertEquals(listOf("GET /settings 200"), relaunch())
        assertEquals(listOf("GET /init 200"), relaunch())
        storeSettings { it.copy(init_updated_at = "2020-01-01T00:00:00Z") }
        // A stored init_updated_at that differs from the one /init reports makes the app fetch
        // settings again.
        assertEquals(listOf("GET /init 200", "GET /settings 200"), relaunch())
        prefs.edit().putString("masterToken", "expired").commit()
        // The server answers 419 for a token it does not know, and the app then requests a new
        // token before settings.
        assertEquals(listOf("GET /init 419", "POST /token 200", "GET /settings 200"), relaunch())
        assertEquals("HomeFragment", site.screens.last())
    }

    @Test
    fun otherInitErrorTriesSettingsAndFailedSettingsShowNoInternet() {
        site.launchWithSitePair()
        // The server strips "Bearer" and trims what remains, so a blank token counts as missing
        // and gets 401 rather than 419.
        prefs.edit().putString("masterToken", " ").commit()
        assertEquals(listOf("GET /init 401", "GET /settings 401"), relaunch())
        assertEquals("NoInternetFragment", site.screens.last())
    }

    @Test
    fun forcedUpdateWithoutPlayNoAdsAndAnAdWithoutUnitIdGoHome() {
        site.launchWithSitePair()
        storeSettings { it.copy(general1 = SettingsResponse.General1(1), appMonetizationData = emptyList()) }
        assertEquals(listOf("GET /init 200"), relaunch())
        assertEquals("HomeFragment", site.screens.last())
        // The third constructor argument is null here, and the flow must still reach the home
        // screen.
        storeSettings { it.copy(appMonetizationData = listOf(AppMonetizationData("app_open", "active", null, 1))) }
        relaunch()
        assertEquals("HomeFragment", site.screens.last())
    }

    @Test
    fun wrongClientPairShowsNoInternetWhoseRetryRunsTheFlowAgain() {
        val activity = site.launch("AmsClientID" to StubSite.CLIENT_ID, "AmsClientSecret" to "wrong", "AMSEnvironment" to "test")
        assertEquals(listOf("SplashFragment", "NoInternetFragment"), site.screens)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as NoInternetFragment
        val binding = fragment.getBinding() as FragmentEmptyBinding
        // Child 1 of the title bar is its title view, which sits after the left button.
        assertEquals(View.GONE, activity.group.visibility)
        assertEquals(View.GONE, binding.titleBarNointernet.getChildAt(1).visibility)
        // The retry reads the secret from AmsCredentials, not from the intent extras, so
        // correcting it here lets the second pass succeed.
        AmsCredentials.clientSecret = StubSite.CLIENT_SECRET
        binding.imgTimeout.performClick()
        // The click only starts the flow again, and the new screens appear after the looper idles.
        site.settle()
        assertEquals(View.VISIBLE, activity.group.visibility)
        assertEquals(listOf("SplashFragment", "NoInternetFragment", "SplashFragment", "HomeFragment"), site.screens)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)

        // With nothing stored, the second launch fails at the token request, and back on
        // NoInternetFragment must also finish the activity.
        prefs.edit().clear().commit()
        site.launch("AmsClientID" to StubSite.CLIENT_ID, "AmsClientSecret" to "wrong", "AMSEnvironment" to "test").let {
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }
}
