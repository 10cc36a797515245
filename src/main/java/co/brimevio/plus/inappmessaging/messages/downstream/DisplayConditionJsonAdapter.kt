/*
 * Converts a DisplayCondition to and from a JSON object with the keys event, start_time, end_time,
 * count and time_gap. For each nullable field, fromJson records whether its key appeared at all,
 * then copies only those values onto a default-constructed DisplayCondition. Absent keys therefore
 * keep the class defaults, while an explicit null is kept as null. time_gap is the one
 * non-nullable field: a JSON null for it throws, and a missing key falls back to the default.
 * toJson writes the five fields in the same order, mapping each property back to its key.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

/**
 * ClassJsonAdapter for [DisplayCondition]

 */
class DisplayConditionJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayCondition>() {
    /**
     * selectName returns the position in this list, from 0 for event to 4 for time_gap, and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event", "start_time", "end_time", "count", "time_gap")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "event")

    /**
     * Moshi has no built-in adapter for java.util.Date, so the Moshi passed in must provide one,
     * or this lookup throws during construction.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "startTime")

    /**
     * The boxed Integer type lets a JSON null for count be read as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    /**
     * Built on the primitive int type and used only for time_gap; the read below turns a null
     * result into an exception.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "timeGap")

    override fun fromJson(reader: JsonReader): DisplayCondition {
        reader.beginObject()
        var event: String? = null
        // Each flag separates an absent key from a key present with a null value. Both leave the
        // variable null, but only a present key overrides the default.
        var eventSet = false
        var startTime: Date? = null
        var startTimeSet = false
        var endTime: Date? = null
        var endTimeSet = false
        var count: Int? = null
        var countSet = false
        // No flag is needed here: timeGap can only become non-null when its key is present, so
        // null means the key was absent.
        var timeGap: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    event = nullableStringAdapter.fromJson(reader)
                    eventSet = true
                }
                1 -> {
                    startTime = nullableDateAdapter.fromJson(reader)
                    startTimeSet = true
                }
                2 -> {
                    endTime = nullableDateAdapter.fromJson(reader)
                    endTimeSet = true
                }
                3 -> {
                    count = nullableIntAdapter.fromJson(reader)
                    countSet = true
                }
                4 -> {
                    // For time_gap a JSON null throws instead of meaning "use the default"; a
                    // repeated key keeps the last value, as for every field.
                    timeGap = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'timeGap' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked example: {"event":null,"count":3} gives event null, impressionLimit 3, both dates
        // null and intervalMinutes 0, while {} gives every default.
        val result = DisplayCondition()
        return result.copy(
                event = if (eventSet) event else result.event,
                startDate = if (startTimeSet) startTime else result.startDate,
                endDate = if (endTimeSet) endTime else result.endDate,
                impressionLimit = if (countSet) count else result.impressionLimit,
                intervalMinutes = timeGap ?: result.intervalMinutes
        )
    }

    override fun toJson(writer: JsonWriter, value: DisplayCondition?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event")
        nullableStringAdapter.toJson(writer, value.event)
        writer.name("start_time")
        nullableDateAdapter.toJson(writer, value.startDate)
        writer.name("end_time")
        nullableDateAdapter.toJson(writer, value.endDate)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value.impressionLimit)
        writer.name("time_gap")
        intAdapter.toJson(writer, value.intervalMinutes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DisplayCondition)"
}
