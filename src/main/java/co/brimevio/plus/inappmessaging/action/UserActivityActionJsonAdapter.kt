/*
 * Converts a UserActivityAction to and from a JSON object with Moshi, storing activityExtra under
 * brimevio_activity_extra and activityClassName under action_data. fromJson walks the object's
 * keys with selectName against options and skips any other key. After the loop it fails if
 * action_data never appeared. toJson writes both keys in a fixed order. Both directions share the
 * two String adapters taken from the Moshi instance in the constructor.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserActivityActionJsonAdapter(moshi: Moshi) : JsonAdapter<UserActivityAction>() {
    /**
     * selectName returns the index of the key in this list, so the order must match the when
     * branches: 0 is brimevio_activity_extra, 1 is action_data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brimevio_activity_extra", "action_data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "activityExtra")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "activityClassName")

    override fun fromJson(reader: JsonReader): UserActivityAction? {
        reader.beginObject()
        var activityExtra: String? = null
        // Starts as null so a missing action_data key can be detected once the loop ends.
        var activityClassName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> activityExtra = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for action_data is rejected, while brimevio_activity_extra
                // may be null or absent.
                1 -> activityClassName = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'activityClassName' was null at ${reader.path}")
                else -> {
                    // For an unknown key, selectName returns -1 without consuming the name, so the
                    // name is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read is the one kept.
        return UserActivityAction(
                activityExtra = activityExtra,
                activityClassName = activityClassName ?: throw JsonDataException("Required property 'activityClassName' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: UserActivityAction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brimevio_activity_extra")
        // When activityExtra is null, the writer's serializeNulls setting decides whether this key
        // appears in the output.
        nullableStringAdapter.toJson(writer, value.activityExtra)
        writer.name("action_data")
        stringAdapter.toJson(writer, value.activityClassName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserActivityAction)"
}
