package co.brimevio.plus.datalytics

import android.content.Context
import co.brimevio.plus.datalytics.collect.AppInfoSource
import co.brimevio.plus.datalytics.collect.DeviceCollector
import co.brimevio.plus.datalytics.collect.GeoCollector
import co.brimevio.plus.datalytics.collect.NetworkCollector
import co.brimevio.plus.datalytics.collect.SimInfoCollector
import co.brimevio.plus.datalytics.collector.DatalyticsCollector
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog

/**
 * Datalytics as the SDK starts it: [start] keeps the collection of device and app data scheduled.
 */
class DatalyticsData(
        private val context: Context,
        private val storage: BrimevioStorage,
        private val brimevioConfig: BrimevioConfig,
        private val datalyticsCore: DatalyticsCore,
        private val brimevioMoshi: BrimevioMoshi,
        private val datalyticsDataSync: DatalyticsDataSync,
        private val appInfoSource: AppInfoSource,
        private val deviceCollector: DeviceCollector,
        private val simInfoCollector: SimInfoCollector,
        private val networkCollector: NetworkCollector,
        private val geoCollector: GeoCollector,
        private val datalyticsCollector: DatalyticsCollector,
        private val datalyticsScheduler: DatalyticsScheduler
) {
    /**
     * Called by DatalyticsInitializer once the device is registered. The scheduling and
     * rescheduling is done by DatalyticsDataSync.start.
     */
    fun start() {
        Plog.info("Datalytics", "Starting data collection")
        datalyticsDataSync.start()
    }
}
