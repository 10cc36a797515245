/*
 * Trace-logs that the session flow was updated for a resumed fragment, reading the session id
 * through the owning mapper's manager.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Action

class FragmentSessionTraceAction(private val owner: FragmentSessionMapper, private val fragment: FragmentInfo) : Action {
    override fun run() {
        Plog.trace("Session", "SessionFlow was updated due to fragment resume",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Fragment" to fragment.fragmentName)
    }
}
