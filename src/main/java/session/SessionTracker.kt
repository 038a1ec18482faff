/*
 * Logs the start of a session id to the debug log.
 */
package session

import logging.CrashlyticsLogger

object SessionTracker {
    fun start(session: String) {
        CrashlyticsLogger.log("Session", "Session $session started")
    }
}
