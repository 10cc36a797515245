package co.brimevio.plus.dagger

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import co.brimevio.plus.AppManifest
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.DeviceInfoHelper
import co.brimevio.plus.utils.GeoUtils
import co.brimevio.plus.utils.HttpUtils
import co.brimevio.plus.utils.NetworkInfoHelper

/**
 * The core graph every module component depends on. Registered in BrimevioInternals as "core";
 * implemented by hand in [CoreComponentImpl]. Each method returns the one shared instance.
 */
interface CoreComponent : BrimevioComponent {
    /**
     * The application context whenever the given Context has one, so holding it keeps no activity
     * alive.
     */
    fun context(): Context
    fun appManifest(): AppManifest
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun brimevioLifecycle(): BrimevioLifecycle
    fun brimevioPrivacy(): BrimevioPrivacy
    fun config(): BrimevioConfig
    fun courierLounge(): CourierLounge
    fun deviceInfoHelper(): DeviceInfoHelper
    fun geoUtils(): GeoUtils
    fun httpUtils(): HttpUtils
    fun moshi(): BrimevioMoshi
    fun networkInfoHelper(): NetworkInfoHelper
    fun postOffice(): PostOffice
    /**
     * The same file BrimevioStorage writes to, so changes through either are seen by both.
     */
    fun sharedPreferences(): SharedPreferences
    fun storage(): BrimevioStorage
    /**
     * One scheduler for the whole graph; session ends and post office work are both scheduled
     * through it.
     */
    fun taskScheduler(): TaskScheduler
    /** Null on devices without telephony. */
    fun telephonyManager(): TelephonyManager?
}
