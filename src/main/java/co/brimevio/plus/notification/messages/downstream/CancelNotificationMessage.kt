package co.brimevio.plus.notification.messages.downstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.DownstreamMessageParser
import com.squareup.moshi.JsonDataException

/** Cancels the scheduled notification with [wrapperId]. */
class CancelNotificationMessage(val wrapperId: String) {
    /** Downstream message type 3: {"wrapper_id": id}. */
    class Parser : DownstreamMessageParser<CancelNotificationMessage>(MESSAGE_TYPE, { moshi ->
        object : MapMessageAdapter<CancelNotificationMessage>(moshi) {
            override fun fromMap(map: Map<*, *>) = CancelNotificationMessage(
                    MapMessageAdapter.text(map["wrapper_id"]) ?: throw JsonDataException("Cancel without wrapper_id"))
            override fun toMap(value: CancelNotificationMessage) = mapOf("wrapper_id" to value.wrapperId)
        }
    })

    companion object {
        const val MESSAGE_TYPE = 3
    }
}
