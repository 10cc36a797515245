/*
 * Reads the device advertising id from Google Play Services as a Callable so it can run off the
 * main thread. A null id is returned as an empty string, and the three declared exceptions
 * propagate to whoever runs the call.
 */
package co.brimevio.plus.fcm.advertising

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.util.concurrent.Callable

class AdvertisingIdFetcher(@JvmField val context: Context) : Callable<String> {

    @Throws(
            GooglePlayServicesNotAvailableException::class,
            GooglePlayServicesRepairableException::class,
            IOException::class
    )
    override fun call(): String {
        // This call blocks the calling thread until Play Services answers.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
    }
}
