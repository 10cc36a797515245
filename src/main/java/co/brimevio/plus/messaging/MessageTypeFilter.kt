/*
 * Passes lifecycle events whose message type equals the integer fixed at construction.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.messaging.factory.LifecycleEvent
import io.reactivex.functions.Predicate

internal class MessageTypeFilter(private val messageType: Int) : Predicate<LifecycleEvent> {
    override fun test(t: LifecycleEvent): Boolean = t.messageType == messageType
}
