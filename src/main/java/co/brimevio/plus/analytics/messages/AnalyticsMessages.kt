package co.brimevio.plus.analytics.messages

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.TypedUpstreamMessage

/**
 * An ended session, upstream message type 30: {"session_id", "app_version", "session": [activity
 * visits], "time": seconds}.
 */
class SessionInfoMessage(val sessionId: String, val session: List<Map<String, Any?>>, val appVersion: String?) :
        TypedUpstreamMessage<SessionInfoMessage>(MESSAGE_TYPE, { moshi ->
            object : MapMessageAdapter<SessionInfoMessage>(moshi) {
                // Only the outer list is checked by the cast; entries that are not maps fail
                // later, where they are read as maps.
                @Suppress("UNCHECKED_CAST")
                override fun fromMap(map: Map<*, *>) = SessionInfoMessage(map["session_id"] as String,
                        map["session"] as List<Map<String, Any?>>, map["app_version"] as String?)
                // "time" is the message's own time, written in seconds; the session list is sent
                // as the maps it holds.
                override fun toMap(value: SessionInfoMessage) = mapOf("session_id" to value.sessionId,
                        "app_version" to value.appVersion, "session" to value.session, "time" to value.time.toSeconds())
            }
        }) {
    companion object {
        /**
         * The number the upstream side knows this message by; it must stay distinct from 31 and
         * 32.
         */
        const val MESSAGE_TYPE = 30
    }
}

/** A custom event of the app, upstream message type 31: {"name", "time": seconds}. */
class EventMessage(val name: String) :
        TypedUpstreamMessage<EventMessage>(MESSAGE_TYPE, { moshi ->
            object : MapMessageAdapter<EventMessage>(moshi) {
                // Only the name is read back; the map's "time" is not restored into the rebuilt
                // message.
                override fun fromMap(map: Map<*, *>) = EventMessage(map["name"] as String)
                override fun toMap(value: EventMessage) = mapOf("name" to value.name, "time" to value.time.toSeconds())
            }
        }) {
    companion object {
        const val MESSAGE_TYPE = 31
    }
}

/**
 * A purchase, upstream message type 32: {"name", "price", "category", "quantity", "time": seconds}
 * (category and quantity null when not given).
 */
class EcommerceMessage(val name: String, val price: Double, val category: String?, val quantity: Long?) :
        TypedUpstreamMessage<EcommerceMessage>(MESSAGE_TYPE, { moshi ->
            object : MapMessageAdapter<EcommerceMessage>(moshi) {
                // Read as any Number because parsed JSON numbers may come back as Double; a
                // missing or null quantity stays null.
                override fun fromMap(map: Map<*, *>) = EcommerceMessage(map["name"] as String, (map["price"] as Number).toDouble(),
                        map["category"] as String?, (map["quantity"] as Number?)?.toLong())
                override fun toMap(value: EcommerceMessage) = mapOf("name" to value.name, "price" to value.price,
                        "category" to value.category, "quantity" to value.quantity, "time" to value.time.toSeconds())
            }
        }) {
    companion object {
        const val MESSAGE_TYPE = 32
    }
}
