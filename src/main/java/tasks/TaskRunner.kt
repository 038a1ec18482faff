/*
 * Runs work on one shared background thread in submission order, or posts it to an activity's UI
 * thread.
 */
package tasks

import android.app.Activity
import java.util.concurrent.Executors

class TaskRunner {
    fun callBackground(activity: Activity, block: () -> Unit) {
        executor.execute(block)
    }

    fun callMain(activity: Activity, block: () -> Unit) {
        activity.runOnUiThread(block)
    }

    companion object {
        /**
         * One thread serves all TaskRunner instances, so background tasks never run in parallel.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }
}
