package co.brimevio.plus.inappmessaging.window

import co.brimevio.plus.inappmessaging.MessagePoster
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage

/**
 * Reports a shown message as an impression and a closed one as dismissed.
 */
class MessageTracker(private val messagePoster: MessagePoster) {
    /**
     * Reports a shown message through triggerMessage; show() calls it once per successful display.
     */
    fun onShown(message: PiamMessage) = messagePoster.triggerMessage(message)

    fun onDismissed(message: PiamMessage) = messagePoster.dismissMessage(message)
}
