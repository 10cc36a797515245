package co.brimevio.plus.hms

import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.cpuThread
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import java.util.Locale

/**
 * Receives HMS push callbacks. Each callback does nothing when no HmsComponent is registered with
 * BrimevioInternals or it provides no token provider.
 */
internal class HmsService : HmsMessageService() {
    val hmsComponent: HmsComponent?
        get() = BrimevioInternals.getComponent(HmsComponent::class.java)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        hmsComponent?.getHmsTokenProvider()?.let {
            // The token update runs as a task on cpuThread rather than inside this callback.
            cpuThread(HmsTokenProvider.TokenUpdateTask(it))
        }
    }

    override fun onMessageReceived(hmsMessage: RemoteMessage?) {
        // Null messages are dropped. The courier is lower-cased with Locale.ROOT, so "Brimevio" and
        // "BRIMEVIO" both match whatever the device locale.
        hmsComponent?.getHmsTokenProvider()?.let { hmsTokenProvider ->
            // Only messages whose courier is Brimevio are handled here
            if (hmsMessage != null && hmsMessage.dataOfMap["courier"]?.lowercase(Locale.ROOT) == "brimevio") {
                cpuThread(HmsTokenProvider.InboundMessageTask(hmsTokenProvider, hmsMessage))
            }
        }
    }


    override fun onMessageSent(messageId: String) {
        hmsComponent?.getHmsTokenProvider()?.let { hmsTokenProvider ->
            cpuThread(HmsTokenProvider.MessageSentTask(hmsTokenProvider, messageId))
        }
    }

    override fun onDeletedMessages() {
        hmsComponent?.getHmsTokenProvider()?.also {
        }
    }

    override fun onSendError(messageId: String, cause: Exception) {
        hmsComponent?.getHmsTokenProvider()?.let { hmsTokenProvider ->
            cpuThread(HmsTokenProvider.SendErrorTask(hmsTokenProvider, messageId, cause))
        }
    }
}
