/*
 * Records an activity resume in the manager's sessionActivities. A different activity than the
 * newest entry appends a new SessionActivity, while the same activity resets the newest entry's
 * start time and saves.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.session.SessionActivity

import io.reactivex.Completable

import java.util.concurrent.Callable

class SessionStarter(private val analyticsManager: AnalyticsManager, private val activityName: String, private val notifMessageId: String?) : Callable<Any> {
    /**
     * The isEmpty check short-circuits, so last() is never called on an empty list. Example: with
     * entries [Main], resuming Settings appends a new entry, while resuming Main again only
     * updates Main's startTime.
     */
    override fun call() = if (analyticsManager.sessionActivities.isEmpty() ||
            analyticsManager.sessionActivities.last().name != activityName) {
        // We have a new activity
        val sessionActivity = SessionActivity(
                activityName,
                analyticsManager.timeProvider.now(),
                analyticsManager.timeProvider.now(),
                0,
                notifMessageId = notifMessageId)
        analyticsManager.sessionActivities.add(sessionActivity)
    } else if (analyticsManager.sessionActivities.last().name == activityName) {
        // We are in the middle of the current activity
        analyticsManager.sessionActivities.last().startTime = analyticsManager.timeProvider.now()
        analyticsManager.sessionActivities.save()
    } else {
        Completable.complete()
    }
}
