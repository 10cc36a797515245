/*
 * On each lifecycle event, calls register with the fixed value "t23_cmd", then justDo on its
 * result.
 */
package co.brimevio.plus.handlers

import co.brimevio.plus.messaging.factory.LifecycleEvent
import co.brimevio.plus.utils.rx.justDo

class CommandRequestHandler(
    private val context: HandlerContext
) : (LifecycleEvent) -> Unit {
    override fun invoke(message: LifecycleEvent) {
        context.registrationManager.register("t23_cmd").justDo()
    }
}
