/*
 * Takes a pair whose first element is the paused fragment and asks the analytics manager to update
 * that fragment's duration. It attaches trace and error logging, then swallows any error.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo

import io.reactivex.Completable
import io.reactivex.functions.Function

import kotlin.Pair

class FragmentDurationMapper(val analyticsManager: AnalyticsManager) : Function<Pair<FragmentInfo, *>, Completable> {
    override fun apply(pair: Pair<FragmentInfo, *>): Completable {
        // Only the first element is used; the second element, of any type, is ignored.
        val pausedFragment = pair.first
        return analyticsManager.updateFragmentDuration(pausedFragment)
                .doOnComplete(FragmentDurationTraceAction(this, pausedFragment))
                .doOnError(FragmentDurationErrorHandler(this, pausedFragment))
                .onErrorComplete()
    }
}
