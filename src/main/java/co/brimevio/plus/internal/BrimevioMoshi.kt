package co.brimevio.plus.internal

import co.brimevio.plus.utils.TimeAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The Moshi instance shared by the SDK. It knows Time (plain and @Millis) and Date; components
 * add their own adapters with [enhance], after which [moshi] is rebuilt with them.
 */
class BrimevioMoshi {

    private val builder: Moshi.Builder = Moshi.Builder()
            .add(TimeAdapter())
            .add(Date::class.java, DateAdapter().nullSafe())

    @Volatile
    var moshi: Moshi = builder.build()
        private set

    /** Lets [configurator] add adapters and factories, then rebuilds [moshi]. */
    fun enhance(configurator: (Moshi.Builder) -> Unit) = synchronized(this) {
        configurator(builder)
        moshi = builder.build()
    }

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    /**
     * Dates are written as milliseconds since the epoch. Reading accepts such a number or an
     * ISO-8601 string ("2024-01-31T10:00:00Z", "2024-01-31T10:00:00.000+0330", "2024-01-31").
     */
    class DateAdapter : JsonAdapter<Date>() {
        override fun fromJson(reader: JsonReader): Date? {
            if (reader.peek() == JsonReader.Token.NUMBER) return Date(reader.nextLong())
            val text = reader.nextString()
            text.toLongOrNull()?.let { return Date(it) }
            for (pattern in PATTERNS) {
                try {
                    val format = SimpleDateFormat(pattern, Locale.US)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    format.isLenient = false
                    return format.parse(text.replace(Regex("Z$"), "+0000")) ?: continue
                } catch (e: ParseException) {
                    continue
                }
            }
            throw JsonDataException("Invalid date '$text' at ${reader.path}")
        }

        override fun toJson(writer: JsonWriter, value: Date?) {
            if (value == null) writer.nullValue() else writer.value(value.time)
        }

        companion object {
            private val PATTERNS = listOf(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                    "yyyy-MM-dd'T'HH:mm:ssZ",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd"
            )
        }
    }
}
