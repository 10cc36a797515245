package co.brimevio.plus.datalytics.collect

import co.brimevio.plus.datalytics.api.DatalyticsApiClient
import co.brimevio.plus.datalytics.messages.upstream.DatalyticsInfoMessage
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.GeoUtils
import co.brimevio.plus.utils.NetworkInfoHelper
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The current connection: its type, the operator, and the public IP the API client reads (left
 * out when it cannot be read).
 */
class NetworkCollector @Inject constructor(
        private val networkInfoHelper: NetworkInfoHelper,
        private val datalyticsApiClient: DatalyticsApiClient,
        private val geoUtils: GeoUtils,
        private val applicationInfoHelper: ApplicationInfoHelper
) : UpstreamMessageProducer() {

    /**
     * An IP failure becomes "" so the message is still sent. ifEmpty sends null instead of an
     * empty string.
     */
    override fun collect(): Observable<DatalyticsInfoMessage> = datalyticsApiClient.getPublicIp()
            .onErrorReturnItem("")
            .map { ip ->
                DatalyticsInfoMessage(DatalyticsInfoMessage.NETWORK, mapOf(
                        "network_type" to networkInfoHelper.getNetworkType().name.lowercase(),
                        "operator" to networkInfoHelper.getOperatorName(),
                        "operator_code" to networkInfoHelper.getOperatorCode(),
                        "sim_operator" to networkInfoHelper.getSimOperatorName(),
                        "public_ip" to ip.ifEmpty { null }))
            }
            .toObservable()
}
