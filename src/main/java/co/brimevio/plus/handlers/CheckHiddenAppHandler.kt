/*
 * On each lifecycle event, reports upstream whether the app is hidden, reading the flag from the
 * application info helper and posting it.
 */
package co.brimevio.plus.handlers

import co.brimevio.plus.messaging.factory.LifecycleEvent
import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage

class CheckHiddenAppHandler(
    private val context: HandlerContext
) : (LifecycleEvent) -> Unit {
    override fun invoke(message: LifecycleEvent) {
        context.postOffice.sendMessage(
            CheckHiddenAppUpstreamMessage(context.applicationInfoHelper.isAppHidden()))
    }
}
