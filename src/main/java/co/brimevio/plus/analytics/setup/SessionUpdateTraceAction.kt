/*
 * Trace-logs a session-flow update on activity resume with the current session id and the name of
 * the newest sessionActivities entry, read when the action runs.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Action

class SessionUpdateTraceAction(private val owner: ActivitySessionStarter) : Action {
    override fun run() {
        Plog.trace("Session", "SessionFlow was updated due to activity resume",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Last Activity" to owner.analyticsManager.sessionActivities.last().name)
    }
}
