package co.brimevio.plus.datalytics.api

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.HttpUtils
import io.reactivex.Single
import javax.inject.Inject

/**
 * Requests of datalytics to its own services. Their addresses are config values, so a service
 * without one is not asked.
 */
class DatalyticsApiClient @Inject constructor(
        private val brimevioMoshi: BrimevioMoshi,
        private val httpUtils: HttpUtils,
        private val brimevioConfig: BrimevioConfig
) {
    /**
     * This device's public IP, as the service at config "datalytics_ip_url" answers it
     * ({"ip": "..."}); empty when that key is not set or the answer has no IP.
     */
    fun getPublicIp(): Single<String> {
        // Without the key no request is made. The empty result leads NetworkCollector to send a
        // null public_ip.
        val url = brimevioConfig.getString("datalytics_ip_url") ?: return Single.just("")
        // A missing or non-string "ip" also gives "". Request errors are passed on, and
        // NetworkCollector turns them into "".
        return httpUtils.request(url).map { (brimevioMoshi.adapter(Map::class.java).fromJson(it)?.get("ip") as? String) ?: "" }
    }
}
