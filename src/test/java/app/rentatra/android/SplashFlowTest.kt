package app.rentatra.android

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    private val site = StubSite()

    @After
    fun stop() = site.stop()

    @Test
    fun startWithSitePairShowsSplashThenHome() {
        site.launchWithSitePair()
        assertEquals(listOf("SplashFragment", "HomeFragment"), site.screens)
        assertEquals(listOf("POST /token 200", "GET /settings 200"), site.server.requests)
        println(org.robolectric.Shadows.shadowOf(site.launch()).callGetThemeResId() == R.style.Theme_App)
    }
}
