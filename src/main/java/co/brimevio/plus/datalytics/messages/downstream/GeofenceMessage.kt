package co.brimevio.plus.datalytics.messages.downstream

import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import java.util.Date

/**
 * A geofence sent by the server (downstream type 57): a circle of [radius] meters around
 * [lat]/[longitude], with the notification [message] to show when it triggers ([trigger]: 1 enter,
 * 2 exit, 4 dwell, as Android's geofence transitions). Read and written by
 * [GeofenceMessageJsonAdapter].
 */
data class GeofenceMessage(
        val messageId: String,
        val id: String,
        val lat: Double,
        val longitude: Double,
        val radius: Float,
        val expirationDate: Date? = null,
        val trigger: Int = 1,
        val triggerOnInit: Boolean? = null,
        val dwellTime: Time? = null,
        val responsiveness: Time? = null,
        val maxExecutionsPerUser: Int? = null,
        val rateLimitPerUser: Time? = null,
        val message: Map<String, Any?>
) {
    /**
     * Parses downstream type 57 with an adapter built from the given Moshi.
     */
    class Parser : DownstreamMessageParser<GeofenceMessage>(MESSAGE_TYPE, { GeofenceMessageJsonAdapter(it) })

    companion object {
        const val MESSAGE_TYPE = 57

        /** Gives Moshi the [GeofenceMessageJsonAdapter] for GeofenceMessage (BrimevioMoshi.enhance). */
        @JvmField
        val ADAPTER_FACTORY = JsonAdapter.Factory { type, annotations, moshi ->
            if (type == GeofenceMessage::class.java && annotations.isEmpty()) GeofenceMessageJsonAdapter(moshi) else null
        }
    }
}
