package co.brimevio.plus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.BehaviorRelay
import co.brimevio.plus.utils.rx.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The app's lifecycle as the SDK sees it. Fed by the activity lifecycle callbacks (registered on
 * construction): the app is "opened" when an activity starts while none was started, and
 * "closed" when the last started activity stops.
 */
class BrimevioLifecycle @Inject constructor(context: Context) : Application.ActivityLifecycleCallbacks {

    private val appOpenedRelay = PublishRelay.create<Boolean>()
    private val appClosedRelay = PublishRelay.create<Boolean>()
    /**
     * Keeps the last value, so waiters that subscribe after registrationComplete finish at once.
     */
    private val registrationRelay = BehaviorRelay.create<Boolean>()

    /**
     * Counts started activities, not resumed ones. When one activity opens another, the new one
     * starts before the old one stops, so the count stays above zero and no close or open is
     * emitted.
     */
    private var startedActivities = 0

    /** Emits each time the app comes to the foreground. */
    val onAppOpened: Observable<Boolean> get() = appOpenedRelay

    /** Emits each time the app goes to the background. */
    val onAppClosed: Observable<Boolean> get() = appClosedRelay

    /** True while at least one activity is started. */
    val isAppOpened: Boolean get() = startedActivities > 0

    /**
     * Without an Application context the count stays zero, and isAppOpened is always false.
     */
    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(this)
                ?: Plog.warn("Lifecycle", "No Application context, activity lifecycle is not tracked")
    }

    /** Marks this device as registered; [waitForRegistration] completes from now on. */
    fun registrationComplete() {
        // Repeat calls have no further effect on waiters, which take only the first value.
        registrationRelay.accept(true)
    }

    /** Completes once [registrationComplete] has been called (at once if it already was). */
    fun waitForRegistration(): Completable = registrationRelay.take(1).ignoreElements()

    override fun onActivityStarted(activity: Activity) {
        // The change from 0 to 1 is the open transition.
        startedActivities++
        if (startedActivities == 1) {
            Plog.trace("Lifecycle", "App opened", "Activity" to activity.javaClass.simpleName)
            appOpenedRelay.accept(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A stop without a counted start, such as an activity started before registration, is
        // ignored, so the count never goes negative.
        if (startedActivities == 0) return
        startedActivities--
        if (startedActivities == 0) {
            Plog.trace("Lifecycle", "App closed", "Activity" to activity.javaClass.simpleName)
            appClosedRelay.accept(true)
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
