/*
 * Publishes the Application object once onCreate runs.
 */
package appbase

import android.app.Application

/** Keeps the running instance for the monitoring integrations. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line throws UninitializedPropertyAccessException, and
        // ActivityBreadcrumbs.register depends on it.
        instance = this
    }

    companion object {
        lateinit var instance: BaseApplication
    }
}
