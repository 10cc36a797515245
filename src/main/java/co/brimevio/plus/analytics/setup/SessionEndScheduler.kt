/*
 * Schedules SessionEndDetectorTask, ignoring the Boolean it receives. The delay is the
 * session_end_threshold config value in milliseconds, falling back to eight seconds when that
 * value is missing or negative.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.seconds

import io.reactivex.functions.Consumer

class SessionEndScheduler(private val analyticsManager: AnalyticsManager) : Consumer<Boolean> {
    override fun accept(b: Boolean) {
        // Example: 30000 gives millis(30000); the default -1 fails takeIf and yields seconds(8); 0
        // passes the check.
        analyticsManager.taskScheduler.scheduleTask(SessionEndDetectorTask.Options, initialDelay = analyticsManager.brimevioConfig.getLong(
                "session_end_threshold", -1)
                .takeIf { it >= 0L }?.let { millis(it) } ?: seconds(8))
    }
}
