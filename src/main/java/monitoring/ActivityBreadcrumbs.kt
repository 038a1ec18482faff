/*
 * Sentry integration that turns each activity lifecycle callback into a breadcrumb in category
 * ui.lifecycle, named by the activity's simple class name and the step, e.g. "MainActivity
 * created". register must run after BaseApplication.onCreate, since it registers on that instance.
 * It must also run before any callback, since add uses the hub.
 */
package monitoring

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appbase.BaseApplication
import io.sentry.Breadcrumb
import io.sentry.IHub
import io.sentry.Integration
import io.sentry.SentryLevel
import io.sentry.SentryOptions

/** Adds a breadcrumb at the given SentryLevel ordinal for each activity lifecycle step. */
class ActivityBreadcrumbs(private val level: Int) : Integration, Application.ActivityLifecycleCallbacks {
    private lateinit var hub: IHub

    override fun register(hub: IHub, options: SentryOptions) {
        this.hub = hub
        BaseApplication.instance.registerActivityLifecycleCallbacks(this)
    }

    private fun add(activity: Activity, state: String) {
        val breadcrumb = Breadcrumb("${activity.javaClass.simpleName} $state")
        breadcrumb.category = "ui.lifecycle"
        // The ordinal indexes SentryLevel.values() in declaration order. A value outside that
        // range throws ArrayIndexOutOfBoundsException on the first breadcrumb, not at
        // construction.
        breadcrumb.level = SentryLevel.values()[level]
        hub.addBreadcrumb(breadcrumb)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = add(activity, "created")
    override fun onActivityStarted(activity: Activity) = add(activity, "started")
    override fun onActivityResumed(activity: Activity) = add(activity, "resumed")
    override fun onActivityPaused(activity: Activity) = add(activity, "paused")
    override fun onActivityStopped(activity: Activity) = add(activity, "stopped")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = add(activity, "saved")
    override fun onActivityDestroyed(activity: Activity) = add(activity, "destroyed")
}
