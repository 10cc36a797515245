package co.brimevio.plus.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Information about the device: OS, model, screen, locale and time zone.
 */
class DeviceInfoHelper @Inject constructor(private val context: Context) {

    fun getOSVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    fun getDeviceBrand(): String = Build.BRAND ?: ""

    fun getDeviceModel(): String = Build.MODEL ?: ""

    fun getDeviceManufacturer(): String = Build.MANUFACTURER ?: ""

    /** "tablet" when the smallest screen width is at least 600dp, "phone" otherwise. */
    fun getDeviceType(): String =
            if (context.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"

    /** Screen size in pixels as "width x height". */
    fun getScreenSize(): String {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }

    fun getScreenDensity(): Int = context.resources.displayMetrics.densityDpi

    fun isLandscape(): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** The device language, e.g. "fa" or "en". */
    fun getLanguage(): String = Locale.getDefault().language

    fun getTimeZone(): String = TimeZone.getDefault().id
}
