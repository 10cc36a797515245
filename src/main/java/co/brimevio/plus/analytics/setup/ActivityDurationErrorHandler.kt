/*
 * Logs a warning when updating an activity's duration fails. The warning carries the current
 * session id plus any key/value data an AnalyticsException holds. The throwable itself is not
 * passed to the log call.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Consumer

class ActivityDurationErrorHandler(private val owner: ActivityDurationMapper) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Only AnalyticsException supplies extra pairs; any other throwable contributes an empty
        // array, so the spread below adds nothing.
        val extraData = when (e) {
            is AnalyticsException -> e.data
            else -> arrayOf()
        }
        Plog.warn("Session", "Error trying to update activity duration in sessionFlow",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                *extraData)
    }
}
