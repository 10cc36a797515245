package co.brimevio.plus.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.notification.actions.NotificationAction
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import co.brimevio.plus.notification.util.NotificationIconHelper
import co.brimevio.plus.utils.log.Plog

/**
 * Shows notification messages: at once, or, with a scheduled time still to come, by an alarm that
 * [ScheduledNotificationReceiver] receives. Taps go to [NotificationActionService].
 */
class NotificationController(val context: Context, val notificationStore: NotificationStore,
                             private val bridge: NotificationBridge, private val moshi: BrimevioMoshi) {

    fun showNotification(message: NotificationMessage) {
        val time = message.scheduledTime
        // A future scheduled time stores the message and arms an alarm, and nothing is shown now.
        // A null or past time shows it at once.
        if (time != null && time > System.currentTimeMillis()) return scheduleNotification(message, time)
        val builder = NotificationCompat.Builder(context, bridge.channelId())
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setSmallIcon(iconId(message.icon).takeIf { it != 0 } ?: context.applicationInfo.icon)
                .setAutoCancel(true)
                .setContentIntent(actionIntent(message, null, message.action))
        // Every button id must have an entry in buttonActions; getValue throws otherwise.
        for (button in message.buttons) {
            builder.addAction(iconId(button.icon), button.text,
                    actionIntent(message, button.id, message.buttonActions.getValue(button.id)))
        }
        // The id is messageId.hashCode(), so the same message id replaces its earlier
        // notification.
        bridge.manager.notify(message.messageId.hashCode(), builder.build())
        Plog.debug("Notification", "Notification shown", "Id" to message.messageId)
    }

    /** Arms the alarms of the stored scheduled notifications again, e.g. after a restart. */
    fun rescheduleStored() {
        for (wrapperId in notificationStore.scheduledNotifications.keys()) {
            val message = notificationStore.scheduledNotifications[wrapperId] ?: continue
            // A null scheduledTime counts as 0, that is past, and the message is shown now.
            if ((message.scheduledTime ?: 0) > System.currentTimeMillis()) scheduleNotification(message, message.scheduledTime!!)
            else {
                notificationStore.scheduledNotifications.remove(wrapperId)
                showNotification(message)
            }
        }
    }

    private fun scheduleNotification(message: NotificationMessage, time: Long) {
        // Stored under wrapperId first so ScheduledNotificationReceiver can read it back when the
        // alarm fires.
        notificationStore.scheduledNotifications[message.wrapperId] = message
        val intent = Intent(context, ScheduledNotificationReceiver::class.java)
                .putExtra(ScheduledNotificationReceiver.EXTRA_WRAPPER_ID, message.wrapperId)
        // The request code comes from wrapperId, and FLAG_UPDATE_CURRENT is set, so rescheduling
        // the same wrapper replaces its alarm instead of adding one.
        val pendingIntent = PendingIntent.getBroadcast(context, message.wrapperId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
        Plog.debug("Notification", "Notification scheduled", "Wrapper Id" to message.wrapperId, "Time" to time)
    }

    private fun iconId(icon: String?) = NotificationIconHelper.getIconResourceId(context, icon)

    private fun actionIntent(message: NotificationMessage, buttonId: String?, action: NotificationAction): PendingIntent {
        val intent = Intent(context, NotificationActionService::class.java)
                .putExtra(NotificationActionService.EXTRA_MESSAGE_ID, message.messageId)
                .putExtra(NotificationActionService.EXTRA_BUTTON_ID, buttonId)
                .putExtra(NotificationActionService.EXTRA_ACTION, moshi.adapter<Map<*, *>>(Map::class.java).toJson(action.raw))
        // Each button gets its own request code (the body gets messageId + "null"). With shared
        // codes, FLAG_UPDATE_CURRENT would overwrite the other intents' extras.
        return PendingIntent.getService(context, (message.messageId + buttonId).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
