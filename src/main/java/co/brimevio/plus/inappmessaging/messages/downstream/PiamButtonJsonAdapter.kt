/*
 * Reads and writes PiamButton JSON by hand with Moshi, giving each field to a sub-adapter that is
 * fetched once from the Moshi instance. Reading walks the object's names through a fixed option
 * table and keeps each value in a local. It then builds the button so that absent fields take the
 * class defaults, while explicit values, including an explicit null direction, are kept. Writing
 * emits all six keys in a fixed order.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.support.MessageCallback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException

internal class PiamButtonJsonAdapter(moshi: Moshi) : JsonAdapter<PiamButton>() {
    /**
     * The positions here are the indexes that fromJson's when matches, so any reordering must also
     * be made there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "text", "color", "bg",
            "dir", "size")

    private val actionAdapter: JsonAdapter<MessageCallback> = moshi.adapter<MessageCallback>(MessageCallback::class.java, emptySet(), "action")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "text")

    private val nullableViewDirectionAdapter: JsonAdapter<ViewDirection?> = moshi.adapter<ViewDirection?>(ViewDirection::class.java, emptySet(), "textDirection")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "textSize")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PiamButton {
        reader.beginObject()
        var action: MessageCallback? = null
        var text: String? = null
        var textColor: String? = null
        var backgroundColor: String? = null
        var textDirection: ViewDirection? = null
        var textSize: Int? = null
        // These flags tell a missing key from an explicit null. For example, {"dir":null} gives a
        // null direction, while {} falls back to CENTER.
        var textDirectionIsPresent = false
        var textSizeIsPresent = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null action is rejected. A missing key leaves action null, so the
                // default applies below.
                0 -> action = actionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'action' was null at ${reader.path}")
                1 -> text = nullableStringAdapter.fromJson(reader)
                2 -> textColor = nullableStringAdapter.fromJson(reader)
                3 -> backgroundColor = nullableStringAdapter.fromJson(reader)
                4 -> {
                    textDirection = nullableViewDirectionAdapter.fromJson(reader)
                    textDirectionIsPresent = true
                }
                5 -> {
                    textSize = nullableIntAdapter.fromJson(reader)
                    textSizeIsPresent = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This button is built only to read the constructor defaults. Text, color and bg have no
        // presence flags, so a missing key and an explicit null both end up null.
        val defaultResult = PiamButton(
                text = text, textColor = textColor, backgroundColor = backgroundColor)
        // With no action key, the button gets the shared dismiss action through the default.
        return PiamButton(
                action = action ?: defaultResult.action,
                text = defaultResult.text,
                textColor = defaultResult.textColor,
                backgroundColor = defaultResult.backgroundColor,
                textDirection = if (textDirectionIsPresent) textDirection else defaultResult.textDirection,
                textSize = if (textSizeIsPresent) textSize else defaultResult.textSize)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: PiamButton?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the option table, and null fields go through their
        // adapters like any other value.
        writer.beginObject()
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.textColor)
        writer.name("bg")
        nullableStringAdapter.toJson(writer, value.backgroundColor)
        writer.name("dir")
        nullableViewDirectionAdapter.toJson(writer, value.textDirection)
        writer.name("size")
        nullableIntAdapter.toJson(writer, value.textSize)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PiamButton)"
}
