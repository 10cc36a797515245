/*
 * Records a failed send on a message, then sets the message to the Stored state given at
 * construction.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Consumer

internal class FailureRecorder(private val failedState: UpstreamMessageState.Stored) : Consumer<StoredUpstreamMessage> {
    override fun accept(t: StoredUpstreamMessage) {
        // Only an InFlight state carries a courier to name the failure, and any other state gives
        // unknown.
        val failureReason = (t.messageState as? UpstreamMessageState.InFlight)?.courier ?: "unknown"
        t.recordFailedSendAttempt(failureReason)
        t.updateState(failedState)
    }
}
