package co.brimevio.plus.notification

/** The notification module's public API, registered as "notification". */
class BrimevioNotification(private val bridge: NotificationBridge)
