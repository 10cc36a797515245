/*
 * Makes Moshi read JSON numbers bound for the boxed Double type as Long when written without a
 * decimal point, and as Double otherwise. Non-number tokens and all writing go to the next adapter
 * in Moshi's chain.
 */
package co.brimevio.plus.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

class NumberAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null for other types lets Moshi try the factories registered after this one.
        if (type != Double::class && type != Double::class.javaObjectType) return null
        val delegate = moshi.nextAdapter<Any>(this, type, annotations)

        return object : JsonAdapter<Any>() {

            override fun fromJson(reader: JsonReader): Any? {
                if (reader.peek() != JsonReader.Token.NUMBER) {
                    return delegate.fromJson(reader)
                }
                // The raw number text picks the result type, for example 3 becomes Long 3 while
                // 3.0 becomes Double 3.0.
                val strNum = reader.nextString()
                return if (strNum.contains(".")) {
                    strNum.toDouble()
                } else {
                    strNum.toLong()
                }
            }

            // Writing is left unchanged, so the next adapter serializes the value as usual.
            override fun toJson(writer: JsonWriter, value: Any?) {
                delegate.toJson(writer, value)
            }
        }
    }
}
