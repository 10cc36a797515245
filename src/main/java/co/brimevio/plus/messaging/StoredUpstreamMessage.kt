package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time

/**
 * An upstream message in the [MessageStore] with its send state. Changes are saved to the store.
 */
class StoredUpstreamMessage(
        private val messageStore: MessageStore,
        val message: UpstreamMessage,
        val sendPriority: SendPriority,
        val messageSize: Int,
        val parcelGroupKey: String?,
        val expireAfter: Time?,
        messageState: UpstreamMessageState,
        sendAttempts: Map<String, Int> = emptyMap()
) {
    val messageId: String get() = message.messageId

    var messageState: UpstreamMessageState = messageState
        /**
         * State changes only through updateState, which saves it.
         */
        private set

    /** Failed send attempts per courier id (or failure reason). */
    val sendAttempts: MutableMap<String, Int> = sendAttempts.toMutableMap()

    /**
     * Example: {"a": 2, "b": 3} gives 5, which PostOffice compares with "upstream_max_attempts".
     */
    val totalSendAttempts: Int get() = sendAttempts.values.sum()

    fun updateState(state: UpstreamMessageState) {
        messageState = state
        // Every state change is written to the store at once.
        messageStore.storeMessage(this, false)
    }

    fun recordFailedSendAttempt(reason: String) {
        // A reason's first failure counts as 1.
        sendAttempts[reason] = (sendAttempts[reason] ?: 0) + 1
        messageStore.storeMessage(this, false)
    }

    /** Removes the message from the store: it was delivered, expired or gave up. */
    fun disposeMessage() {
        messageStore.removeMessage(messageId)
    }

    override fun toString() = "StoredUpstreamMessage($messageId, t${message.messageType}, $messageState)"
}

/** Where an upstream message is in its sending. */
sealed class UpstreamMessageState {
    /** Waiting to be sent; messages with the same [parcelSubject] go in the same parcels. */
    data class Stored(val parcelSubject: String? = null) : UpstreamMessageState()

    /** Sent by [courier] in parcel [parcelId] at [time], not acknowledged yet. */
    data class InFlight(val time: Time, val courier: String, val parcelId: String) : UpstreamMessageState()
}
