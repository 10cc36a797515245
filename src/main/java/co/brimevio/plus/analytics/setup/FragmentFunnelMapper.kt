/*
 * Registers a resumed fragment in SessionFunnel through FragmentRegistrar. It debug-logs success,
 * error-logs failure and completes regardless.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo

import io.reactivex.Completable
import io.reactivex.functions.Function

import kotlin.Pair

class FragmentFunnelMapper(val analyticsManager: AnalyticsManager) : Function<Pair<FragmentInfo, *>, Completable> {
    override fun apply(pair: Pair<FragmentInfo, *>): Completable {
        val fragmentItem = pair.first
        // fromCallable runs the registrar on each subscription, so subscribing twice records the
        // fragment name twice.
        return Completable.fromCallable(FragmentRegistrar(fragmentItem))
                .doOnComplete(FragmentDebugLogAction(this, fragmentItem))
                .doOnError(FragmentFunnelErrorHandler(this, fragmentItem))
                .onErrorComplete()
    }
}
