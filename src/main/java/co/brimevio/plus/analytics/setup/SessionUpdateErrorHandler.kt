/*
 * Error-logs a failed session-flow update on activity resume with the throwable, the current
 * session id and any extra pairs an AnalyticsException carries. Other throwables add no pairs.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Consumer

class SessionUpdateErrorHandler(private val owner: ActivitySessionStarter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val extraData = when (e) {
            is AnalyticsException -> e.data
            else -> arrayOf()
        }
        Plog.error("Session", "Error trying to update session flow on activity resume", e,
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                *extraData)
    }
}
