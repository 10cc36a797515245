package co.brimevio.plus.notification

import android.app.Service
import android.content.Intent
import android.os.IBinder
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.notification.actions.NotificationAction
import co.brimevio.plus.notification.di.NotificationComponent
import co.brimevio.plus.utils.log.Plog

/** Runs the action of a tapped notification or notification button, and removes the notification. */
class NotificationActionService : Service() {
    lateinit var moshi: BrimevioMoshi
    lateinit var bridge: NotificationBridge
    private lateinit var component: NotificationComponent

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without the component the action is not run and the notification stays.
        component = BrimevioInternals.getComponent(NotificationComponent::class.java) ?: return START_NOT_STICKY
        component.injectNotificationActionService(this)
        val messageId = intent?.getStringExtra(EXTRA_MESSAGE_ID) ?: return START_NOT_STICKY
        try {
            // A missing action extra is read as an empty map.
            val map = moshi.adapter<Map<*, *>>(Map::class.java).fromJson(intent.getStringExtra(EXTRA_ACTION) ?: "{}")
            NotificationAction.fromMap(moshi.moshi, map).also { it.messageId = messageId }.execute(this, component)
            Plog.debug("Notification", "Notification action run", "Id" to messageId, "Button" to intent.getStringExtra(EXTRA_BUTTON_ID))
        } catch (e: Exception) {
            Plog.error("Notification", "Notification action failed", e, "Id" to messageId)
        }
        // The id matches NotificationController's messageId.hashCode(). The cancel also runs when
        // the action failed.
        bridge.manager.cancel(messageId.hashCode())
        stopSelf(startId)
        // The system does not restart this service after it is killed.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val EXTRA_MESSAGE_ID = "brimevio_notif_message_id"
        const val EXTRA_BUTTON_ID = "brimevio_notif_button_id"
        const val EXTRA_ACTION = "brimevio_notif_action"
    }
}
