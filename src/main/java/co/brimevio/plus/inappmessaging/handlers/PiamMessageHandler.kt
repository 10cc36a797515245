/*
 * Passes each parsed in-app message straight to the owning InAppHandlers' controller to be stored.
 */
package co.brimevio.plus.inappmessaging.handlers

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage

internal class PiamMessageHandler(private val owner: InAppHandlers) : (PiamMessage) -> Unit {
    override fun invoke(message: PiamMessage) {
        owner.piamController.storeMessage(message)
    }
}
