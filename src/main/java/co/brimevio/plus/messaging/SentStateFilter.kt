package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object SentStateFilter : Predicate<StoredUpstreamMessage> {
    override fun test(it: StoredUpstreamMessage): Boolean {
        return it.messageState is UpstreamMessageState.InFlight
    }
}
