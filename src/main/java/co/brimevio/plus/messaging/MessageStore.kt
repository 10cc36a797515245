/*
 * Keeps upstream messages in memory and mirrors every change into a private SharedPreferences
 * file, one JSON entry per message id. At construction it reloads earlier entries, then batches
 * later Persist and Remove actions through a relay and writes them after a one-second quiet
 * period. New and removed ids are buffered in pending and removed collections and only merged into
 * the stored list when getAllMessages runs. The knownMessageIds set decides which ids may be
 * updated or recorded as removed.
 */
package co.brimevio.plus.messaging

import android.content.Context
import android.content.SharedPreferences
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.factory.PersistAction
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import co.brimevio.plus.utils.rx.keepDoing
import com.squareup.moshi.JsonAdapter
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Responsible for storing and retrieving upstream messages
 */
class MessageStore @Inject constructor(private val moshi: BrimevioMoshi,
                                       private val brimevioConfig: BrimevioConfig,
                                       context: Context) {
    /**
     * Keys are message ids and values are the JSON of PersistedUpstreamMessageWrapper, written by
     * startPersistence and read back by loadMessages.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("brimevio_message_store",
            Context.MODE_PRIVATE)

    /**
     * Map<MessageType, PersistCount>
     */
    private val messageTypeCounts = mutableMapOf<Int, Int>()

    private var storedMessages: List<StoredUpstreamMessage> = listOf()
    private var pendingMessages: MutableList<StoredUpstreamMessage> = mutableListOf()
    private var removedMessageIds: MutableSet<String> = mutableSetOf()
    private val knownMessageIds = mutableSetOf<String>()

    private val persistedMessageAdapter by lazy {
        PersistedUpstreamMessageWrapperJsonAdapter(moshi.moshi)
    }

    val messageAdapter: JsonAdapter<UpstreamMessage> = moshi.adapter(UpstreamMessage::class.java)

    private val persistRelay = PublishRelay.create<PersistAction>()

    fun storeMessage(storedMessage: StoredUpstreamMessage, insertIfNotExist: Boolean): Boolean {
        // With insertIfNotExist false, an unknown id returns false and nothing is written; a known
        // id is persisted again but not queued twice, because add returns false for it.
        if (insertIfNotExist || knownMessageIds.contains(storedMessage.messageId)) {
            if (knownMessageIds.add(storedMessage.messageId)) pendingMessages.add(storedMessage)
            persistRelay.accept(PersistAction.Persist(storedMessage))
            return true
        }

        return false
    }

    /**
     * Removes the message from the store and from its file.
     */
    fun removeMessage(messageId: String) {
        // Unknown ids are not recorded for filtering, but a Remove action is still sent, so any
        // preferences entry with that key is deleted anyway.
        if (knownMessageIds.remove(messageId)) removedMessageIds.add(messageId)
        persistRelay.accept(PersistAction.Remove(messageId))
    }

    /**
     * Reads the messages persisted by an earlier run; those that were in flight are pending again.
     */
    private fun loadMessages() {
        storedMessages = preferences.all.values.mapNotNull { json ->
            try {
                // A value that is not a String throws a ClassCastException, so that entry is
                // logged and skipped, like malformed JSON.
                val persisted = persistedMessageAdapter.fromJson(json as String) ?: return@mapNotNull null
                StoredUpstreamMessage(this,
                        RecoveredUpstreamMessage(persisted.messageType, persisted.messageId,
                                persisted.messageTimestamp, persisted.messageData),
                        persisted.sendPriority, persisted.messageSize, persisted.parcelGroupKey,
                        persisted.expireAfter,
                        persisted.messageState as? UpstreamMessageState.Stored ?: UpstreamMessageState.Stored(),
                        persisted.sendAttempts)
            } catch (e: Exception) {
                Plog.warn("Messaging", "Persisted upstream message could not be read", e)
                null
            }
        }
        // Reloaded ids become known, so later storeMessage calls with insertIfNotExist false can
        // update them.
        storedMessages.forEach { knownMessageIds.add(it.messageId) }
    }

    /**
     * Stream all available messages in the store
     */
    fun streamMessages(): Observable<StoredUpstreamMessage> = Observable.fromIterable(getAllMessages())

    /**
     * Return all available messages in the store
     */
    fun getAllMessages(): List<StoredUpstreamMessage> {
        // Merges pending additions, then drops removed ids; for example stored [A, B], pending [C]
        // and removed {B} give [A, C], and both buffers are then emptied.
        var result = storedMessages

        if (pendingMessages.isNotEmpty()) {
            result += pendingMessages
            pendingMessages = mutableListOf()
        }

        if (removedMessageIds.isNotEmpty()) {
            result = result.filter { it.messageId !in removedMessageIds }
            removedMessageIds = mutableSetOf()
        }

        storedMessages = result
        return result
    }

    /**
     * Increment the persist count of a specific message type
     */
    fun countMessageType(messageType: Int) =
            messageTypeCounts.getOrElse(messageType) { 0 }.let {
                // A type seen for the first time starts from 0, so its count becomes 1.
                messageTypeCounts[messageType] = it + 1
            }

    /**
     * Initialize message persistence mechanism
     */
    private fun startPersistence() {
        // Shared between doOnNext and the debounced writer; it is only cleared after a batch is
        // written, so actions that arrive during the quiet period are kept for the next write.
        val editQueue = mutableListOf<PersistAction>()

        persistRelay
                .observeOn(cpuThread())
                .doOnNext { editQueue.add(it) }
                .debounce(1000L, TimeUnit.MILLISECONDS, cpuThread())
                .keepDoing {
                    if (editQueue.isEmpty()) return@keepDoing

                    Plog.trace("Messaging", "Persisting ${editQueue.size} changes in message store")

                    val writer = preferences.edit()

                    // Actions run in arrival order, so a Persist followed by a Remove for the same
                    // id leaves the entry deleted.
                    for (action in editQueue) {
                        when (action) {
                            is PersistAction.Persist -> {
                                val message = action.storedMessage
                                // A message that Moshi turns into null is stored with an empty
                                // body rather than failing the batch.
                                val messageBody = messageAdapter.toJsonValue(message.message) ?: emptyMap<String, Any>()
                                val persistWrapper = PersistedUpstreamMessageWrapper(
                                        message.message.messageType,
                                        message.message.messageId,
                                        message.sendPriority,
                                        messageBody,
                                        message.messageSize,
                                        message.parcelGroupKey,
                                        message.expireAfter,
                                        message.messageState,
                                        message.sendAttempts,
                                        message.message.time
                                )
                                val persistedString = persistedMessageAdapter.toJson(persistWrapper)
                                writer.putString(message.messageId, persistedString).apply()
                            }
                            is PersistAction.Remove -> writer.remove(action.messageId)
                        }
                    }

                    writer.apply()
                    editQueue.clear()
                }
    }

    /**
     * Placed after every property so that the adapters, relay and collections are initialized
     * before loading and subscribing; loading comes first so known ids exist before any action is
     * written.
     */
    init {
        loadMessages()
        startPersistence()
    }

}
