/*
 * Maps a paused activity to a Completable that updates that activity's recorded duration through
 * the analytics manager. It trace-logs success, warns on failure, and never lets the error reach
 * subscribers.
 */
package co.brimevio.plus.analytics.setup

import android.app.Activity

import io.reactivex.Completable
import io.reactivex.functions.Function

class ActivityDurationMapper(val analyticsManager: AnalyticsManager) : Function<Activity, Completable> {
    override fun apply(pausedActivity: Activity): Completable {
        val activityName = pausedActivity::class.java.simpleName
        return analyticsManager.updateActivityDuration(activityName).doOnComplete(ActivityDurationTraceAction(this))
                .doOnError(ActivityDurationErrorHandler(this))
                .onErrorComplete()
    }
}
