/*
 * Converts InAppActionMessage to and from JSON with the keys orig_msg_id, action, btn_id and time.
 * fromJson reads keys in any order into local variables, requires orig_msg_id and action, and
 * tracks separately whether btn_id appeared so that an explicit null is kept apart from an absent
 * key. The message is built after the object ends, and time is copied on afterwards. toJson writes
 * all four keys in a fixed order.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.utils.Time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InAppActionMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<InAppActionMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "orig_msg_id",
        "action",
        "btn_id",
        "time"
    )

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "originalMessageId")

    private val inAppResponseActionAdapter =
        moshi.adapter<InAppActionMessage.InAppResponseAction>(
            InAppActionMessage.InAppResponseAction::class.java,
            emptySet(),
            "action"
        )

    /**
     * The boxed Int type lets btn_id be null without an error, unlike the required fields.
     */
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "responseButtonId")

    private val timeAdapter = moshi.adapter<Time>(Time::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): InAppActionMessage {
        var originalMessageId: String? = null
        var action: InAppActionMessage.InAppResponseAction? = null
        var responseButtonId: Int? = null
        // Needed because a null responseButtonId cannot tell {"btn_id":null} apart from a missing
        // btn_id.
        var responseButtonId_set = false
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> originalMessageId =
                    stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'originalMessageId' was null at " + reader.path)
                1 -> action =
                    inAppResponseActionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'action' was null at " + reader.path)
                2 -> {
                    // An explicit null is stored as-is and still counts as set.
                    responseButtonId = nullableIntAdapter.fromJson(reader)
                    responseButtonId_set = true
                }
                3 -> time =
                    timeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'time' was null at " + reader.path)
            }
        }
        reader.endObject()
        // Arguments are evaluated left to right, so the required-field checks throw before the
        // temporary two-argument message is built. When btn_id is absent, that temporary message
        // supplies the constructor's default for responseButtonId; for example
        // {"orig_msg_id":"m","action":"clicked"} takes the default, null.
        return InAppActionMessage(
            originalMessageId
                ?: throw JsonDataException("Required property 'originalMessageId' missing at " + reader.path),
            action
                ?: throw JsonDataException("Required property 'action' missing at " + reader.path),
            if (responseButtonId_set) responseButtonId else InAppActionMessage(
                originalMessageId,
                action
            ).responseButtonId
        ).apply {
            // time is not a constructor argument, so an absent key keeps the value the constructor
            // set.
            this.time = time ?: this.time
        }
    }

    override fun toJson(writer: JsonWriter, value: InAppActionMessage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orig_msg_id")
        stringAdapter.toJson(writer, value.originalMessageId)
        writer.name("action")
        inAppResponseActionAdapter.toJson(writer, value.action)
        writer.name("btn_id")
        // The id goes through the nullable adapter, so a null responseButtonId is handed to the
        // writer as a null value instead of throwing.
        nullableIntAdapter.toJson(writer, value.responseButtonId)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InAppActionMessage)"
    }
}
