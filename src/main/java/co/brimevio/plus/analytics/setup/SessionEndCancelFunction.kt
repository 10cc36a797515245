/*
 * Function object that cancels the task identified by SessionEndDetectorTask.Options; the activity
 * argument is ignored.
 */
package co.brimevio.plus.analytics.setup

import android.app.Activity

import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask

class SessionEndCancelFunction(private val analyticsManager: AnalyticsManager) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // Uses the same Options object that SessionEndScheduler schedules with.
        analyticsManager.taskScheduler.cancelTask(SessionEndDetectorTask.Options)
    }
}
