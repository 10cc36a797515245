package co.brimevio.plus.datalytics.messages.downstream

import co.brimevio.plus.utils.Millis
import co.brimevio.plus.utils.Time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.util.Date

/**
 * Json adapter for the [GeofenceMessage].
 *
 * If an optional field is absent in the json, the default value of [GeofenceMessage] is used
 * for it instead of null.
 */
class GeofenceMessageJsonAdapter(moshi: Moshi) : JsonAdapter<GeofenceMessage>() {

    /**
     * The index of each name here is what selectName returns, so the when branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("message_id", "id", "lat", "long", "radius", "expiration_date",
            "trigger", "trigger_on_init", "dwell_time", "responsiveness", "limit", "rate_limit",
            "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                    setOf(), "messageId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
                    setOf(), "lat")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
                    setOf(), "radius")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
                    setOf(), "expirationDate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
                    setOf(), "trigger")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
                    setOf(), "triggerOnInit")

    @field:Millis
    private val nullableTimeAtMillisAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
                    Types.getFieldJsonQualifierAnnotations(GeofenceMessageJsonAdapter::class.java,
                            "nullableTimeAtMillisAdapter"), "dwellTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
                    setOf(), "limit")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter<Map<String, Any?>>(
                    Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
                    setOf(), "message")


    override fun fromJson(reader: JsonReader): GeofenceMessage {
        // Null means the key was not seen, so required fields that are still null after the loop
        // raise "missing".
        var messageId: String?? = null
        var id: String?? = null
        var lat: Double?? = null
        var longitude: Double?? = null
        var radius: Float?? = null
        var expirationDate: Date?= null
        var trigger: Int?? = null
        var shouldTriggerOnInit: Boolean? = null
        var dwellTime: Time? = null
        var responsiveness: Time? = null
        var maxExecutionsPerUser: Int? = null
        var rateLimitPerUser: Time? = null
        var messageExtractedFromGcm: Map<String, Any?>?? = null

        // These flags tell an explicit JSON null apart from an absent key: an explicit null
        // replaces the default, while an absent key keeps it.
        var setExpirationDate = false
        var setShouldTriggerOnInit = false
        var setDwellTime = false
        var setResponsiveness = false
        var setMaxExecutionsPerUser = false
        var setRateLimitPerUser = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields reject an explicit null right away instead of at the
                // missing-property check.
                0 -> messageId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'messageId' was null at "  +
                                reader.path)
                1 -> id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at " + reader.path)
                2 -> lat = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'lat' was null at " + reader.path)
                3 -> longitude = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'long' was null at " +
                                reader.path)
                4 -> radius = floatAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'radius' was null at " + reader.path)
                5 -> {
                    expirationDate = nullableDateAdapter.fromJson(reader)
                    setExpirationDate = true
                }
                // Trigger is never null, so absence is detected by the null check in copy rather
                // than by a flag.
                6 -> trigger = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null" +
                        " value 'trigger' was null at " + reader.path)
                7 -> {
                    shouldTriggerOnInit = nullableBooleanAdapter.fromJson(reader)
                    setShouldTriggerOnInit = true
                }
                8 -> {
                    dwellTime = nullableTimeAtMillisAdapter.fromJson(reader)
                    setDwellTime = true
                }
                9 -> {
                    responsiveness = nullableTimeAtMillisAdapter.fromJson(reader)
                    setResponsiveness = true
                }
                10 -> {
                    maxExecutionsPerUser = nullableIntAdapter.fromJson(reader)
                    setMaxExecutionsPerUser = true
                }
                11 -> {
                    rateLimitPerUser = nullableTimeAtMillisAdapter.fromJson(reader)
                    setRateLimitPerUser = true
                }
                12 -> messageExtractedFromGcm = mapOfStringAnyAdapter.fromJson(reader) ?: throw
                JsonDataException("Non-null value 'message' was null at " + reader.path)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after endObject, so the reported path is that of the enclosing object.
        if (messageId == null) throw JsonDataException("Required property 'messageId' missing at " + reader.path)
        if (id == null) throw JsonDataException("Required property 'id' missing at " + reader.path)
        if (lat == null) throw JsonDataException("Required property 'lat' missing at " + reader.path)
        if (longitude == null) throw JsonDataException("Required property 'long' missing at " + reader.path)
        if (radius == null) throw JsonDataException("Required property 'radius' missing at " + reader.path)
        if (messageExtractedFromGcm == null) throw JsonDataException("Required property 'message' missing at " + reader.path)
        // This is built first only to obtain the default values of the optional fields, which copy
        // then overrides.
        val result = GeofenceMessage(messageId, id, lat, longitude, radius, message = messageExtractedFromGcm)

        return result.copy(
                expirationDate = if (setExpirationDate) expirationDate else result.expirationDate,
                trigger = trigger ?: result.trigger,
                triggerOnInit = if (setShouldTriggerOnInit) shouldTriggerOnInit else result.triggerOnInit,
                dwellTime = if (setDwellTime) dwellTime else result.dwellTime,
                responsiveness = if (setResponsiveness) responsiveness else result.responsiveness,
                maxExecutionsPerUser = if (setMaxExecutionsPerUser) maxExecutionsPerUser else
                    result.maxExecutionsPerUser,
                rateLimitPerUser = if (setRateLimitPerUser) rateLimitPerUser else
                    result.rateLimitPerUser
        )
    }

    /**
     * Keys are written under the same names as options, so the output reads back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value: GeofenceMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message_id")
        stringAdapter.toJson(writer, value.messageId)

        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)

        writer.name("long")
        doubleAdapter.toJson(writer, value.longitude)

        writer.name("radius")
        floatAdapter.toJson(writer, value.radius)

        writer.name("expiration_date")
        nullableDateAdapter.toJson(writer, value.expirationDate)

        writer.name("trigger")
        intAdapter.toJson(writer, value.trigger)

        writer.name("trigger_on_init")
        nullableBooleanAdapter.toJson(writer, value.triggerOnInit)

        writer.name("dwell_time")
        nullableTimeAtMillisAdapter.toJson(writer, value.dwellTime)

        writer.name("responsiveness")
        nullableTimeAtMillisAdapter.toJson(writer, value.responsiveness)

        writer.name("limit")
        nullableIntAdapter.toJson(writer, value.maxExecutionsPerUser)

        writer.name("rate_limit")
        nullableTimeAtMillisAdapter.toJson(writer, value.rateLimitPerUser)

        writer.name("message")
        mapOfStringAnyAdapter.toJson(writer, value.message)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GeofenceMessage)"
    }
}
