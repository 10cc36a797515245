package co.brimevio.plus.datalytics

import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/** Schedules the [DatalyticsCollectionTask] through the task scheduler. */
class DatalyticsScheduler @Inject constructor(
        private val brimevioConfig: BrimevioConfig,
        private val taskScheduler: TaskScheduler
) {
    /** Schedules the task for when the next collectable of [core] is due, replacing a scheduled run. */
    fun scheduleCollection(core: DatalyticsCore) {
        // Zero when a collectable is already due, so the task is scheduled with no delay.
        val delay = core.timeUntilDue(brimevioConfig)
        Plog.debug("Datalytics", "Scheduling data collection", "Delay" to delay)
        taskScheduler.scheduleTask(DatalyticsCollectionTask.Options, delay)
    }
}
