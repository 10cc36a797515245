/*
 * Logs failures from looking up the advertising id as an RxJava error consumer, choosing message
 * and logcat level by exception type. A missing class is logged at error level; I/O and Play
 * Services failures at warn level; anything else goes to Plog.error under the "FCM" tag.
 */
package co.brimevio.plus.fcm.advertising

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import io.reactivex.functions.Consumer
import java.io.IOException

class AdvertisingIdErrorHandler : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // The ClassNotFoundException branch is checked first, but order does not matter here
        // because the listed exception types do not overlap.
        when (throwable) {
            is ClassNotFoundException -> Plog.warn.message("Error trying to retrieve advertisement id. " +
                "Probably missing \"com.google.android.gms:play-services-ads\" dependency in gradle file.")
                .useLogCatLevel(LogLevel.ERROR).log()
            is IOException,
            is GooglePlayServicesNotAvailableException,
            is GooglePlayServicesRepairableException -> Plog.warn.message("Error trying to retrieve advertisement id.")
                .useLogCatLevel(LogLevel.WARN).log()
            else -> Plog.error("FCM", "Unknown error occurred while retrieving advertising id")
        }
    }

    companion object {
        /**
         * A shared stateless instance, exposed as a static field for Java callers.
         */
        @JvmField
        val instance = AdvertisingIdErrorHandler()
    }
}
