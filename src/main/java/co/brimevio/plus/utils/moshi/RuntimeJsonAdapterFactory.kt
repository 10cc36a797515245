package co.brimevio.plus.utils.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes values of [baseType] polymorphically: the JSON object's [labelKey] field names
 * the subtype, whose adapter is made by the factory registered for that label. An unknown or
 * missing label uses the default adapter; a value that fails to parse becomes the fallback value
 * when one is set.
 */
class RuntimeJsonAdapterFactory<T : Any> private constructor(
        private val baseType: Class<T>,
        private val labelKey: String
) : JsonAdapter.Factory {
    /**
     * Registering a label again replaces its factory.
     */
    private val labelToFactory = LinkedHashMap<String, (Moshi) -> JsonAdapter<out T>>()
    /**
     * Keyed by exact runtime class. A subclass of a registered subtype is not found, so it is
     * written through the default adapter with no label.
     */
    private val typeToLabel = LinkedHashMap<Class<*>, String>()
    /**
     * Used for reading when the label is missing or unknown, and for writing classes with no
     * label.
     */
    private var defaultFactory: ((Moshi) -> JsonAdapter<out T>)? = null
    /**
     * Returned for any failure while reading, including a non-object value; the same instance is
     * returned each time.
     */
    private var fallbackValue: T? = null

    fun registerSubtype(label: String, subtype: Class<out T>, adapterFactory: (Moshi) -> JsonAdapter<out T>): RuntimeJsonAdapterFactory<T> {
        labelToFactory[label] = adapterFactory
        typeToLabel[subtype] = label
        return this
    }

    fun registerDefault(adapterFactory: (Moshi) -> JsonAdapter<out T>): RuntimeJsonAdapterFactory<T> {
        defaultFactory = adapterFactory
        return this
    }

    fun setFallbackValueOnError(value: T): RuntimeJsonAdapterFactory<T> {
        fallbackValue = value
        return this
    }

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only unqualified requests whose raw type is exactly baseType; a subtype or an annotated
        // type gets another adapter.
        if (annotations.isNotEmpty() || Types.getRawType(type) != baseType) return null
        // nullSafe handles JSON null both ways, so toJson never receives null.
        return RuntimeAdapter(moshi).nullSafe()
    }

    private inner class RuntimeAdapter(private val moshi: Moshi) : JsonAdapter<T>() {
        override fun fromJson(reader: JsonReader): T? {
            // The whole value is consumed first, so the reader stays in place even when parsing
            // fails and the fallback is returned. The label may appear anywhere in the object.
            val value = reader.readJsonValue()
            return try {
                val map = value as? Map<*, *> ?: throw JsonDataException("Expected an object for ${baseType.simpleName} at ${reader.path}")
                // Labels are matched as text. A numeric label 1 is read as a Double and becomes
                // "1.0", not "1".
                val factory = labelToFactory[map[labelKey]?.toString()] ?: defaultFactory
                        ?: throw JsonDataException("Unknown $labelKey '${map[labelKey]}' at ${reader.path}")
                // The map still holds the label field, so the subtype adapter sees it too.
                factory(moshi).fromJsonValue(map)
            } catch (e: Exception) {
                fallbackValue ?: throw e
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun toJson(writer: JsonWriter, value: T?) {
            // Exact class lookup, as in typeToLabel.
            val label = typeToLabel[value!!.javaClass]
            val adapter = (label?.let { labelToFactory[it] } ?: defaultFactory
                    ?: throw IllegalArgumentException("No adapter for ${value.javaClass}")) (moshi) as JsonAdapter<T>
            // A subtype adapter that writes a non-object value yields an object holding only the
            // label.
            val json = adapter.toJsonValue(value) as? Map<*, *> ?: emptyMap<String, Any?>()
            val out = LinkedHashMap<String, Any?>()
            // The label is written first. A field of the same name in the subtype's output then
            // overwrites it.
            label?.let { out[labelKey] = it }
            json.forEach { (k, v) -> out[k.toString()] = v }
            writer.jsonValue(out)
        }
    }

    companion object {
        @JvmStatic
        fun <T : Any> of(baseType: Class<T>, labelKey: String): RuntimeJsonAdapterFactory<T> =
                RuntimeJsonAdapterFactory(baseType, labelKey)
    }
}
