/*
 * Reads the HMS advertising ID for an RxJava Single each time the Single is subscribed, emitting
 * it as a string or failing with an HmsTokenException.
 */
package co.brimevio.plus.hms.oaid

import android.content.Context
import co.brimevio.plus.hms.HmsTokenException
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AdvertisingIdFetcher(private val context: Context) :
    SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // A null ID is emitted as an empty string rather than as an error.
            val hmsOaid: String = adInfo.id ?: ""
            emitter.onSuccess(hmsOaid)
        } catch (ex: Exception) {
            // tryOnError drops the error if the subscriber has already disposed, rather than
            // sending it to the RxJava global error handler.
            emitter.tryOnError(HmsTokenException("Failed to fetch HMS OAID", ex))
        }
    }
}
