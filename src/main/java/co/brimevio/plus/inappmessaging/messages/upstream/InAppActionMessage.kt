/*
 * Declares the upstream message that reports a click or dismissal of an in-app message, optionally
 * naming the button, and passes 43 and a factory for InAppActionMessageJsonAdapter to
 * TypedUpstreamMessage.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.messaging.TypedUpstreamMessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class InAppActionMessage(
    @Json(name = "orig_msg_id")
    val originalMessageId: String,

    @Json(name = "action")
    val action: InAppResponseAction,

    @Json(name = "btn_id")
    val responseButtonId: Int? = null
) : TypedUpstreamMessage<InAppActionMessage>(43, { InAppActionMessageJsonAdapter(it) }) {
    // The Json names map the wire values "clicked" and "dismissed" to these constants.
    enum class InAppResponseAction {
        @Json(name = "clicked") CLICKED,
        @Json(name = "dismissed") DISMISSED
    }
}
