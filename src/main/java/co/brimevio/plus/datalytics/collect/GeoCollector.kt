package co.brimevio.plus.datalytics.collect

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.datalytics.messages.upstream.DatalyticsInfoMessage
import co.brimevio.plus.utils.GeoUtils
import co.brimevio.plus.utils.NetworkInfoHelper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The device's last known location, when the app may use it, and whether it may. A location that
 * does not come within 30 seconds is left out.
 */
class GeoCollector @Inject constructor(
        private val context: Context,
        private val geoUtils: GeoUtils,
        private val networkInfoHelper: NetworkInfoHelper,
        private val appManifest: AppManifest
) : UpstreamMessageProducer() {

    /**
     * A timeout or any failure drops only the location. toSingle(emptyMap()) still sends a GEO
     * message with just the enabled and permission flags.
     */
    override fun collect(): Observable<DatalyticsInfoMessage> = geoUtils.getLastKnownLocation()
            .timeout(30, TimeUnit.SECONDS)
            .map { mapOf<String, Any?>("lat" to it.latitude, "long" to it.longitude,
                    "accuracy" to it.accuracy, "location_time" to it.time) }
            .onErrorComplete()
            .toSingle(emptyMap())
            .map {
                // These flags are read after the location attempt, in every case.
                DatalyticsInfoMessage(DatalyticsInfoMessage.GEO, it + mapOf(
                        "location_enabled" to geoUtils.isLocationEnabled(),
                        "location_permission" to geoUtils.hasLocationPermission()))
            }
            .toObservable()
}
