/*
 * Logs any throwable under Messaging, wrapped in a MessageHandlingException with a fixed message.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog

internal object UnhandledErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Plog.error("Messaging", MessageHandlingException("Unhandled error occurred while handling message", t))
    }
}
