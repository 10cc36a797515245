/*
 * Converts ImpressionMessage to and from a JSON object with the keys orig_msg_id, impression_count
 * and time. fromJson matches each key against the options table and keeps each value in a local
 * variable. It builds the message from the two required values only after the whole object is
 * read, then copies time onto the result if one was given. toJson writes all three keys in a fixed
 * order through the same delegate adapters, so the field names here and in options must stay in
 * step.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.utils.Time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ImpressionMessageJsonAdapter is the adapter for parsing and serializing JSON in
 * [ImpressionMessage] class
 */
class ImpressionMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ImpressionMessage>() {

    /**
     * selectName returns the position in this list, so 0, 1 and 2 must keep matching the when
     * branches in fromJson if keys are added or reordered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "orig_msg_id",
        "impression_count",
        "time"
    )

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "originalMessageId")

    private val intAdapter =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "impressionCount")

    private val timeAdapter = moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): ImpressionMessage {
        // Null means the key has not been seen yet; if a key repeats, the last value wins.
        var originalMessageId: String? = null
        var impressionCount: Int? = null
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // Both the name and its value must be skipped, or the next hasNext/selectName
                    // would read the unknown value as a name.
                    reader.skipValue()
                }
                0 -> originalMessageId =
                    stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'originalMessageId' was null at " + reader.path)
                1 -> impressionCount =
                    intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'impressionCount' was null at " + reader.path)
                2 -> time =
                    timeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'time' was null at " + reader.path)
            }
        }
        reader.endObject()
        // A missing required key throws only here, after endObject, so the reader has already
        // consumed the whole object.
        return ImpressionMessage(
            originalMessageId
                ?: throw JsonDataException("Required property 'originalMessageId' missing at " + reader.path),
            impressionCount
                ?: throw JsonDataException("Required property 'impressionCount' missing at " + reader.path)
        ).apply {
            // time is not a constructor argument, so an absent key keeps whatever the constructor
            // set; for example {"orig_msg_id":"a","impression_count":2} leaves time at its
            // default.
            this.time = time ?: this.time
        }
    }

    override fun toJson(writer: JsonWriter, value: ImpressionMessage?) {
        if (value == null) {
            // Null input is rejected outright; callers that need null support must use the
            // nullSafe wrapper.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orig_msg_id")
        stringAdapter.toJson(writer, value.originalMessageId)
        writer.name("impression_count")
        intAdapter.toJson(writer, value.impressionCount)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ImpressionMessage)"
    }
}
