package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Upstream messages sent together. JSON: `{"message_id": id, <parcelData>, "messages":
 * {"<type>": [<body>, ...]}}`.
 */
@JsonClass(generateAdapter = true)
class UpstreamParcel(val parcelId: String, val messages: List<UpstreamMessage>, val parcelData: Map<String, Any?> = emptyMap())

class UpstreamParcelJsonAdapter(moshi: Moshi) : JsonAdapter<UpstreamParcel>() {
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val messageAdapter = moshi.adapter(UpstreamMessage::class.java)

    override fun toJson(writer: JsonWriter, value: UpstreamParcel?) {
        if (value == null) return run { writer.nullValue() }
        writer.beginObject()
        writer.name("message_id").value(value.parcelId)
        for ((key, data) in value.parcelData) {
            writer.name(key)
            anyAdapter.toJson(writer, data)
        }
        writer.name("messages").beginObject()
        for ((type, messages) in value.messages.groupBy { it.messageType }) {
            writer.name(type.toString()).beginArray()
            messages.forEach { messageAdapter.toJson(writer, it) }
            writer.endArray()
        }
        writer.endObject()
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpstreamParcel? =
            throw UnsupportedOperationException("Upstream parcels are not read from JSON")
}

/**
 * Messages received from the server together. JSON: `{"message_id": id, "messages": {"<type>":
 * [<message>, ...]}}`; a type key may also be written "t<type>" and hold a single message.
 */
@JsonClass(generateAdapter = true)
class DownstreamParcel(val parcelId: String, val messages: Map<Int, List<Any?>>)

class DownstreamParcelJsonAdapter(moshi: Moshi) : JsonAdapter<DownstreamParcel>() {
    private val anyAdapter = moshi.adapter(Any::class.java)

    override fun fromJson(reader: JsonReader): DownstreamParcel? {
        val json = try {
            anyAdapter.fromJson(reader)
        } catch (e: Exception) {
            throw ParcelParseException("Invalid downstream parcel JSON", e)
        } ?: return null
        val root = json as? Map<*, *> ?: throw ParcelParseException("Downstream parcel is not an object")
        val parcelId = root["message_id"] as? String ?: throw ParcelParseException("Downstream parcel has no message_id")
        val messages = linkedMapOf<Int, List<Any?>>()
        for ((key, value) in root["messages"] as? Map<*, *> ?: emptyMap<Any, Any>()) {
            val type = key.toString().removePrefix("t").toIntOrNull()
                    ?: throw ParcelParseException("Invalid message type '$key' in parcel $parcelId")
            messages[type] = value as? List<*> ?: listOf(value)
        }
        return DownstreamParcel(parcelId, messages)
    }

    override fun toJson(writer: JsonWriter, value: DownstreamParcel?) {
        anyAdapter.toJson(writer, value?.let {
            mapOf("message_id" to it.parcelId, "messages" to it.messages.mapKeys { entry -> entry.key.toString() })
        })
    }
}
