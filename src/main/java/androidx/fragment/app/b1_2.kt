package androidx.fragment.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appbase.BaseApplication
import io.sentry.Breadcrumb
import io.sentry.IHub
import io.sentry.Integration
import io.sentry.SentryOptions

/** Adds a breadcrumb for each lifecycle step of the fragments of every FragmentActivity. */
class b1_2 : FragmentManager.FragmentLifecycleCallbacks(), Integration {
    private lateinit var hub: IHub

    override fun register(hub: IHub, options: SentryOptions) {
        this.hub = hub
        BaseApplication.instance.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(this@b1_2, true)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun add(fragment: Fragment, state: String) {
        val breadcrumb = Breadcrumb("${fragment.javaClass.simpleName} $state")
        breadcrumb.category = "ui.fragment.lifecycle"
        hub.addBreadcrumb(breadcrumb)
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = add(f, "created")
    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = add(f, "started")
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = add(f, "resumed")
    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = add(f, "paused")
    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) = add(f, "stopped")
    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = add(f, "destroyed")
}
