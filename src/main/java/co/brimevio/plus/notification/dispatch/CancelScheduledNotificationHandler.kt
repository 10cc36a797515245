/*
 * Handles a cancel message by removing the matching scheduled notification's alarm and then
 * dropping its entry from the notification store, logging the new store size.
 */
package co.brimevio.plus.notification.dispatch

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import co.brimevio.plus.notification.ScheduledNotificationReceiver
import co.brimevio.plus.notification.messages.downstream.CancelNotificationMessage
import co.brimevio.plus.utils.log.Plog

class CancelScheduledNotificationHandler(val dependencies: NotificationMessageHub)
    : (CancelNotificationMessage) -> Unit {
    override fun invoke(message: CancelNotificationMessage) {
        val alarmManager =  dependencies.notificationCtrl.context.getSystemService(Context.ALARM_SERVICE)
                as? AlarmManager
        val intent = Intent(dependencies.notificationCtrl.context, ScheduledNotificationReceiver::class.java)
        // This lookup only finds the scheduled alarm if the request code (wrapperId.hashCode())
        // and the receiver intent equal those used when the alarm was set, because PendingIntent
        // identity depends on both. FLAG_IMMUTABLE is required when targeting Android 12 and
        // above.
        val pendingIntent = PendingIntent.getBroadcast(dependencies.notificationCtrl.context,
                message.wrapperId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // If AlarmManager is unavailable, nothing is cancelled, but the store entry below is still
        // removed.
        alarmManager?.cancel(pendingIntent)
        // Removing a wrapper id that is not stored changes nothing, so cancelling the same id
        // twice is harmless.
        dependencies.notificationCtrl.notificationStore.scheduledNotifications.remove(message.wrapperId)
        Plog.debug("Notification",
                "Scheduled notification removed from store",
                "Wrapper Id" to message.wrapperId,
                "Store Size" to dependencies.notificationCtrl.notificationStore.scheduledNotifications.size)
        Plog.debug("Notification", "Scheduled notification canceled",
                "Wrapper Id" to message.wrapperId)
    }

}
