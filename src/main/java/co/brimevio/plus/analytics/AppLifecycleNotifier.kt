package co.brimevio.plus.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Registered with the Application: reports the resumes and pauses of the app's activities and
 * of the fragments of every FragmentActivity (nested ones too) to [listener].
 */
class AppLifecycleNotifier(private val listener: AnalyticsCore) : Application.ActivityLifecycleCallbacks {

    /**
     * One stateless callbacks object serves every activity.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = listener.onFragmentResumed(f)
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = listener.onFragmentPaused(f)
    }

    /**
     * Only a FragmentActivity's fragments are reported, and child fragments are included because
     * recursive is true. An activity created before this notifier was registered gets no fragment
     * reports.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    override fun onActivityResumed(activity: Activity) = listener.onActivityResumed(activity)

    override fun onActivityPaused(activity: Activity) = listener.onActivityPaused(activity)

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
