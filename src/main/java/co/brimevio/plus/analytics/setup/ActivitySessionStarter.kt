/*
 * On activity resume, builds a Completable that runs SessionStarter to add or refresh the session
 * entry for that activity. It trace-logs or error-logs the outcome and always completes.
 */
package co.brimevio.plus.analytics.setup

import android.app.Activity

import io.reactivex.Completable
import io.reactivex.functions.Function

class ActivitySessionStarter(val analyticsManager: AnalyticsManager) : Function<Activity, Completable> {
    override fun apply(activity: Activity): Completable {
        val activityName = activity.javaClass.simpleName
        // Null when the launching intent lacks this extra; the value is stored only when
        // SessionStarter creates a new SessionActivity.
        val notifMessageId = activity.intent.getStringExtra("brimevio_notif_message_id")
        return Completable.fromCallable(SessionStarter(analyticsManager, activityName, notifMessageId))
                .doOnComplete(SessionUpdateTraceAction(this))
                .doOnError(SessionUpdateErrorHandler(this))
                .onErrorComplete()
    }
}
