/*
 * Passes a stored upstream message only while its state is UpstreamMessageState.Stored, and
 * filters out every other state.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object DoneStateFilter : Predicate<StoredUpstreamMessage> {
    override fun test(message: StoredUpstreamMessage): Boolean {
        return message.messageState is UpstreamMessageState.Stored
    }
}
