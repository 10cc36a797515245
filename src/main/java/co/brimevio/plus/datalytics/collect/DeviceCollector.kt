package co.brimevio.plus.datalytics.collect

import co.brimevio.plus.datalytics.messages.upstream.DatalyticsInfoMessage
import co.brimevio.plus.utils.DeviceInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/** The device: OS, model, screen, language and time zone. */
class DeviceCollector @Inject constructor(private val deviceInfoHelper: DeviceInfoHelper) : UpstreamMessageProducer() {

    /**
     * fromCallable defers the reads to subscription, so every collection reads current values
     * rather than those at construction.
     */
    override fun collect(): Observable<DatalyticsInfoMessage> = Observable.fromCallable {
        DatalyticsInfoMessage(DatalyticsInfoMessage.DEVICE, mapOf(
                "os_version" to deviceInfoHelper.getOSVersion(),
                "sdk_version" to deviceInfoHelper.getSdkVersion(),
                "brand" to deviceInfoHelper.getDeviceBrand(),
                "model" to deviceInfoHelper.getDeviceModel(),
                "manufacturer" to deviceInfoHelper.getDeviceManufacturer(),
                "device_type" to deviceInfoHelper.getDeviceType(),
                "screen_size" to deviceInfoHelper.getScreenSize(),
                "screen_density" to deviceInfoHelper.getScreenDensity(),
                "language" to deviceInfoHelper.getLanguage(),
                "time_zone" to deviceInfoHelper.getTimeZone()))
    }
}
