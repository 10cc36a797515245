/*
 * Describes one message button mapped to JSON with Moshi: an action that falls back to the shared
 * dismiss action, optional text, colour, background and size, and a direction that defaults to
 * CENTER.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.support.MessageCallback

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PiamButton(@Json(name = "action") val action: MessageCallback = PiamMessage.dismissAction,
                      @Json(name = "text") val text: String?,
                      @Json(name = "color") val textColor: String?,
                      @Json(name = "bg") val backgroundColor: String?,
                      @Json(name = "dir") var textDirection: ViewDirection? = ViewDirection.CENTER,
                      @Json(name = "size") val textSize: Int? = null)
