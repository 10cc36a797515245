package co.brimevio.plus.notification

/** The notification module's public API, registered as "notification". */
class BrimevioNotification(private val bridge: NotificationBridge) {
    /** Removes a shown notification by the id of its message. */
    fun cancelNotification(messageId: String) = bridge.manager.cancel(messageId.hashCode())
}
