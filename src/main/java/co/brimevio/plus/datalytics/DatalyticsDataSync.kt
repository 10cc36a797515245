package co.brimevio.plus.datalytics

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.rx.keepDoing
import javax.inject.Inject

/** Keeps the collection task scheduled for the next due collectable. */
class DatalyticsDataSync @Inject constructor(
        private val datalyticsCore: DatalyticsCore,
        private val datalyticsScheduler: DatalyticsScheduler,
        private val brimevioConfig: BrimevioConfig
) {
    /**
     * Schedules the collection now, again after every collection run and whenever a
     * "datalytics_" config value changes (e.g. an interval).
     */
    fun start() {
        // The first schedule is based on the stored last-collection times, so anything overdue
        // since the app last ran gets delay 0.
        datalyticsScheduler.scheduleCollection(datalyticsCore)
        // Rescheduling after each run picks up the last-collection times that run just stored.
        datalyticsCore.collectionDone.observeOn(cpuThread()).keepDoing("Datalytics") {
            datalyticsScheduler.scheduleCollection(datalyticsCore)
        }
        // Only "datalytics_" keys can move the due times, since the intervals are read from such
        // keys.
        brimevioConfig.configChanges.filter { keys -> keys.any { it.startsWith("datalytics_") } }
                .observeOn(cpuThread())
                .keepDoing("Datalytics") { datalyticsScheduler.scheduleCollection(datalyticsCore) }
    }
}
