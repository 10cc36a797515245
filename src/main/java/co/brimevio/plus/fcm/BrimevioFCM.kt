package co.brimevio.plus.fcm

import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/** The FCM API the SDK registers under "fcm". */
class BrimevioFCM @Inject internal constructor(
        private val fcmApi: FcmApi,
        private val fcmSettings: FcmSettings
) : BrimevioServiceApi {

    val isFirebaseAvailable: Boolean get() = fcmSettings.isFirebaseAvailable

    /** The FCM token last stored by the courier. */
    val token: String get() = fcmSettings.token

    /**
     * The callback runs on the CPU thread with the fetched token. A failed fetch is only logged,
     * and the callback is then never called.
     */
    fun getToken(callback: (String) -> Unit) {
        fcmApi.fetchToken()
                .observeOn(cpuThread())
                .subscribe({ callback(it) }, { Plog.error("FCM", "Fetching the FCM token failed", it) })
    }
}
