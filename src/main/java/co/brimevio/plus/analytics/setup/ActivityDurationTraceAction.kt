/*
 * Trace-logs a successful activity-duration update with the session id and the name and duration
 * of the newest entry in sessionActivities.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Action

class ActivityDurationTraceAction(private val owner: ActivityDurationMapper) : Action {
    override fun run() {
        Plog.trace("Session", "Activity duration was updated in the sessionFlow",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Activity" to owner.analyticsManager.sessionActivities.last().name,
                "Duration" to owner.analyticsManager.sessionActivities.last().duration)
    }
}
