/*
 * Disposes each message in a list of expired stored upstream messages, first tracing its id, type
 * and time in store.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer

internal object ExpiredMessagesDisposer : Consumer<List<StoredUpstreamMessage>> {
    override fun accept(t: List<StoredUpstreamMessage>) {
        for (message in t) {
            // The time in store takes a fresh clock reading for each message rather than one
            // shared now.
            Plog.trace(
                "Messaging", "Upstream message has expired, disposing message",
                "Id" to message.messageId,
                "Type" to message.message.messageType,
                "Time In Store" to TimeUtils.now() - message.message.time
            )
            message.disposeMessage()
        }
    }
}
