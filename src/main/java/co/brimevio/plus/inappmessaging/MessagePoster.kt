/*
 * Reports user interaction with in-app messages: each method sends an upstream message through
 * PostOffice and hands listener callbacks from MessageCounter to uiThread. triggerMessage also
 * counts impressions and either updates or removes the message in MessageCache. The id testMessage
 * skips all reporting, though a triggered test message still updates the cache.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import java.util.Date
import javax.inject.Inject

/**
 * Helps to send messages to backend and report to app listeners
 */
class MessagePoster @Inject constructor(
        private val postOffice: PostOffice,
        val piamSettings: MessageCounter,
        private val piamMessageStore: MessageCache
) {
    fun dismissMessage(message: PiamMessage) {
        // A test message returns before both the listener and the backend, so neither sees this
        // dismissal.
        if(message.messageId == "testMessage") {
            Plog.trace("InAppMessaging", "Test message Dismissed. Ignoring data logging.")
            return
        }
        uiThread {
            // Catching here keeps an exception from the app listener from escaping the UI-thread
            // block.
            try {
                piamSettings.listener?.onInAppMessageDismissed(InAppMessage.fromMessage(message))
            } catch (e: Exception) {
                Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                        .withTag("InAppMessaging")
                        .withError(e)
                        .useLogCatLevel(LogLevel.ERROR)
                        .log()
            }
        }

        val dismissedMessage = InAppActionMessage(message.messageId, InAppActionMessage.InAppResponseAction.DISMISSED)
        // Sent whether or not a listener is set.
        postOffice.sendMessage(dismissedMessage)
    }

    /**
     * Reports a click on the message, or on its button [buttonIndex], and tells the listener; the
     * test message is not reported.
     */
    fun clickMessage(message: PiamMessage, buttonIndex: Int? = null) {
        if (message.messageId == "testMessage") {
            Plog.trace("InAppMessaging", "Test message clicked. Ignoring data logging.")
            return
        }
        // A null buttonIndex means the message itself was clicked; the same value is passed into
        // the CLICKED message unchanged.
        uiThread(if (buttonIndex == null) NotifyClickedTask(this, message) else NotifyButtonClickedTask(this, message, buttonIndex))
        postOffice.sendMessage(InAppActionMessage(message.messageId, InAppActionMessage.InAppResponseAction.CLICKED, buttonIndex))
    }

    fun triggerMessage(message: PiamMessage) {
        // Incremented on the message object itself before the limit check, so the stored copy and
        // the impression report both carry the new count.
        val count = ++message.impressionCount
        // With impressionLimit 3, triggers giving counts 1 and 2 store the message with a new
        // lastDisplayTime, and the one giving 3 removes it; only an exact match removes it.
        if (message.displayCondition.impressionLimit == null || message.displayCondition.impressionLimit != count) {
            message.lastDisplayTime = Date()
            piamMessageStore.storeMessage(message)
        } else {
            Plog.trace("InAppMessaging", "Count number satisfied. Removing message from storage")
            // removeMessage matches this id whole or by its part after the last '#'.
            piamMessageStore.removeMessage(message.messageId)
        }

        // Checked after the cache update, so test messages are still counted and stored or
        // removed.
        if (message.messageId == "testMessage") {
            Plog.trace("InAppMessaging", "Test message triggered. Ignoring data logging.")
            return
        }

        // Sent before the listener callback is handed to uiThread.
        val impressionMessage = ImpressionMessage(message.messageId, message.impressionCount)
        postOffice.sendMessage(impressionMessage)

        uiThread {
            try {
                piamSettings.listener?.onInAppMessageTriggered(InAppMessage.fromMessage(message))
            } catch (e: Exception) {
                Plog.error.message("Unhandled exception occurred in BrimevioInAppMessagingListener")
                        .withTag("InAppMessaging")
                        .withError(e)
                        .useLogCatLevel(LogLevel.ERROR)
                        .log()
            }
        }
    }
}
