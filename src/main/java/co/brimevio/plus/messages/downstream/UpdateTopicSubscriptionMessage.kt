package co.brimevio.plus.messages.downstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.DownstreamMessageParser

/** Server message that subscribes this device to topics and unsubscribes it from others. */
class UpdateTopicSubscriptionMessage(
        val subscribeTo: List<String> = emptyList(),
        val unsubscribeFrom: List<String> = emptyList()
) {
    /** Downstream message type 12: {"subscribe": [topics], "unsubscribe": [topics]}. */
    class Parser : DownstreamMessageParser<UpdateTopicSubscriptionMessage>(12, { moshi ->
        object : MapMessageAdapter<UpdateTopicSubscriptionMessage>(moshi) {
            override fun fromMap(map: Map<*, *>) =
                    UpdateTopicSubscriptionMessage(strings(map["subscribe"]), strings(map["unsubscribe"]))

            override fun toMap(value: UpdateTopicSubscriptionMessage) =
                    mapOf("subscribe" to value.subscribeTo, "unsubscribe" to value.unsubscribeFrom)
        }
    })
}
