/*
 * Passes only stored upstream messages that are currently in the InFlight state.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object SentStateFilter : Predicate<StoredUpstreamMessage> {
    override fun test(message: StoredUpstreamMessage): Boolean {
        return message.messageState is UpstreamMessageState.InFlight
    }
}
