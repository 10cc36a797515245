package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.millis
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** The form in which [MessageStore] persists a [StoredUpstreamMessage]. */
class PersistedUpstreamMessageWrapper(
        val messageType: Int,
        val messageId: String,
        val sendPriority: SendPriority,
        val messageData: Any,
        val messageSize: Int,
        val parcelGroupKey: String?,
        val expireAfter: Time?,
        val messageState: UpstreamMessageState,
        val sendAttempts: Map<String, Int>,
        val messageTimestamp: Time
)

/**
 * JSON: {"type", "id", "priority", "data", "size", "group_key", "expire_after" (ms), "state"
 * ({"state": "stored", "subject"} or {"state": "in_flight", "courier", "parcel_id", "time"}),
 * "attempts", "time" (ms)}.
 */
class PersistedUpstreamMessageWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<PersistedUpstreamMessageWrapper>() {
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val priorityAdapter = moshi.adapter(SendPriority::class.java)

    override fun toJson(writer: JsonWriter, value: PersistedUpstreamMessageWrapper?) {
        if (value == null) return run { writer.nullValue() }
        val state = when (val s = value.messageState) {
            is UpstreamMessageState.Stored -> mapOf("state" to "stored", "subject" to s.parcelSubject)
            is UpstreamMessageState.InFlight ->
                mapOf("state" to "in_flight", "courier" to s.courier, "parcel_id" to s.parcelId, "time" to s.time.toMillis())
        }
        anyAdapter.toJson(writer, mapOf(
                "type" to value.messageType,
                "id" to value.messageId,
                "priority" to priorityAdapter.toJsonValue(value.sendPriority),
                "data" to value.messageData,
                "size" to value.messageSize,
                "group_key" to value.parcelGroupKey,
                "expire_after" to value.expireAfter?.toMillis(),
                "state" to state,
                "attempts" to value.sendAttempts,
                "time" to value.messageTimestamp.toMillis()
        ))
    }

    override fun fromJson(reader: JsonReader): PersistedUpstreamMessageWrapper? {
        val json = anyAdapter.fromJson(reader) as? Map<*, *> ?: return null
        fun number(key: String, map: Map<*, *> = json) = (map[key] as? Number)?.toLong()
                ?: throw JsonDataException("Missing '$key' in persisted message")
        val state = json["state"] as? Map<*, *> ?: emptyMap<Any, Any>()
        return PersistedUpstreamMessageWrapper(
                number("type").toInt(),
                json["id"] as? String ?: throw JsonDataException("Missing 'id' in persisted message"),
                priorityAdapter.fromJsonValue(json["priority"]) ?: SendPriority.SOON,
                json["data"] ?: emptyMap<String, Any>(),
                number("size").toInt(),
                json["group_key"] as? String,
                (json["expire_after"] as? Number)?.let { millis(it.toLong()) },
                if (state["state"] == "in_flight")
                    UpstreamMessageState.InFlight(millis(number("time", state)), state["courier"] as String, state["parcel_id"] as String)
                else
                    UpstreamMessageState.Stored(state["subject"] as? String),
                (json["attempts"] as? Map<*, *>)?.entries?.associate { it.key.toString() to (it.value as Number).toInt() } ?: emptyMap(),
                millis(number("time"))
        )
    }
}
