/*
 * Starts the stub API server, points ApiClient at it and launches MainActivity through
 * Robolectric, recording each fragment shown in the container. Tests call launch or
 * launchWithSitePair and then read screens and the server's request log. settle and waitFor drive
 * the main looper while the server answers on its own threads. stop has to be called after each
 * test to free the port.
 */
package app.rentatra.android

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import apiserver.ApiServer
import core.ApiClient
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The stand-in API server on a free port with ApiClient pointed at it, and MainActivity driven on
 * the main looper as the host would.
 */
class StubSite(site: File = File(System.getProperty("site") ?: "stubs/site.json")) {
    /**
     * Starting here, during construction, is what makes the port known before init builds the base
     * URL.
     */
    val server = ApiServer(site).start()

    /** Each screen shown in R.id.container, in order. */
    val screens = mutableListOf<String>()

    init {
        // Test classes build StubSite before any service, because ApiClient.getService has to see
        // this URL.
        ApiClient.baseUrl = "http://127.0.0.1:${server.port}/"
    }

    fun launch(vararg extras: Pair<String, String>): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        // Registered before setup, so that the first fragment, which the activity adds while it is
        // created, is recorded as well.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                // Only fragments in the container count, so other fragments never show up in
                // screens.
                if (f.id == R.id.container) screens.add(f.javaClass.simpleName)
            }
        }, false)
        controller.setup()
        settle()
        return controller.get()
    }

    fun launchWithSitePair() =
        launch("AmsClientID" to CLIENT_ID, "AmsClientSecret" to CLIENT_SECRET, "AMSEnvironment" to "test")

    /** Idles the main looper until no screen has been shown for a second, at most 20 seconds. */
    fun settle() {
        var shown = screens.size
        var still = 0
        val deadline = System.currentTimeMillis() + 20_000
        // The loop ends after 40 quiet steps of about 25 ms, that is, once no new screen has
        // appeared for about one second. A new screen resets the count to zero.
        while (still < 40 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
            if (screens.size == shown) still++ else still = 0
            shown = screens.size
        }
    }

    /** Idles the main looper until the condition holds, at most 10 seconds. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // A timeout ends the loop silently, and callers then assert on whatever state has been
        // reached.
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    fun stop() = server.stop()

    companion object {
        // launchWithSitePair sends this pair, and the server issues a token only when its site
        // data lists the same pair.
        const val CLIENT_ID = "rentatra-demo"
        const val CLIENT_SECRET = "demo-secret-42"
    }
}
