/*
 * Passes a stored upstream message only while it is in the InFlight state.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object FailedStateFilter : Predicate<StoredUpstreamMessage> {
    override fun test(message: StoredUpstreamMessage): Boolean {
        return message.messageState is UpstreamMessageState.InFlight
    }
}
