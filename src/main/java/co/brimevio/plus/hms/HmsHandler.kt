package co.brimevio.plus.hms

import com.huawei.hms.push.RemoteMessage

/**
 * The HMS push callbacks. An app with its own HmsMessageService forwards them here (through
 * BrimevioHMS.hmsHandler) so that Brimevio's messages still reach the SDK.
 */
interface HmsHandler {

    /** Returns true when the message was Brimevio's and was taken. */
    fun onMessageReceived(message: RemoteMessage?): Boolean

    fun onMessageSent(messageId: String)

    /**
     * The exception is nullable, so implementations must accept a null e.
     */
    fun onSendError(messageId: String, e: Exception?)

    /**
     * The token is nullable, so implementations must accept a null token.
     */
    fun onNewToken(token: String?)

    fun onDeletedMessages()
}
