package co.brimevio.plus.datalytics.collect

import android.content.Context
import android.telephony.TelephonyManager
import co.brimevio.plus.datalytics.messages.upstream.DatalyticsInfoMessage
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.DeviceInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/** The SIM card and the phone network it is on; nothing on a device without telephony. */
class SimInfoCollector @Inject constructor(
        private val context: Context,
        private val telephonyManager: TelephonyManager?,
        private val deviceInfoHelper: DeviceInfoHelper,
        private val applicationInfoHelper: ApplicationInfoHelper
) : UpstreamMessageProducer() {

    override fun collect(): Observable<DatalyticsInfoMessage> {
        // Without a TelephonyManager, collect completes with no message, and the SIM collectable
        // is still marked as collected.
        val telephony = telephonyManager ?: return Observable.empty()
        // The reads are deferred to subscription. A throw becomes an error that
        // DatalyticsCore.collect logs.
        return Observable.fromCallable {
            DatalyticsInfoMessage(DatalyticsInfoMessage.SIM, mapOf(
                    "sim_state" to telephony.simState,
                    "sim_operator" to telephony.simOperator,
                    "sim_operator_name" to telephony.simOperatorName,
                    "sim_country" to telephony.simCountryIso,
                    "network_country" to telephony.networkCountryIso,
                    "phone_type" to telephony.phoneType,
                    "roaming" to telephony.isNetworkRoaming))
        }
    }
}
