/*
 * Trace-logs a successful fragment-duration update. It uses the session id read at run time and
 * the name of the fragment captured when the mapper built the Completable.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Action

class FragmentDurationTraceAction(private val owner: FragmentDurationMapper, private val fragment: FragmentInfo) : Action {
    override fun run() {
        Plog.trace("Session", "Fragment duration was updated in the sessionFlow",
                "Session Id" to owner.analyticsManager.sessionIdProvider.currentSessionId(),
                "Fragment" to fragment.fragmentName)
    }
}
