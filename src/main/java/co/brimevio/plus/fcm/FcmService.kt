package co.brimevio.plus.fcm

import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.cpuThread
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale

/**
 * Receives FCM's callbacks (declared in the manifest for com.google.firebase.MESSAGING_EVENT) and
 * hands them to the FCM courier on the SDK thread. Each does nothing while no FcmComponent is
 * registered with BrimevioInternals.
 */
class FcmService : FirebaseMessagingService() {
    /**
     * Looked up on every callback, because FCM can start this service while no FCM component is
     * registered.
     */
    private val courier: FcmCourier?
        get() = BrimevioInternals.getComponent(FcmComponent::class.java)?.courier()

    override fun onNewToken(token: String) {
        // The token is handed to the courier on the CPU thread rather than on FCM's callback
        // thread.
        courier?.let { cpuThread { it.onNewToken(token) } }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Only messages whose courier is Brimevio are handled here
        if (message.data["courier"]?.lowercase(Locale.ROOT) != "brimevio") return
        courier?.let { cpuThread { it.onMessageReceived(message) } }
    }

    override fun onMessageSent(messageId: String) {
        courier?.let { cpuThread { it.onMessageSent(messageId) } }
    }

    override fun onSendError(messageId: String, error: Exception) {
        courier?.let { cpuThread { it.onSendError(messageId, error) } }
    }
}
