package co.brimevio.plus.messages.upstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.TypedUpstreamMessage

/**
 * Tells the server whether the app's launcher icon is hidden. Upstream message type 25 (the type
 * of the server's request as well): {"hidden_app": bool, "time": seconds}.
 */
class CheckHiddenAppUpstreamMessage(val isHidden: Boolean) :
        TypedUpstreamMessage<CheckHiddenAppUpstreamMessage>(MESSAGE_TYPE, { moshi ->
            object : MapMessageAdapter<CheckHiddenAppUpstreamMessage>(moshi) {
                override fun fromMap(map: Map<*, *>) = CheckHiddenAppUpstreamMessage(map["hidden_app"] == true)
                override fun toMap(value: CheckHiddenAppUpstreamMessage) =
                        mapOf("hidden_app" to value.isHidden, "time" to value.time.toSeconds())
            }
        }) {
    companion object {
        const val MESSAGE_TYPE = 25
    }
}
