/*
 * Wraps a click on the message itself as a no-argument function: invoking it hands the converted
 * InAppMessage to the registered listener. It does nothing when no listener is set, and it logs,
 * rather than rethrows, any exception the listener throws.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

class NotifyClickedTask(
        private val interactionManager: MessagePoster,
        private val message: PiamMessage): () -> Unit  {

    override fun invoke() {
        try {
            interactionManager.piamSettings.listener?.onInAppMessageClicked(
                    InAppMessage.fromMessage(message))
        } catch (e: Exception) {
            Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                    .withTag(BRIMEVIO_PIAM_TAG)
                    .withError(e)
                    .useLogCatLevel(LogLevel.ERROR)
                    .log()
        }
    }
}
