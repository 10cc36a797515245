package co.brimevio.plus

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import javax.inject.Inject

/**
 * Reads the `<meta-data>` entries of the app's `<application>` element.
 */
class AppManifest @Inject constructor(private val context: Context) {

    /**
     * The meta-data is read once, on first use. A missing package or missing meta-data gives an
     * empty bundle, so every read returns its default.
     */
    private val metaData: Bundle by lazy {
        try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData ?: Bundle()
        } catch (e: PackageManager.NameNotFoundException) {
            Bundle()
        }
    }

    fun contains(key: String): Boolean = metaData.containsKey(key)

    /** The value of meta-data [key] as text (numbers and booleans are converted), or [default]. */
    @Suppress("DEPRECATION")
    fun readString(key: String, default: String): String = metaData.get(key)?.toString() ?: default

    /**
     * Only "true" or "false" count, in any case and with surrounding spaces ignored. Anything
     * else, including a missing key, gives [default].
     */
    fun readBoolean(key: String, default: Boolean): Boolean = when (readString(key, "").trim().lowercase()) {
        "true" -> true
        "false" -> false
        else -> default
    }
}
