package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Consumer

/**
 * Logs a failed funnel update with the current session id, plus the key-value pairs an
 * AnalyticsException carries; other errors add none.
 */
class ActivityResumeErrorHandler(private val owner: ActivityResumeTrigger) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val extraData = when (e) {
            is AnalyticsException -> e.data
            else -> arrayOf()
        }
        Plog.error("Session", "Error trying to update funnel on new activity resume", e,
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                *extraData)
    }
}
