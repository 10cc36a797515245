package co.brimevio.plus.inappmessaging.handlers

import co.brimevio.plus.inappmessaging.PiamController
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Shared dependencies for the handlers, which reach the controller through this owner.
 */
class InAppHandlers @Inject constructor(
        val postOffice: PostOffice,
        val piamController: PiamController
) {
    /** Registers the in-app message handlers with the post office. */
    fun initialize() {
        postOffice.registerMessageHandler(PiamMessage.PiamMessageParser(PIAM_MESSAGE_TYPE), PiamMessageHandler(this))
        postOffice.registerMessageHandler(CancelPiamMessage.Parser(), CancelMessageHandler(this))
    }

    companion object {
        /** Downstream type of an in-app message; its cancel, CancelPiamMessage, is type 34. */
        const val PIAM_MESSAGE_TYPE = 40
    }
}
