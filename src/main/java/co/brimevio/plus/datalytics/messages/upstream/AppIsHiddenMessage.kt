package co.brimevio.plus.datalytics.messages.upstream

import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage

/**
 * Tells the server that the app's launcher icon was hidden or shown again. Sent under the type
 * and in the shape of the answer to the server's hidden-app request (25): {"hidden_app": bool}.
 */
class AppIsHiddenMessage(val isHidden: Boolean) : MapUpstreamMessage(CheckHiddenAppUpstreamMessage.MESSAGE_TYPE) {
    /**
     * This key and type must stay as the server expects them for its hidden-app answer.
     */
    override fun toMap() = mapOf("hidden_app" to isHidden)
}
