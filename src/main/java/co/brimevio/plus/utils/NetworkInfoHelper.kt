package co.brimevio.plus.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import javax.inject.Inject

/**
 * Information about the current network connection and the mobile operator.
 */
class NetworkInfoHelper @Inject constructor(
        private val context: Context,
        private val telephonyManager: TelephonyManager?
) {
    /**
     * NONE covers both "no active network" and "network state could not be read".
     */
    enum class NetworkType { NONE, WIFI, MOBILE, OTHER }

    /**
     * Looked up on every access, not stored; null when the service is missing or of another type.
     */
    private val connectivityManager: ConnectivityManager?
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /** The type of the active network; NONE when offline or when it cannot be read. */
    @SuppressLint("MissingPermission")
    fun getNetworkType(): NetworkType = try {
        val manager = connectivityManager
        // With no manager or no active network the capabilities stay null, which reads as NONE.
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
        when {
            capabilities == null -> NetworkType.NONE
            // Wi-Fi is tested before cellular, so a network reporting both transports counts as
            // WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    } catch (e: SecurityException) {
        // A SecurityException, for example without the network-state permission, is reported as
        // offline.
        NetworkType.NONE
    }

    /**
     * OTHER, such as Ethernet or VPN, counts as connected.
     */
    fun isConnected(): Boolean = getNetworkType() != NetworkType.NONE

    /** Name of the mobile network operator, or null. */
    fun getOperatorName(): String? = telephonyManager?.networkOperatorName?.takeIf { it.isNotBlank() }

    /** Name of the SIM operator, or null. */
    fun getSimOperatorName(): String? = telephonyManager?.simOperatorName?.takeIf { it.isNotBlank() }

    /** MCC+MNC of the network operator, or null. */
    fun getOperatorCode(): String? = telephonyManager?.networkOperator?.takeIf { it.isNotBlank() }
}
