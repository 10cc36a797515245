/*
 * Passes each incoming NotificationMessage directly to the controller's showNotification, and uses
 * the hub only to reach that controller.
 */
package co.brimevio.plus.notification.dispatch

import co.brimevio.plus.notification.messages.downstream.NotificationMessage

class NotificationMessageHandler(val dependencies: NotificationMessageHub)
    : (NotificationMessage) -> Unit {
    override fun invoke(message: NotificationMessage) {
        dependencies.notificationCtrl.showNotification(message)
    }

}
