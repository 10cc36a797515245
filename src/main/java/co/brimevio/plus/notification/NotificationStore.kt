package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.notification.messages.downstream.NotificationMessage

/** Scheduled notifications by wrapper id, kept in the preferences "brimevio_notification_store". */
class NotificationStore(context: Context, private val moshi: BrimevioMoshi) {
    val scheduledNotifications = ScheduledNotifications(context)

    inner class ScheduledNotifications(context: Context) {
        private val prefs = context.getSharedPreferences("brimevio_notification_store", Context.MODE_PRIVATE)
        private val adapter get() = moshi.adapter<Map<*, *>>(Map::class.java)

        // Counts every key in the preferences file.
        val size: Int get() = prefs.all.size

        operator fun get(wrapperId: String): NotificationMessage? =
                prefs.getString(wrapperId, null)?.let { NotificationMessage.fromMap(moshi.moshi, adapter.fromJson(it)!!) }

        operator fun set(wrapperId: String, message: NotificationMessage) =
                prefs.edit().putString(wrapperId, adapter.toJson(message.raw)).apply()

        fun remove(wrapperId: String) = prefs.edit().remove(wrapperId).apply()

        fun keys(): Set<String> = prefs.all.keys
    }
}
