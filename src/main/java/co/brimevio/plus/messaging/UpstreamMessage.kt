package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.UUID

/**
 * A message sent from this device to the server. [messageType] is the key it is sent under in a
 * parcel; its JSON body is written by [writeJson].
 */
@JsonClass(generateAdapter = true)
abstract class UpstreamMessage(@Transient val messageType: Int) {
    /**
     * Transient, so the id and type stay out of the generated JSON body. The id is 16 hex
     * characters of a random UUID.
     */
    @Transient
    var messageId: String = UUID.randomUUID().toString().replace("-", "").substring(0, 16)

    /** When the message was created. */
    var time: Time = TimeUtils.now()

    abstract fun writeJson(moshi: Moshi, writer: JsonWriter)
}

/** An upstream message whose body the adapter from [adapterFactory] writes. */
abstract class TypedUpstreamMessage<T>(messageType: Int, private val adapterFactory: (Moshi) -> JsonAdapter<T>) :
        UpstreamMessage(messageType) {
    /**
     * Unchecked: each subclass must pass itself as T, as NotificationStatusMessage does; otherwise
     * toJson gets a value of the wrong class at send time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun writeJson(moshi: Moshi, writer: JsonWriter) = adapterFactory(moshi).toJson(writer, this as T)
}

/** A message read back from the message store: its body as it was stored. */
internal class RecoveredUpstreamMessage(messageType: Int, id: String, time: Time, private val body: Any?) :
        UpstreamMessage(messageType) {
    /**
     * Base-class initializers run first, so this replaces the fresh id and time with the stored
     * ones and the message keeps its identity.
     */
    init {
        messageId = id
        this.time = time
    }

    /**
     * The stored body is written back as it is, through Moshi's generic adapter.
     */
    override fun writeJson(moshi: Moshi, writer: JsonWriter) = moshi.adapter(Any::class.java).toJson(writer, body)
}

/** Moshi's adapter for [UpstreamMessage]: each message writes its own body. */
class UpstreamMessageJsonAdapter(private val moshi: Moshi) : JsonAdapter<UpstreamMessage>() {
    override fun toJson(writer: JsonWriter, value: UpstreamMessage?) {
        if (value == null) writer.nullValue() else value.writeJson(moshi, writer)
    }

    /**
     * Upstream messages are only written; reading one always throws.
     */
    override fun fromJson(reader: JsonReader): UpstreamMessage? =
            throw UnsupportedOperationException("Upstream messages are not read from JSON")
}
