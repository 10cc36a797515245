/*
 * Error-logs a failed session-flow update for a resumed fragment. The log includes the throwable,
 * the session id, the fragment name and any extra pairs from an AnalyticsException.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentInfo
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Consumer

class FragmentSessionErrorHandler(private val owner: FragmentSessionMapper, private val fragment: FragmentInfo) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // The session id is read when the error arrives, so it reflects the session current at
        // logging time.
        val extraData = when (e) {
            is AnalyticsException -> e.data
            else -> arrayOf()
        }
        Plog.error("Session", "Error trying to update session flow on fragment resume", e,
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Fragment" to fragment.fragmentName,
                *extraData)
    }
}
