package co.brimevio.plus.analytics

import android.app.Activity
import androidx.fragment.app.Fragment
import co.brimevio.plus.utils.rx.PublishRelay
import io.reactivex.Observable

/**
 * The app's activity and fragment lifecycle as analytics sees it (the AppLifecycleListener),
 * fed by [AppLifecycleNotifier]. Events are emitted on the thread that reports them.
 */
class AnalyticsCore {
    private val activityResumedRelay = PublishRelay.create<Activity>()
    private val activityPausedRelay = PublishRelay.create<Activity>()
    private val fragmentResumedRelay = PublishRelay.create<Pair<FragmentInfo, Fragment>>()
    private val fragmentPausedRelay = PublishRelay.create<Pair<FragmentInfo, Fragment>>()

    val activityResumed: Observable<Activity> get() = activityResumedRelay
    val activityPaused: Observable<Activity> get() = activityPausedRelay
    val fragmentResumed: Observable<Pair<FragmentInfo, Fragment>> get() = fragmentResumedRelay
    val fragmentPaused: Observable<Pair<FragmentInfo, Fragment>> get() = fragmentPausedRelay

    fun onActivityResumed(activity: Activity) = activityResumedRelay.accept(activity)

    fun onActivityPaused(activity: Activity) = activityPausedRelay.accept(activity)

    /**
     * The info is taken at report time, so it names the activity the fragment is attached to then.
     */
    fun onFragmentResumed(fragment: Fragment) = fragmentResumedRelay.accept(infoOf(fragment) to fragment)

    fun onFragmentPaused(fragment: Fragment) = fragmentPausedRelay.accept(infoOf(fragment) to fragment)

    /**
     * activityName is "" when the fragment is not attached. HomeFragment in MainActivity gives
     * ("HomeFragment", "MainActivity"). Anonymous classes have an empty simple name.
     */
    private fun infoOf(fragment: Fragment) =
            FragmentInfo(fragment.javaClass.simpleName, fragment.activity?.javaClass?.simpleName ?: "")
}
