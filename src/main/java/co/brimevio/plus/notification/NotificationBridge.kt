package co.brimevio.plus.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/** The app's notification manager and the SDK's notification channel. */
class NotificationBridge(private val context: Context) {
    /**
     * Fetched again on each use.
     */
    val manager: NotificationManagerCompat get() = NotificationManagerCompat.from(context)

    /** The channel id notifications are posted on, created on first use (API 26+). */
    fun channelId(): String {
        // Channels exist only from API 26. Creating an existing channel again does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= 26) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "Brimevio", NotificationManager.IMPORTANCE_DEFAULT))
        }
        return CHANNEL_ID
    }

    companion object {
        const val CHANNEL_ID = "brimevio_default_channel"
    }
}
