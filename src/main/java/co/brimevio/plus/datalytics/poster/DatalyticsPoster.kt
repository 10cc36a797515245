package co.brimevio.plus.datalytics.poster

import co.brimevio.plus.datalytics.DatalyticsDataSync
import co.brimevio.plus.datalytics.collector.DatalyticsCollector
import co.brimevio.plus.datalytics.messages.downstream.GeofenceMessage
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/** Connects datalytics to the post office: pushed geofences go to the collector's store. */
class DatalyticsPoster @Inject constructor(
        private val postOffice: PostOffice,
        private val datalyticsDataSync: DatalyticsDataSync,
        private val datalyticsCollector: DatalyticsCollector
) {
    /**
     * Called from DatalyticsInitializer.preInitialize, after the geofence adapter has been added
     * to Moshi.
     */
    fun registerHandlers() {
        // Every parsed geofence is stored, replacing one with the same id.
        postOffice.registerMessageHandler(GeofenceMessage.Parser()) { datalyticsCollector.storeGeofence(it) }
    }
}
