/*
 * Turns a MessageSendException that arrives on an event stream into a thrown error, so a failed
 * send ends the stream; other MessageEvents pass without effect.
 */
package co.brimevio.plus.hms

import io.reactivex.functions.Consumer

class ErrorRethrowConsumer<T> : Consumer<T> {

    override fun accept(event: T) {
        val messageEvent = (event as MessageEvent)
        if (messageEvent is MessageSendException) {
            throw messageEvent.cause
        }
    }

    companion object {

        @JvmField
        val INSTANCE: ErrorRethrowConsumer<Any> = ErrorRethrowConsumer()
    }
}
