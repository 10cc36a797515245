/*
 * Logs an error as a MessageHandlingException whose message puts the parser's message type after a
 * t prefix and wraps the thrown cause.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog

internal class ParserErrorLogger(private val parser: DownstreamMessageParser<*>): (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Plog.error(
            "Messaging",
            MessageHandlingException("Unhandled error occurred while handling message t${parser.messageType}", t))
    }
}
