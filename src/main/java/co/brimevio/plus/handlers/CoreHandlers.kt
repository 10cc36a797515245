package co.brimevio.plus.handlers

import co.brimevio.plus.messages.downstream.RegistrationResponseMessage
import co.brimevio.plus.messages.downstream.RunDebugCommandMessage
import co.brimevio.plus.messages.downstream.UpdateConfigMessage
import co.brimevio.plus.messages.downstream.UpdateTopicSubscriptionMessage
import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage

/**
 * The core's downstream handlers, registered with the post office when the core starts.
 * Type 23 is the server's request to register again, type 25 its request for the hidden state.
 */
object CoreHandlers {
    /**
     * Type 23 goes to a lifecycle handler instead of a message parser.
     */
    const val COMMAND_REGISTER = 23

    @JvmStatic
    fun register(context: HandlerContext) = with(context.postOffice) {
        registerMessageHandler(RegistrationResponseMessage.Parser(), RegistrationResponseHandler(context))
        registerMessageHandler(UpdateTopicSubscriptionMessage.Parser(), TopicSubscriptionHandler(context))
        registerMessageHandler(UpdateConfigMessage.Parser(), UpdateConfigHandler(context))
        // DebugCommandHandler is a single shared object and takes no context, unlike the other
        // handlers.
        registerMessageHandler(RunDebugCommandMessage.Parser(), DebugCommandHandler)
        // Lifecycle handlers are keyed by message type, one handler per type.
        registerLifecycleHandler(COMMAND_REGISTER, CommandRequestHandler(context))
        registerLifecycleHandler(CheckHiddenAppUpstreamMessage.MESSAGE_TYPE, CheckHiddenAppHandler(context))
    }
}
