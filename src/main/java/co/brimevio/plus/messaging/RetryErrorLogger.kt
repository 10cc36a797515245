/*
 * Logs an error wrapped in a MessageHandlingException whose message ends with t followed by the
 * attempt number.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog

internal class RetryErrorLogger(private val attempt: Int): (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Plog.error("Messaging", MessageHandlingException("Unhandled error occurred while handling message t$attempt", t))
    }
}
