package co.brimevio.plus.inappmessaging.support

/**
 * Callback that is given each in-app message once it is ready to be handled.
 */
interface MessageCallback {
    /**
     * Receives an in-app message together with the context it is handled in
     *
     * @param actionContext A [MessageContext] object holding the message and its context
     */
    fun execute(actionContext: MessageContext)
}
