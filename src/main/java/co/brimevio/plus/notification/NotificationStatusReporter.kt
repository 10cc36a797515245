package co.brimevio.plus.notification

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.TypedUpstreamMessage
import co.brimevio.plus.utils.log.Plog

/** Reports what became of notification messages to the server. */
class NotificationStatusReporter(private val postOffice: PostOffice) {

    fun reportFailure(messageId: String, reason: FailureReason) {
        Plog.warn("Notification", "Notification failed", "Id" to messageId, "Reason" to reason)
        // The default SOON priority applies. Example reason: PARSE_FAILED becomes "parse_failed".
        postOffice.sendMessage(NotificationStatusMessage(messageId, "failed", reason.name.lowercase()))
    }

    /**
     * Upstream message type 8 (chosen here): {"orig_msg_id", "status", "reason", "time"}.
     */
    class NotificationStatusMessage(val originalMessageId: String, val status: String, val reason: String?) :
            TypedUpstreamMessage<NotificationStatusMessage>(MESSAGE_TYPE, { moshi ->
                object : MapMessageAdapter<NotificationStatusMessage>(moshi) {
                    // Throws when "orig_msg_id" or "status" is missing or not a string.
                    override fun fromMap(map: Map<*, *>) = NotificationStatusMessage(map["orig_msg_id"] as String,
                            map["status"] as String, map["reason"] as? String)
                    // The time is sent in seconds.
                    override fun toMap(value: NotificationStatusMessage) = mapOf("orig_msg_id" to value.originalMessageId,
                            "status" to value.status, "reason" to value.reason, "time" to value.time.toSeconds())
                }
            }) {
        companion object {
            const val MESSAGE_TYPE = 8
        }
    }
}
