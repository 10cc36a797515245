/*
 * Decides once whether HMS can be used, and hands out the HMS instance-id and messaging objects
 * only when it can. Availability needs a non-blank app id from HmsClient and a usable status from
 * HuaweiApiAvailability; getInstanceId and getMessaging return null in every other case.
 */
package co.brimevio.plus.hms

import android.content.Context

import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.push.HmsMessaging

import javax.inject.Inject

class HmsConfigStore @Inject constructor(
        private val context: Context,
        private val hmsClient: HmsClient) {

    val isHmsAvailable: Boolean by lazy {
        // Any exception during the check counts as unavailable, and because the value is lazy,
        // that result stays fixed for this store's lifetime.
        try {
            val appId = hmsClient.readAppId()
            if (appId.isNotBlank())  {
                val status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
                // A status of 0 means HMS is usable on the device
                status == 0
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun getInstanceId(): HmsInstanceId? {
        return if (isHmsAvailable) {
            HmsInstanceId.getInstance(context)
        } else {
            null
        }
    }

    fun getMessaging(): HmsMessaging? {
        return if (isHmsAvailable) {
            HmsMessaging.getInstance(context)
        } else {
            null
        }
    }
}
