package co.brimevio.plus.handlers

import co.brimevio.plus.messages.downstream.UpdateConfigMessage

/**
 * The whole message goes to brimevioConfig, which applies the new values.
 */
class UpdateConfigHandler(
    private val context: HandlerContext
) : (UpdateConfigMessage) -> Unit {
    override fun invoke(message: UpdateConfigMessage) {
        context.brimevioConfig.updateConfig(message)
    }
}
