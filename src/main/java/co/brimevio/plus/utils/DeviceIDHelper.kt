package co.brimevio.plus.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import co.brimevio.plus.AppManifest
import co.brimevio.plus.messaging.CourierLounge
import io.reactivex.Single
import java.util.UUID
import javax.inject.Inject

/**
 * Ids of this device: the Android id (or a generated id kept in the "brimevio_device" file when
 * there is none, or when the manifest meta-data "brimevio_use_android_id" is false), the instance
 * id the server gave at registration, and the advertising id of the receive courier.
 */
class DeviceIDHelper @Inject constructor(
        private val context: Context,
        private val appManifest: AppManifest,
        private val courierLounge: CourierLounge
) {
    private val preferences = context.getSharedPreferences("brimevio_device", Context.MODE_PRIVATE)

    @get:SuppressLint("HardwareIds")
    val deviceId: String by lazy {
        val androidId = if (appManifest.readBoolean("brimevio_use_android_id", true))
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) else null
        androidId?.takeIf { it.isNotBlank() } ?: preferences.getString("device_id", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }

    /** The instance id from the last successful registration; empty before. */
    var instanceId: String
        get() = preferences.getString("instance_id", null) ?: ""
        set(value) = preferences.edit().putString("instance_id", value).apply()

    /** The advertising id through the receive courier; empty when there is none. */
    fun advertisingId(): Single<String> =
            courierLounge.receiveCourier?.advertisingId(context)?.onErrorReturnItem("") ?: Single.just("")
}
