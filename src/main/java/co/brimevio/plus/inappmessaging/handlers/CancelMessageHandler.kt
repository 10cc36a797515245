/*
 * For each parsed cancel message, logs the receipt and removes the stored in-app message with the
 * carried id through the owning InAppHandlers' controller store.
 */
package co.brimevio.plus.inappmessaging.handlers

import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.utils.log.Plog

internal class CancelMessageHandler(private val owner: InAppHandlers) : (CancelPiamMessage) -> Unit {
    override fun invoke(cancelPiamMessage: CancelPiamMessage) {
        Plog.trace("InAppMessaging", "Cancel message received")
        owner.piamController.piamMessageStore.removeMessage(cancelPiamMessage.id)
    }
}
