/*
 * Passes each debug-command message unchanged to the debug API's handleCommand.
 */
package co.brimevio.plus.handlers

import co.brimevio.plus.Brimevio
import co.brimevio.plus.messages.downstream.RunDebugCommandMessage

object DebugCommandHandler : (RunDebugCommandMessage) -> Unit {
    override fun invoke(message: RunDebugCommandMessage) {
        Brimevio.debugApi().handleCommand(message)
    }
}
