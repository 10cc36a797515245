package co.brimevio.plus.analytics.tasks

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.setup.AnalyticsManager
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.task.BrimevioTask
import co.brimevio.plus.internal.task.OneTimeTaskOptions
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Scheduled when the app goes to the background (canceled when an activity resumes): ends the
 * session, unless the app is in the foreground again.
 */
class SessionEndDetectorTask : BrimevioTask() {
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var brimevioLifecycle: BrimevioLifecycle

    override fun perform(): Completable {
        // Fails the task when the analytics component is not registered; fields are injected only
        // after this check.
        val component = BrimevioInternals.getComponent(AnalyticsComponent::class.java)
                ?: return Completable.error(ComponentNotAvailableException("analytics"))
        component.inject(this)
        // The app may have opened again before cancellation took effect; then the session goes on.
        return if (brimevioLifecycle.isAppOpened) Completable.complete() else analyticsManager.endSession()
    }

    /**
     * Tells the task scheduler which class to run for this one-time task.
     */
    object Options : OneTimeTaskOptions() {
        override fun task() = SessionEndDetectorTask::class.java
    }
}
