package co.brimevio.plus.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.di.NotificationComponent
import co.brimevio.plus.utils.log.Plog

/** Shows a scheduled notification when its alarm fires, and drops it from the store. */
class ScheduledNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val component = BrimevioInternals.getComponent(NotificationComponent::class.java) ?: return
        val wrapperId = intent.getStringExtra(EXTRA_WRAPPER_ID) ?: return
        val store = component.getNotificationStore().scheduledNotifications
        // A missing entry means it was already shown or removed; it is logged and nothing is
        // shown.
        val message = store[wrapperId] ?: return Plog.warn("Notification", "Scheduled notification not in store", "Wrapper Id" to wrapperId)
        // If the alarm fires before scheduledTime, showNotification stores and arms it again, so
        // removing it first does not lose it.
        store.remove(wrapperId)
        component.getNotificationController().showNotification(message)
    }

    companion object {
        const val EXTRA_WRAPPER_ID = "brimevio_notif_wrapper_id"
    }
}
