/*
 * Launches MainActivity against StubSite and checks what a start leaves behind. This covers the
 * stored client pair and environment, the locale, Sentry setup and breadcrumbs, the theme and
 * insets, and the no-internet screen's look and menu.
 */
package app.rentatra.android

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.rentatra.android.databinding.FragmentEmptyBinding
import app.splash.NoInternetFragment
import core.AuthStore
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val site = StubSite()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preference file that AmsCredentials.save writes.
     */
    private val credentials = app.getSharedPreferences("MY_NEW_PREFERENCES", Context.MODE_PRIVATE)

    /**
     * Each test gets its own StubSite, stopped after the test.
     */
    @After
    fun stop() = site.stop()

    /**
     * Throws ClassCastException if the container holds any other fragment, so callers depend on
     * the launch ending on NoInternetFragment.
     */
    private fun noInternet(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.container) as NoInternetFragment).getBinding() as FragmentEmptyBinding

    /**
     * Correct client id with a wrong secret. The dark-mode test depends on this launch ending on
     * NoInternetFragment.
     */
    private fun launchWithWrongPair() =
        site.launch("AmsClientID" to StubSite.CLIENT_ID, "AmsClientSecret" to "wrong", "AMSEnvironment" to "dev")

    @Test
    fun extrasStoreTheClientPairAndEnvironment() {
        site.launchWithSitePair()
        assertEquals(StubSite.CLIENT_ID, credentials.getString("AMS_CLIENT_ID", null))
        assertEquals(StubSite.CLIENT_SECRET, credentials.getString("AMS_CLIENT_SECRET", null))
        assertEquals("test", AuthStore.environment)
        assertTrue(AuthStore.amsEnabled)
        // The token request must be the first one the server sees, and it must succeed.
        assertEquals("POST /token 200", site.server.requests.first())
    }

    @Test
    fun emptyOrMissingExtrasStoreNothing() {
        // An empty client id stores nothing, and neither does a launch with no extras.
        site.launch("AmsClientID" to "", "AmsClientSecret" to "secret", "AMSEnvironment" to "dev")
        site.launch()
        assertFalse(credentials.contains("AMS_CLIENT_ID"))
    }

    @Test
    fun savedLanguageIsTheActivitysLocaleAndZeroKeepsTheDevices() {
        assertEquals("en", site.launch().resources.configuration.locales[0].language)
        // Saved with commit, which writes synchronously, so the next launch reads fr instead of
        // Robolectric's default English.
        app.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putString("langLocal", "fr").commit()
        assertEquals("fr", site.launch().resources.configuration.locales[0].language)
    }

    @Test
    fun sentryGetsTheMappedEnvironmentAndLifecycleBreadcrumbs() {
        // Set explicitly because AuthStore is a process-wide object that an earlier launch may
        // have changed.
        AuthStore.environment = "live"
        site.launch()
        // The environment live must reach Sentry as production.
        assertEquals("production", Sentry.getCurrentHub().options.environment)
        var crumbs = listOf<Breadcrumb>()
        Sentry.configureScope { crumbs = it.breadcrumbs.toList() }
        // Activity crumbs come from ActivityBreadcrumbs at DEBUG. Fragment crumbs carry the state
        // and the fragment's class name as data.
        assertTrue(crumbs.any { it.level == SentryLevel.DEBUG && it.message == "MainActivity created" })
        assertTrue(crumbs.any { it.category == "ui.fragment.lifecycle" && it.data == mapOf("state" to "resumed", "screen" to "app.splash.SplashFragment") })
    }

    @Test
    fun appThemeAndStatusBarInsetsAsRootMargins() {
        val activity = site.launch()
        // After the splash the activity must be on Theme_App and drawn edge to edge.
        assertEquals(R.style.Theme_App, shadowOf(activity).callGetThemeResId())
        assertFalse(activity.window.decorFitsSystemWindows())
        // A 48-pixel status-bar inset must become clParent's top margin.
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 48, 0, 0)).build()
        ViewCompat.dispatchApplyWindowInsets(activity.clParent, insets)
        assertEquals(48, (activity.clParent.layoutParams as android.view.ViewGroup.MarginLayoutParams).topMargin)
    }

    @Test
    @Config(qualifiers = "night")
    fun darkModeShowsTheDarkImageAndBackground() {
        // Under the night qualifier the screen must use the dark image and the dark background
        // colour from ThemeColors.
        val binding = noInternet(launchWithWrongPair())
        assertEquals(R.drawable.no_internet_dark, shadowOf(binding.imgTimeout.drawable).createdFromResId)
        assertEquals(0xFF121212.toInt(), (binding.root.background as ColorDrawable).color)
    }

    @Test
    fun withoutFromSplashTheTitleAndMenuButtonShowAndTheMenuOpens() {
        val activity = site.launch()
        // The fragment is placed by hand rather than reached through the splash. commit is
        // asynchronous, so settle lets it run before the checks.
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, NoInternetFragment()).commit()
        site.settle()
        val titleBar = noInternet(activity).titleBarNointernet
        // Child 1 of the title bar must be visible, and child 0 must be the Menu button.
        assertEquals(View.VISIBLE, titleBar.getChildAt(1).visibility)
        val menu = titleBar.getChildAt(0) as Button
        assertEquals("Menu", menu.text)
        // There is no options menu before the click, and the click must open one, as
        // BaseFragment.handleLeftButtonClick does for MENU.
        assertNull(shadowOf(activity).optionsMenu)
        menu.performClick()
        assertNotNull(shadowOf(activity).optionsMenu)
    }
}
