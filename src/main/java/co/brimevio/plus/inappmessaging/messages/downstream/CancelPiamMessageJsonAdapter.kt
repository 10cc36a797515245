/*
 * Reads and writes a CancelPiamMessage as a JSON object with a single string field, id. fromJson
 * matches each name against a prepared option list, keeps the last id it sees, and skips any other
 * name together with its value. It throws if id ends up absent or null. toJson writes only that
 * field.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ClassJsonAdapter for [CancelPiamMessage]

 */
@Suppress("DEPRECATION")
class CancelPiamMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CancelPiamMessage>() {
    /**
     * selectName returns 0 for "id" and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): CancelPiamMessage {
        reader.beginObject()
        var id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id is rejected at once. A repeated id key overwrites the
                    // earlier value, so {"id":"a","id":"b"} yields "b".
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next name,
                    // keeping the loop and endObject in step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"foo":1} skips foo and leaves id null, so this throws with the reader's path.
        return CancelPiamMessage(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: CancelPiamMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CancelPiamMessage)"
}
