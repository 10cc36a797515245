/*
 * Wraps a button-click callback as a no-argument function that can be run later: when invoked, it
 * converts the message to an InAppMessage and passes it, with the button index, to the registered
 * listener.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

class NotifyButtonClickedTask(
        private val interactionManager: MessagePoster,
        private val message: PiamMessage,
        private val buttonIndex: Int): () -> Unit  {

    override fun invoke() {
        // When no listener is set, nothing happens; an exception from the listener is logged at
        // error level and not rethrown.
        try {
            interactionManager.piamSettings.listener?.onInAppMessageButtonClicked(
                    InAppMessage.fromMessage(message),
                    buttonIndex)
        } catch (e: Exception) {
            Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                    .withTag(BRIMEVIO_PIAM_TAG)
                    .withError(e)
                    .useLogCatLevel(LogLevel.ERROR)
                    .log()
        }
    }
}
