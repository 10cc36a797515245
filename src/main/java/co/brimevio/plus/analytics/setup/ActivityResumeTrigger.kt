/*
 * On activity resume, runs prepareFunnel and then registers the activity's simple class name in
 * the funnel. It hands success and failure to ActivityResumeTraceAction and
 * ActivityResumeErrorHandler, and completes either way.
 */
package co.brimevio.plus.analytics.setup

import android.app.Activity

import io.reactivex.Completable
import io.reactivex.functions.Function

class ActivityResumeTrigger(val analyticsManager: AnalyticsManager) : Function<Activity, Completable> {
    override fun apply(activity: Activity): Completable {
        // Register current activity name
        val activityName = activity.javaClass.simpleName
        // andThen starts registration only after prepareFunnel completes; if prepareFunnel errors,
        // registration is skipped and the error goes to the handler before being swallowed.
        return analyticsManager.prepareFunnel().andThen(Completable.fromCallable(ActivityNameRegistrar(activityName)))
                .doOnComplete(ActivityResumeTraceAction(this))
                .doOnError(ActivityResumeErrorHandler(this))
                .onErrorComplete()
    }

}
