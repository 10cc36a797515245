package co.brimevio.plus.notification.messages.downstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.notification.NotificationButtonData
import co.brimevio.plus.notification.actions.NotificationAction
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

/**
 * A notification the server asks to show: {"message_id", "title", "content", "icon",
 * "action": {..}, "buttons": [{"btn_id", "btn_content", "btn_icon", "action": {..}}],
 * "scheduled_time": epoch millis (shown then instead of now), "wrapper_id": id of the scheduled one}.
 * [raw] is the message as received, kept for the scheduled ones.
 */
class NotificationMessage(
        val messageId: String,
        val title: String,
        val content: String?,
        val icon: String?,
        val action: NotificationAction,
        val buttons: List<NotificationButtonData>,
        val buttonActions: Map<String, NotificationAction>,
        val scheduledTime: Long?,
        val wrapperId: String,
        val raw: Map<*, *>
) {
    companion object {
        @JvmStatic
        fun fromMap(moshi: Moshi, map: Map<*, *>): NotificationMessage {
            val id = MapMessageAdapter.text(map["message_id"]) ?: throw JsonDataException("Notification without message_id")
            val title = map["title"] as? String ?: throw JsonDataException("Notification without title")
            val buttons = (map["buttons"] as? List<*> ?: emptyList<Any>()).map {
                it as? Map<*, *> ?: throw JsonDataException("Notification button is not an object")
            }
            return NotificationMessage(id, title, map["content"] as? String, map["icon"] as? String,
                    NotificationAction.fromMap(moshi, map["action"] as? Map<*, *>),
                    buttons.map { NotificationButtonData(MapMessageAdapter.text(it["btn_id"]) ?: "", it["btn_content"] as? String, it["btn_icon"] as? String) },
                    buttons.associate { (MapMessageAdapter.text(it["btn_id"]) ?: "") to NotificationAction.fromMap(moshi, it["action"] as? Map<*, *>) },
                    (map["scheduled_time"] as? Number)?.toLong(),
                    MapMessageAdapter.text(map["wrapper_id"]) ?: id, map)
        }
    }

    /** Downstream message type [messageType] (1: a notification). */
    class Parser(messageType: Int = 1) : DownstreamMessageParser<NotificationMessage>(messageType, { moshi ->
        object : MapMessageAdapter<NotificationMessage>(moshi) {
            override fun fromMap(map: Map<*, *>) = NotificationMessage.fromMap(moshi, map)
            @Suppress("UNCHECKED_CAST")
            override fun toMap(value: NotificationMessage) = value.raw as Map<String, Any?>
        }
    })
}
