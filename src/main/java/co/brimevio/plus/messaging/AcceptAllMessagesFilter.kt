/*
 * Predicate that lets every stored upstream message through, whatever its state.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object AcceptAllMessagesFilter : Predicate<StoredUpstreamMessage> {
    override fun test(message: StoredUpstreamMessage) = true
}
