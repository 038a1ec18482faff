/*
 * Runs the app's start from the command line under Robolectric. It prints each launch's screens
 * and all server requests, then saves the last screen as a PNG.
 */
package app.rentatra.android

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the host's part under Robolectric, with the stand-in API server. Run it with
 * mvn -q test -Dtest=AppStart -Dams.client=ID -Dams.secret=SECRET -Dams.env=ENV [-Dams.launches=N] [-Dsite=FILE]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val site = StubSite()
        // Each extra is sent only if its system property is set; mapNotNull drops the others.
        val extras = listOf("AmsClientID" to "ams.client", "AmsClientSecret" to "ams.secret", "AMSEnvironment" to "ams.env")
            .mapNotNull { (extra, property) -> System.getProperty(property)?.let { extra to it } }
        lateinit var activity: MainActivity
        // ams.launches defaults to 1. The requests are printed once, after all launches.
        repeat(Integer.getInteger("ams.launches", 1)) { launch ->
            site.screens.clear()
            activity = site.launch(*extras.toTypedArray())
            site.screens.forEach { println("launch ${launch + 1} screen: $it") }
        }
        site.server.requests.forEach { println("request: $it") }
        val view = activity.window.decorView
        // Draws the last launch's window into a bitmap of the same size. NATIVE graphics mode
        // makes the drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/last-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: target/last-screen.png")
        site.stop()
    }
}
