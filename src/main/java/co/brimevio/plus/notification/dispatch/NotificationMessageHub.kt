/*
 * Groups the post office, notification controller and status reporter so that dispatch handlers
 * need only one constructor argument, which Dagger builds.
 */
package co.brimevio.plus.notification.dispatch

import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.notification.NotificationController
import co.brimevio.plus.notification.NotificationStatusReporter
import javax.inject.Inject

class NotificationMessageHub @Inject constructor(
        val postOffice: PostOffice,
        val notificationCtrl: NotificationController,
        val notificationStatusReporter: NotificationStatusReporter
)
