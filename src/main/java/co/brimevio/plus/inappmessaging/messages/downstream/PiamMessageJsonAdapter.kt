/*
 * Converts PiamMessage objects to and from JSON objects with short snake_case keys. Each property
 * is handed to a Moshi adapter that the constructor obtains once. fromJson reads the object key by
 * key and matches each name by index against a fixed options list. It then builds the result by
 * copying a PiamMessage made from the parsed type alone, so keys missing from the JSON keep that
 * class's defaults. toJson writes every property back under the same keys in a fixed order, so
 * fromJson can read its output again.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.support.MessageCallback
import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

class PiamMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PiamMessage>() {
    /**
     * The position of each name here is the index that selectName returns and that the when in
     * fromJson switches on. Inserting or reordering a name without renumbering those branches
     * would store values in the wrong properties. These strings must also match the names toJson
     * writes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_id",
            "type", "title", "content", "height", "image_url",
            "html", "condition", "buttons", "action", "bg",
            "im_count", "last_time", "time")

    /**
     * Serves only the non-null messageId; fromJson turns a JSON null from it into an exception,
     * while nullableStringAdapter below serves the nullable string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "messageId")

    private val piamTypeAdapter: JsonAdapter<PiamType> = moshi.adapter(PiamType::class.java,
            emptySet(), "type")

    private val nullableTextAdapter: JsonAdapter<Text?> = moshi.adapter(Text::class.java,
            emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imageUrl")

    private val displayConditionAdapter: JsonAdapter<DisplayCondition> = moshi.adapter(DisplayCondition::class.java,
            emptySet(), "displayCondition")

    private val listOfPiamButtonAdapter: JsonAdapter<List<PiamButton>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PiamButton::class.java), emptySet(), "buttons")

    private val actionAdapter: JsonAdapter<MessageCallback> = moshi.adapter(MessageCallback::class.java,
            emptySet(), "action")

    /**
     * Built from the primitive int type, unlike the boxed type behind nullableIntAdapter, because
     * impressionCount is declared non-null while height may be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "impressionCount")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "lastDisplayTime")

    private val nullableTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java,
            emptySet(), "time")

    /**
     * Throws JsonDataException when type is missing, or when type, message_id, condition, buttons,
     * action or im_count is given as null. If a key appears twice, the later value wins, since
     * each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): PiamMessage {
        var messageId: String? = null
        var type: PiamType? = null
        var title: Text? = null
        var content: Text? = null
        var height: Int? = null
        var imageUrl: String? = null
        var html: String? = null
        var displayCondition: DisplayCondition? = null
        var buttons: List<PiamButton>? = null
        var action: MessageCallback? = null
        var background: String? = null
        var impressionCount: Int? = null
        var lastDisplayTime: Date? = null
        var time: Time? = null

        // These flags tell an absent key apart from one given as an explicit null, which the
        // nullable locals alone cannot do. The non-null properties need no flag: their locals stay
        // null only when the key was absent, because a null value throws.
        var titleSet = false
        var contentSet = false
        var heightSet = false
        var imageUrlSet = false
        var htmlSet = false
        var backgroundSet = false
        var lastDisplaySet = false
        var timeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null is rejected at once, and the message carries the reader's path
                // to the offending value.
                0 -> messageId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'messageId' was null at " + reader.path)
                1 -> type = piamTypeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at " + reader.path)
                2 -> {
                    title = nullableTextAdapter.fromJson(reader)
                    titleSet = true
                }
                3 -> {
                    content = nullableTextAdapter.fromJson(reader)
                    contentSet = true
                }
                4 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    heightSet = true
                }
                5 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    imageUrlSet = true
                }
                6 -> {
                    html = nullableStringAdapter.fromJson(reader)
                    htmlSet = true
                }
                7 -> displayCondition = displayConditionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'displayCondition' was null at " + reader.path)
                8 -> buttons = listOfPiamButtonAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'buttons' was null at " + reader.path)
                9 -> action = actionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'action' was null at " + reader.path)
                10 -> {
                    background = nullableStringAdapter.fromJson(reader)
                    backgroundSet = true
                }
                11 -> impressionCount = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'impressionCount' was null at " + reader.path)
                12 -> {
                    lastDisplayTime = nullableDateAdapter.fromJson(reader)
                    lastDisplaySet = true
                }
                13 -> {
                    time = nullableTimeAdapter.fromJson(reader)
                    timeSet = true
                }
            }
        }
        reader.endObject()

        // type can only be checked after the whole object is read, since keys may come in any
        // order; when it is absent, the reported path is the one after the object ends.
        return if (type != null) {
            // Building with type alone fills every other property with its declared default; copy
            // then replaces only what the JSON supplied. Example: {"type":"center","title":null}
            // yields a null title, while {"type":"center"} keeps the default title; an omitted
            // im_count likewise keeps its default.
            val defaults = PiamMessage(type = type)
            defaults.copy(
                    messageId = messageId ?: defaults.messageId,
                    title = if (titleSet) title else defaults.title,
                    content = if (contentSet) content else defaults.content,
                    height = if (heightSet) height else defaults.height,
                    imageUrl = if (imageUrlSet) imageUrl else defaults.imageUrl,
                    html = if (htmlSet) html else defaults.html,
                    displayCondition = displayCondition ?: defaults.displayCondition,
                    buttons = buttons ?: defaults.buttons,
                    action = action ?: defaults.action,
                    background = if (backgroundSet) background else defaults.background,
                    impressionCount = impressionCount ?: defaults.impressionCount,
                    lastDisplayTime = if (lastDisplaySet) lastDisplayTime else defaults.lastDisplayTime,
                    time = if (timeSet) time else defaults.time
            )
        } else {
            throw JsonDataException("Required property 'type' missing at " + reader.path)
        }
    }

    /**
     * Writes all fourteen keys in a fixed order whatever their values. Null properties go through
     * the nullable adapters, so whether those keys appear in the output follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: PiamMessage?) {
        // A null message cannot be written as an object; callers that may hold null must call
        // nullSafe() on this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // run makes the writer the receiver, so each this passed to a property adapter is this
        // same writer and everything lands in one object.
        writer.run {
            beginObject()
            name("message_id")
            stringAdapter.toJson(this, value.messageId)
            name("type")
            piamTypeAdapter.toJson(this, value.type)
            name("title")
            nullableTextAdapter.toJson(this, value.title)
            name("content")
            nullableTextAdapter.toJson(this, value.content)
            name("height")
            nullableIntAdapter.toJson(this, value.height)
            name("image_url")
            nullableStringAdapter.toJson(this, value.imageUrl)
            name("html")
            nullableStringAdapter.toJson(this, value.html)
            name("condition")
            displayConditionAdapter.toJson(this, value.displayCondition)
            name("buttons")
            listOfPiamButtonAdapter.toJson(this, value.buttons)
            name("action")
            actionAdapter.toJson(this, value.action)
            name("bg")
            nullableStringAdapter.toJson(this, value.background)
            name("im_count")
            intAdapter.toJson(this, value.impressionCount)
            name("last_time")
            nullableDateAdapter.toJson(this, value.lastDisplayTime)
            name("time")
            nullableTimeAdapter.toJson(this, value.time)
            endObject()
        }
    }

    /**
     * Returns a fixed label naming the adapted type, shown when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(PiamMessage)"
    }
}
