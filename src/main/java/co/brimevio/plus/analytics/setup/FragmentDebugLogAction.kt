/*
 * Debug-logs that a fragment was reached in the session, with the session id and fragment name,
 * once FragmentFunnelMapper's registration step completes.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Action

class FragmentDebugLogAction(private val owner: FragmentFunnelMapper, private val fragment: FragmentInfo) : Action {
    override fun run() {
        Plog.debug("Session", "Reached a new fragment in session",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Fragment" to fragment.fragmentName)
    }
}
