/*
 * Converts Text to and from a JSON object with the keys text, size, color, dir and bg_color, each
 * handled by a Moshi adapter built once in the constructor. fromJson collects values key by key
 * and then copies a default Text. Omitted keys keep the class defaults, while keys that are
 * present, even as null, replace them. toJson writes all five keys back in a fixed order under the
 * same names.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TextJsonAdapter(moshi: Moshi) : JsonAdapter<Text>() {
    /**
     * Indices 0 to 4 here match the when branches in fromJson, so any change of order must be made
     * in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text",
            "size", "color", "dir", "bg_color")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "text")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "size")

    private val nullableViewDirectionAdapter: JsonAdapter<ViewDirection?> = moshi.adapter(ViewDirection::class.java,
            emptySet(), "direction")

    override fun fromJson(reader: JsonReader): Text {
        var text: String? = null
        var size: Int? = null
        var color: String? = null
        var direction: ViewDirection? = null
        var backgroundColor: String? = null

        // Every Text property is nullable, so each needs a flag to tell an absent key from an
        // explicit null.
        var textSet = false
        var sizeSet = false
        var colorSet = false
        var directionSet = false
        var backgroundColorSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    textSet = true
                }
                1 -> {
                    size = nullableIntAdapter.fromJson(reader)
                    sizeSet = true
                }
                2 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    colorSet = true
                }
                3 -> {
                    direction = nullableViewDirectionAdapter.fromJson(reader)
                    directionSet = true
                }
                4 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    backgroundColorSet = true
                }
            }
        }
        reader.endObject()

        // Example: {} gives direction LEFT from the Text default, while {"dir":null} gives a null
        // direction because directionSet is true. If a key appears twice, the last value read is
        // kept.
        val defaults = Text()
        return defaults.copy(
                text = if (textSet) text else defaults.text,
                size = if (sizeSet) size else defaults.size,
                color = if (colorSet) color else defaults.color,
                direction = if (directionSet) direction else defaults.direction,
                backgroundColor = if (backgroundColorSet) backgroundColor else defaults.backgroundColor
        )
    }

    /**
     * A null Text throws here, so callers that may hold null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Text?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("text")
            nullableStringAdapter.toJson(this, value.text)
            name("size")
            nullableIntAdapter.toJson(this, value.size)
            name("color")
            nullableStringAdapter.toJson(this, value.color)
            name("dir")
            nullableViewDirectionAdapter.toJson(this, value.direction)
            name("bg_color")
            nullableStringAdapter.toJson(this, value.backgroundColor)
            endObject()
        }
    }

    /**
     * Fixed label naming the adapted type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Text)"
    }
}
