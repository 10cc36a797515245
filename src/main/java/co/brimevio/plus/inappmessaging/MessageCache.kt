/*
 * Keeps in-app messages in a private SharedPreferences store, one JSON string per message under
 * its id, and mirrors them in an in-memory list. Construction and every storeMessage call rebuild
 * that list from preferences through loadMessages, while removeMessage edits both the preferences
 * and the list. The messages getter hands out the cached list itself, so a list obtained earlier
 * still reflects later reloads and removals.
 */
package co.brimevio.plus.inappmessaging

import android.content.Context
import android.content.SharedPreferences
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonDataException
import java.io.IOException
import javax.inject.Inject

/**
 * Helps to interact with cached messages in sharedPref
 */
class MessageCache @Inject constructor(context: Context, private val moshi: BrimevioMoshi) {
    val sharedPrefs = context.getSharedPreferences("brimevio_inappmessage_store", Context.MODE_PRIVATE)
    /**
     * Lazy, so the adapter is first built during the loadMessages call made in init.
     */
    val messageAdapter by lazy { PiamMessageJsonAdapter(moshi.moshi) }
    private var cachedMessages: MutableList<PiamMessage> = mutableListOf()

    /** Cached messages, with any pending messages merged in on access */
    val messages: MutableList<PiamMessage>
        get() {
            // This is the cached list itself, not a copy, so pending messages appended here stay
            // in it until the next loadMessages clears it.
            val messages = cachedMessages
            if (pendingMessages.isNotEmpty()) {
                messages.addAll(pendingMessages)
                // Replaced after the merge, so each pending batch is appended only once.
                pendingMessages = mutableListOf()
            }
            return messages
        }
    private var pendingMessages: MutableList<PiamMessage> = mutableListOf()

    /**
     * Runs after the property initializers above it, so cachedMessages and pendingMessages already
     * exist when loadMessages fills the cache.
     */
    init {
        loadMessages()
    }

    /**
     * Removes messages from cache
     * requires data here to be wrapperId
     */
    fun removeMessage(messageId: String) {
        if (messageId == "messages/**") {
            sharedPrefs.edit().clear().apply()
            pendingMessages.clear()
            cachedMessages.clear()
        } else {
            val prefsEditor = sharedPrefs.edit()
            // Stored and cached entries are matched by their whole id or by the part of it after
            // the last '#'.
            sharedPrefs.all.keys.filter { it == messageId || it.extractMessageId() == messageId }.forEach { prefsEditor.remove(it) }
            prefsEditor.apply()
            cachedMessages.removeAll { it.messageId == messageId || it.messageId.extractMessageId() == messageId }
        }
    }

    /** The preferences key of a message: its id. */
    fun keyFor(messageId: String): String = messageId

    /**
     * Add or update a piamMessage to cache
     * must have actual messageId field as data
     */
    fun storeMessage(message: PiamMessage) {
        val prefsEditor = sharedPrefs.edit()
        val messageJson =messageAdapter.toJson(message)
        // The key is the messageId itself, the same value keyFor returns; storing again under the
        // same id overwrites the earlier JSON.
        prefsEditor.putString(message.messageId, messageJson)
        prefsEditor.apply()
        // apply updates the in-memory preferences immediately, so this reload already sees the new
        // entry even if the disk write has not finished.
        loadMessages()
    }

    private fun loadMessages() {
        // Cleared in place rather than replaced, so the object returned by messages stays the one
        // being refilled.
        cachedMessages.clear()
        sharedPrefs.all.keys.forEach { key ->
            val messageData = sharedPrefs.getString(key, "")
            // Missing or blank values are skipped without a warning.
            if (messageData.isNullOrBlank()) return@forEach

            var message: PiamMessage? = null
            try {
                message = messageAdapter.fromJson(messageData)
            } catch (e: Exception) {
                // Only I/O and JSON data errors are logged and the entry skipped; any other
                // exception propagates to the caller, including the constructor.
                if (e !is IOException && e !is JsonDataException) throw e
                Plog.warn("Messaging", "Unable to load piamMessage from storage", e, "Message Data" to messageData)
            }

            // A null result from the adapter is skipped as well.
            if (message != null) {
                cachedMessages.add(message)
            }
        }
    }

    private fun String.extractMessageId(): String {
        // testMessage is returned unchanged without a warning.
        if (this == "testMessage") {
            return this
        }
        val separatorPosition = lastIndexOf("#".first())
        // At least two characters must follow the last '#': for a#bc the position is 1 and 2 < 3,
        // giving bc; for a#b, 2 < 2 fails and the whole id is returned with a warning.
        return if (separatorPosition != -1 && separatorPosition + 1 < length - 1) {
            substring(separatorPosition + 1)
        } else {
            Plog.warn("InAppMessaging",
                    "There was a problem in fetching wrapper id from message id. Will use actual messageId then.")
            this
        }
    }
}
