/*
 * Takes each arriving message and notifies the interaction manager on the UI thread, unless the
 * message is the debug test message. It then stamps the message with the current time and saves it
 * in the message cache, in shared preferences and in memory.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/**
 * This class stores the PiamMessage upon arrival
 */
class PiamController @Inject constructor(
        val piamBuilder: PiamViewBuilder,
        val piamMessageStore: MessageCache,
        val piamInteractionManager: MessagePoster
) {

    /**
     * Stores the [PiamMessage] to Shared Preferences and Memory, or updates it if it is
     * already stored
     */
    fun storeMessage(message: PiamMessage) {
        when {
            message.messageId == "testMessage" -> {
                Plog.trace(BRIMEVIO_PIAM_TAG, "Test message received. Ignoring data logging.")
            }
            else -> {
                uiThread(MessageReceivedNotifier(piamInteractionManager, message))
            }
        }

        // The time is stamped before serialising, so the stored JSON carries the arrival time that
        // PiamTimeComparator sorts by.
        message.time = TimeUtils.now()

        val sharedPreferences = piamMessageStore.sharedPrefs.edit()

        val messageStr = piamMessageStore.messageAdapter.toJson(message)
        val key = piamMessageStore.keyFor(message.messageId)

        // A new key is written with apply, which saves asynchronously, and the message is appended
        // to the in-memory list. A key already present is handed to the cache's own storeMessage
        // instead, so this method adds no second list entry.
        if (!piamMessageStore.sharedPrefs.all.keys.contains(key)) {
            sharedPreferences.putString(key, messageStr)
            sharedPreferences.apply()
            piamMessageStore.messages.add(message)
        } else {
            piamMessageStore.storeMessage(message)
        }
    }
}
