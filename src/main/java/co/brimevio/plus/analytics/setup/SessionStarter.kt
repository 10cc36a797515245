package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.session.SessionActivity

import io.reactivex.Completable

import java.util.concurrent.Callable

class SessionStarter(private val flow: AnalyticsManager, private val activityName: String, private val notifMessageId: String?) : Callable<Any> {
    /**
     * A new entry is added when the list is empty or the last name differs. A repeated activity
     * only refreshes startTime.
     */
    override fun call() = if (flow.sessionActivities.isEmpty() ||
            flow.sessionActivities.last().name != activityName) {
        // We have a new activity
        val sessionActivity = SessionActivity(
                activityName,
                flow.timeProvider.now(),
                flow.timeProvider.now(),
                0,
                notifMessageId = notifMessageId)
        flow.sessionActivities.add(sessionActivity)
    } else if (flow.sessionActivities.last().name == activityName) {
        // We are in the middle of the current activity
        flow.sessionActivities.last().startTime = flow.timeProvider.now()
        // Changing startTime in place needs this explicit save to be stored.
        flow.sessionActivities.save()
    } else {
        Completable.complete()
    }
}
