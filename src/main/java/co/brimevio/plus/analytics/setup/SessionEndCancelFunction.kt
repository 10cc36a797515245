package co.brimevio.plus.analytics.setup

import android.app.Activity

import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask

class SessionEndCancelFunction(private val flow: AnalyticsManager) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // This cancels the session-end detection task that SessionEndScheduler schedules.
        flow.taskScheduler.cancelTask(SessionEndDetectorTask.Options)
    }
}
