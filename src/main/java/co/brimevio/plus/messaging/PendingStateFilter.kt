package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

/**
 * Keeps only messages in the Stored state.
 */
internal object PendingStateFilter : Predicate<StoredUpstreamMessage> {
    override fun test(it: StoredUpstreamMessage): Boolean {
        return it.messageState is UpstreamMessageState.Stored
    }
}
