package co.brimevio.plus.datalytics.messages.upstream

import co.brimevio.plus.messaging.SendableUpstreamMessage
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.reactivex.Completable

/**
 * A datalytics upstream message whose JSON body is the map [toMap] gives, with the message's
 * "time" in seconds. It has nothing to prepare.
 */
abstract class MapUpstreamMessage(messageType: Int) : SendableUpstreamMessage(messageType) {
    abstract fun toMap(): Map<String, Any?>

    /**
     * "time" is added last, so it replaces any "time" key that toMap gives.
     */
    override fun writeJson(moshi: Moshi, writer: JsonWriter) =
            moshi.adapter(Any::class.java).toJson(writer, toMap() + ("time" to time.toSeconds()))

    /**
     * Completing at once means sending never waits on preparation.
     */
    override fun onPrepare(): Completable = Completable.complete()
}

/**
 * Device, SIM, network, geo or app info, as its collector read it, sent under the collector's
 * message type.
 */
class DatalyticsInfoMessage(messageType: Int, val data: Map<String, Any?>) : MapUpstreamMessage(messageType) {
    override fun toMap() = data

    companion object {
        /**
         * Each collector sends under its own type: device 52, SIM 53, network 54, geo 55, app 56.
         */
        const val DEVICE = 52
        const val SIM = 53
        const val NETWORK = 54
        const val GEO = 55
        const val APP = 56
    }
}
