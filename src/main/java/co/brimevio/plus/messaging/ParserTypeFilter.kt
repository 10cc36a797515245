/*
 * Passes lifecycle events whose message type matches the parser's, reading the parser's type again
 * on every test.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.messaging.factory.LifecycleEvent
import io.reactivex.functions.Predicate

internal class ParserTypeFilter(private val parser: DownstreamMessageParser<*>) : Predicate<LifecycleEvent> {
    override fun test(t: LifecycleEvent): Boolean = t.messageType == parser.messageType
}
