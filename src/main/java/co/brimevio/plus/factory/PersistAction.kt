package co.brimevio.plus.factory

import co.brimevio.plus.messaging.StoredUpstreamMessage

/** A change queued for the message store's file. */
sealed class PersistAction {
    /**
     * Persist writes the stored message; Remove drops the entry with this message id.
     */
    class Persist(val storedMessage: StoredUpstreamMessage) : PersistAction()
    class Remove(val messageId: String) : PersistAction()
}
