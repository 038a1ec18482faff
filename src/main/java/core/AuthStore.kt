/*
 * Shared by the launch code and the calls made in this process.
 */
package core

import java.util.UUID

/**
 * Process-wide state of the signed-in app: the launch environment, the device and the tokens.
 */
object AuthStore {
    var environment = "live"
    var androidId: String? = null
    var amsEnabled = false
    var masterToken = ""
    /**
     * Made once, when the object is first used, so it names a single process run.
     */
    val session: String = UUID.randomUUID().toString()
    var token = ""
}
