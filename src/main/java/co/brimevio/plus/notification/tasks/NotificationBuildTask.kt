package co.brimevio.plus.notification.tasks

import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.task.BrimevioTask
import co.brimevio.plus.internal.task.OneTimeTaskOptions
import co.brimevio.plus.notification.NotificationController
import co.brimevio.plus.notification.di.NotificationComponent
import io.reactivex.Completable

/**
 * Run when the SDK starts: shows the stored scheduled notifications whose time has passed (their
 * alarms are lost when the device restarts) and arms the others again.
 */
class NotificationBuildTask : BrimevioTask() {
    lateinit var notificationController: NotificationController

    override fun perform(): Completable = Completable.fromAction {
        BrimevioInternals.getComponent(NotificationComponent::class.java)!!.injectNotificationBuildTask(this)
        notificationController.rescheduleStored()
    }

    object Options : OneTimeTaskOptions() {
        override fun task() = NotificationBuildTask::class.java
    }
}
