/*
 * Models one downstream in-app message mapped to JSON with Moshi, with defaults for every field
 * except type, so sparse payloads still parse. The nested parser ties this model to
 * DownstreamMessageParser by giving it a message type and a factory that builds the generated
 * adapter from a Moshi instance. The companion holds the dismiss action that both messages and
 * buttons fall back to.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.action.DismissAction
import co.brimevio.plus.inappmessaging.support.MessageCallback
import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.utils.Time

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class PiamMessage(@Json(name = "message_id") val messageId: String = "testMessage",
                       @Json(name = "type") val type: PiamType,
                       @Json(name = "title") val title: Text? = null,
                       @Json(name = "content") val content: Text? = null,
                       @Json(name = "height") val height: Int? = null,
                       @Json(name = "image_url") val imageUrl: String? = null,
                       @Json(name = "html") val html: String? = null,
                       @Json(name = "condition") val displayCondition: DisplayCondition = DisplayCondition(),
                       @Json(name = "buttons") val buttons: List<PiamButton> = listOf(),
                       @Json(name = "action") val action: MessageCallback = dismissAction,
                       @Json(name = "bg") val background: String? = null,
                       @Json(name = "im_count") var impressionCount: Int = 0,
                       @Json(name = "last_time") var lastDisplayTime: Date? = null,
                       @Json(name = "time") var time: Time? = null)

{
    /**
     * The factory runs with whatever Moshi instance the base parser supplies, and messageType is
     * passed through unchanged.
     */
    class PiamMessageParser(messageType: Int) : DownstreamMessageParser<PiamMessage>(messageType, { moshi ->
        PiamMessageJsonAdapter(moshi)
    })

    companion object {
        // This is one shared instance, so every defaulted action refers to the same object.
        internal val dismissAction = DismissAction()
    }
}
