/*
 * Sets up the launch activity: it picks the Sentry environment, starts Sentry with its fragment
 * and activity integrations, shows the splash screen on Android 12 and later, and applies the
 * saved locale. It also stores the device id and any AMS credentials passed in the launch intent,
 * then inflates the layout and adds the splash fragment. The window draws edge to edge, so a
 * listener turns the status-bar insets into margins on the root layout.
 */
package app.rentatra.android

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import app.rentatra.android.base.BaseActivity

import core.AuthStore

import credentials.AmsCredentials

import io.sentry.Sentry
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.SentryAndroid
import io.sentry.android.fragment.FragmentLifecycleIntegration

import monitoring.ActivityBreadcrumbs

import app.splash.SplashFragment

import splashscreen.SplashScreenApi31
import splashscreen.SplashScreenCompat

class MainActivity : BaseActivity() {
    // Binding for the root view
    lateinit var clParent: ConstraintLayout  // Root layout of the activity
    
    // bindings
    lateinit var group: Group

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }

    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Map the build environment to the Sentry environment name
        var env = AuthStore.environment
        // Only "live" is renamed (to "production"); the other listed names and any unmatched value
        // pass through unchanged.
        when (env) {
            "dev" -> env = "dev"
            "live" -> env = "production"
            "test" -> env = "test"
            "stage" -> env = "stage"
        }

        // Debug logging, screenshots on events, and sampling of every trace and profile (rate 1.0)
        // are all switched on here.
        SentryAndroid.init(
            this,
            AndroidLogger(),
        ) { options ->
            options.isDebug = true

            options.isAttachScreenshot = true
            options.environment = env
            options.tracesSampleRate = 1.0
            options.profilesSampleRate = 1.0
        }

        // The integrations attach to the hub that exists after init, so they must be registered
        // after SentryAndroid.init.
        val hub = Sentry.getCurrentHub()
        FragmentLifecycleIntegration(application).register(hub, hub.options)
        ActivityBreadcrumbs(0).register(hub, hub.options)


        // Apply splash screen configuration for Android 12+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The starting theme and splash are applied before super.onCreate and before
            // setContentView, so the first frame uses them.
            setTheme(R.style.Theme_App_Starting)

            val splashScreen =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    SplashScreenApi31(this)
                } else {
                    SplashScreenCompat(this)
                }
            splashScreen.install()

        }
        super.onCreate(savedInstanceState)

                // "0" is the value passed to setLocale when no language has been saved.
                val savedLang = getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE).getString("langLocal", "0")
                setLocale(savedLang.toString())

// Initialize the android_id variable
        AuthStore.androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

// get ams clientid and secret keys and environment from the launch intent
        try {
            // A missing AmsClientSecret makes the non-null assertion throw; the surrounding try
            // catches it, so nothing is saved.
            if (intent != null && intent.extras != null && intent.extras!!.containsKey("AmsClientID")) {
                val amsClientId = intent.getStringExtra("AmsClientID")!!
                val amsClientSecret = intent.getStringExtra("AmsClientSecret")!!
                // With no AMSEnvironment extra, the current environment is kept.
                val amsEnvironment = intent.getStringExtra("AMSEnvironment") ?: AuthStore.environment
                // Credentials are saved and AMS enabled only when both the id and the secret are
                // non-empty.
                if (!(amsClientId.isNullOrEmpty() or amsClientSecret.isNullOrEmpty())) {
                    AmsCredentials.save(this, amsClientId, amsClientSecret)
                    // The environment changes after Sentry has started, so Sentry keeps the name
                    // mapped at the top of onCreate.
                    AuthStore.environment = amsEnvironment
                    AuthStore.amsEnabled = true
                }
            }
        } catch (e: Exception) {
        }

        // Set the content view to the root layout defined in the XML file
        setContentView(R.layout.activity_main)

        // Initialize view bindings after setting the content view
        clParent = findViewById(R.id.root_main_activity)
        findViewById<ImageView>(R.id.img_background)
        group = findViewById(R.id.images_group)


        // Add the splash fragment to the container
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.container, SplashFragment(), null)
        fragmentTransaction.commit()

        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or  // Enables stable system UI layout.
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        window.statusBarColor = Color.TRANSPARENT

        // Passing false makes content draw behind the system bars; the insets listener below
        // supplies the matching margins.
        WindowCompat.setDecorFitsSystemWindows(
            window,
            false
        )


        // read the visible display frame of the decor view
        val statusRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(statusRect)

        // listener that applies the window insets as margins of the root layout
        ViewCompat.setOnApplyWindowInsetsListener(clParent) { view: View, insets: WindowInsetsCompat ->
            val status = insets.getInsets(WindowInsetsCompat.Type.statusBars())

            // This cast requires the root layout's parent to give it margin-capable layout params.
            val params: MarginLayoutParams = view.layoutParams as MarginLayoutParams

            // Status-bar insets are applied on all four sides; usually only the top inset is
            // non-zero.
            params.rightMargin = status.right
            params.leftMargin = status.left
            params.bottomMargin = status.bottom
            params.topMargin = status.top
            view.layoutParams = params

            // Returning the insets unconsumed lets child views receive them as well.
            insets
        }
    }
}
