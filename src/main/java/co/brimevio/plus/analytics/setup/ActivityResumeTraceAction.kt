package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.factory.SessionFunnel
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Action

/**
 * Logs the last activity in the funnel after a resume was handled; null when the funnel is empty.
 */
class ActivityResumeTraceAction(private val owner: ActivityResumeTrigger) : Action {
    override fun run() {
        Plog.trace("Session", "Reached a new activity in session",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Activity" to SessionFunnel.activityFunnel.lastOrNull())
    }
}
