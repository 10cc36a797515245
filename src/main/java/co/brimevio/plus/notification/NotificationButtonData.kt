/*
 * Holds a notification button's id with optional text and icon.
 */
package co.brimevio.plus.notification

class NotificationButtonData(
    val id: String,
    val text: String?,
    val icon: String?
)
