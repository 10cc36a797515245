/*
 * Android calls these callbacks for each activity of an application this instance is registered
 * with, and every callback logs the activity's class name. Resume also records the activity and
 * offers it to the optional display controller, unless that controller says it is already
 * displaying.
 */
package co.brimevio.plus.inappmessaging.data

import android.app.Activity
import android.app.Application
import android.os.Bundle
import co.brimevio.plus.inappmessaging.window.PiamDisplayController
import co.brimevio.plus.utils.log.Plog
import javax.inject.Inject

/**
 * Tracks the resumed activity so a pending message can be shown on it; it is cleared when that
 * activity pauses, stops or is destroyed, so it is non-null only between resume and pause.
 */
class InAppActivityLifecycle @Inject constructor() : Application.ActivityLifecycleCallbacks {
    var currentActivity: Activity? = null
    /**
     * Set from outside; while it is null, resume only records the activity.
     */
    var controller: PiamDisplayController? = null
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Plog.trace("InAppMessaging", "Activity created", "Name" to activity.localClassName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Plog.trace("InAppMessaging", "Activity destroyed", "Name" to activity.localClassName)
        // Same identity check as in onActivityStopped, so a late destroy of an older activity
        // leaves the current one in place.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        Plog.trace("InAppMessaging", "Activity paused", "Name" to activity.localClassName)
        // Pause arrives before the next activity resumes, so clearing without a check cannot wipe
        // the new one.
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        Plog.trace("InAppMessaging", "Activity resumed", "Name" to activity.localClassName)
        currentActivity = activity
        // The test passes both when no controller is set and when it is idle; a display already in
        // progress is not restarted on the new activity.
        if (controller?.isDisplaying != true)
            controller?.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        Plog.trace("InAppMessaging", "Activity started", "Name" to activity.localClassName)

    }

    override fun onActivityStopped(activity: Activity) {
        Plog.trace("InAppMessaging", "Activity stopped", "Name" to activity.localClassName)
        // Identity check: when A starts B, Android resumes B before stopping A, so clearing
        // without the check would drop B.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, savedState: Bundle) {
    }

}
