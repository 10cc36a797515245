/*
 * For each resumed-fragment pair, asks the analytics manager to update the session flow for the
 * first element. It trace-logs success, error-logs failure and turns any error into completion.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo

import io.reactivex.Completable
import io.reactivex.functions.Function

import kotlin.Pair

class FragmentSessionMapper(val analyticsManager: AnalyticsManager) : Function<Pair<FragmentInfo, *>, Completable> {
    override fun apply(pair: Pair<FragmentInfo, *>): Completable {
        val fragmentItem = pair.first
        // The logging wrappers fire only when the manager's Completable terminates, after
        // subscription.
        return analyticsManager.updateSessionFlowForFragment(fragmentItem)
                .doOnComplete(FragmentSessionTraceAction(this, fragmentItem))
                .doOnError(FragmentSessionErrorHandler(this, fragmentItem))
                .onErrorComplete()
    }
}
