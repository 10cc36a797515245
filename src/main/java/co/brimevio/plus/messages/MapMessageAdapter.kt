package co.brimevio.plus.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for a message read from and written as a JSON object through its map form.
 */
abstract class MapMessageAdapter<T>(moshi: Moshi) : JsonAdapter<T>() {
    private val anyAdapter = moshi.adapter(Any::class.java)

    abstract fun fromMap(map: Map<*, *>): T
    abstract fun toMap(value: T): Map<String, Any?>

    override fun fromJson(reader: JsonReader): T? {
        val json = anyAdapter.fromJson(reader) ?: return null
        return fromMap(json as? Map<*, *> ?: throw JsonDataException("Expected an object at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        anyAdapter.toJson(writer, value?.let { toMap(it) })
    }

    companion object {
        /** A JSON scalar as text: whole numbers without ".0". */
        fun text(value: Any?): String? = when (value) {
            null -> null
            is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 1e15) value.toLong().toString() else value.toString()
            else -> value.toString()
        }

        fun strings(value: Any?): List<String> = when (value) {
            null -> emptyList()
            is List<*> -> value.mapNotNull { text(it) }
            else -> listOfNotNull(text(value))
        }
    }
}
