package co.brimevio.plus.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Process
import co.brimevio.plus.AppManifest
import com.google.android.gms.location.FusedLocationProviderClient
import io.reactivex.Maybe
import javax.inject.Inject

/**
 * Location access through the fused location provider, only when the app holds a location
 * permission and has not turned location collection off with the manifest meta-data
 * "brimevio_location_enabled" = "false".
 */
class GeoUtils @Inject constructor(
        private val context: Context,
        private val fusedLocationProviderClient: FusedLocationProviderClient,
        private val appManifest: AppManifest
) {
    /**
     * Either fine or coarse location is enough. checkPermission with this process's pid and uid
     * asks about this app itself.
     */
    fun hasLocationPermission(): Boolean =
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
                context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
            }

    /**
     * Only the text "false", in any case and with surrounding spaces, turns location off. A
     * missing value or any other text, such as "no", leaves it on.
     */
    fun isLocationEnabled(): Boolean =
            appManifest.readString(LOCATION_ENABLED_KEY, "true").trim().lowercase() != "false"

    fun canUseLocation(): Boolean = isLocationEnabled() && hasLocationPermission()

    /** The last known location, or empty when it is unknown or not allowed. */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Maybe<Location> {
        // Checked before the Maybe is built, so the fused provider is never queried when location
        // is off or not permitted.
        if (!canUseLocation()) return Maybe.empty()
        // A null last location completes the Maybe empty instead of failing. tryOnError drops a
        // failure that arrives after the subscriber has disposed.
        return Maybe.create { emitter ->
            fusedLocationProviderClient.lastLocation
                    .addOnSuccessListener { location ->
                        if (location != null) emitter.onSuccess(location) else emitter.onComplete()
                    }
                    .addOnFailureListener { emitter.tryOnError(it) }
        }
    }

    companion object {
        const val LOCATION_ENABLED_KEY = "brimevio_location_enabled"
    }
}
