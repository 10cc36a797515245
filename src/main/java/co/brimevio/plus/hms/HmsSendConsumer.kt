/*
 * Sends the given RemoteMessage through HmsMessaging whenever accept is called, ignoring the value
 * passed in.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.utils.log.Plog

import com.huawei.hms.push.RemoteMessage

import io.reactivex.functions.Consumer

class HmsSendConsumer<T>(
        private val hmsRegistry: HmsRegistry,
        private val message: RemoteMessage) : Consumer<T> {

    override fun accept(disposable: T) {
        // getMessaging returns null when HMS is unavailable; in that case the message is only
        // logged and is never sent.
        if (hmsRegistry.hmsConfigStore.getMessaging() == null) {
            Plog.debug("Messaging", "HMS", "HmsMessaging is not available. Will not send the message",
                    "messageId" to message.messageId)
        } else {
            Plog.debug("Messaging", "HMS", "Remote Message Sent",
                    "messageId" to message.messageId)
            hmsRegistry.hmsConfigStore.getMessaging()?.send(message)
        }
    }
}
