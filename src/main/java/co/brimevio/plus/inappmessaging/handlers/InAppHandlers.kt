package co.brimevio.plus.inappmessaging.handlers

import co.brimevio.plus.inappmessaging.PiamController
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/**
 * Shared dependencies for the handlers, which reach the controller through this owner.
 */
class InAppHandlers @Inject constructor(
        val postOffice: PostOffice,
        val piamController: PiamController
)
