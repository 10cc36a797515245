/*
 * Calls the app listener's onInAppMessageReceived for one message as a no-argument function,
 * reaching the listener through the owning MessagePoster's settings.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

internal class MessageReceivedNotifier(
        private val owner: MessagePoster,
        private val message: PiamMessage
) : () -> Unit {

    override fun invoke() {
        try {
            // With no listener nothing happens; a listener exception is logged as a warning at
            // Logcat level ERROR and is not rethrown.
            owner.piamSettings.listener?.onInAppMessageReceived(InAppMessage.fromMessage(message))
        } catch (e: Exception) {
            Plog.warn.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                    .withTag("InAppMessaging")
                    .withError(e)
                    .useLogCatLevel(LogLevel.ERROR)
                    .log()
        }
    }

}
