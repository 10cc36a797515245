/*
 * Passes only stored upstream messages whose state is UpstreamMessageState.Stored.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object UpstreamStateFilter : Predicate<StoredUpstreamMessage> {
    override fun test(message: StoredUpstreamMessage) = message.messageState is UpstreamMessageState.Stored
}
