package co.brimevio.plus.messaging.factory

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.UserCredentials
import co.brimevio.plus.messaging.Courier
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.DeviceIDHelper
import io.reactivex.Single

/**
 * Who this device is, as told to the server in every upstream parcel: the courier's own parcel
 * data (its token), the device and instance ids, the app and the user's credentials.
 */
class DeviceRegistration(
        private val deviceIdHelper: DeviceIDHelper,
        private val appManifest: AppManifest,
        private val userCredentials: UserCredentials,
        private val context: Context,
        val courierLounge: CourierLounge
) {
    /**
     * The registration state is checked each time courier data arrives, that is once per parcel.
     */
    fun parcelData(courier: Courier): Single<Map<String, Any?>> = courier.parcelData.doOnSuccess {
        // the courier's new token goes to the server with this parcel; its answer completes the sync
        if (courier.registrationState == RegistrationState.NEW_REGISTRATION) courier.onTokenSyncing()
    }.map { courierData ->
        linkedMapOf<String, Any?>(
                "device_id" to deviceIdHelper.deviceId,
                "package_name" to context.packageName,
                "app_id" to appManifest.readString("brimevio_app_id", "")
        ).apply {
            // The instance id is left out when empty rather than sent as "".
            deviceIdHelper.instanceId.takeIf { it.isNotEmpty() }?.let { put("instance_id", it) }
            // Later puts win: credentials can replace the device keys above, and the courier's
            // data can replace both.
            putAll(userCredentials.toMap())
            putAll(courierData)
        }
    }
}
