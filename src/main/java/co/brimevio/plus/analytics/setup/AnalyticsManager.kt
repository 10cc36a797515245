package co.brimevio.plus.analytics.setup

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.analytics.AnalyticsCore
import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentInfo
import co.brimevio.plus.analytics.factory.SessionFunnel
import co.brimevio.plus.analytics.messages.SessionInfoMessage
import co.brimevio.plus.analytics.provider.AnalyticsProvider
import co.brimevio.plus.analytics.session.SessionFragment
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import co.brimevio.plus.utils.rx.keepDoing
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The session flow: the activities (with their fragments) the user visits, with how long each was
 * on screen, and the funnels of [SessionFunnel]. A session ends when the app stays in the
 * background for "session_end_threshold" ms (default 8 s); it is then sent upstream and a new one
 * begins. All session work runs on the SDK thread, in the order the lifecycle reported it.
 */
class AnalyticsManager @Inject constructor(
        analyticsProvider: AnalyticsProvider,
        private val postOffice: PostOffice,
        val brimevioConfig: BrimevioConfig,
        private val brimevioLifecycle: BrimevioLifecycle,
        val taskScheduler: TaskScheduler,
        private val analyticsCore: AnalyticsCore,
        analyticsStorage: AnalyticsStorage,
        private val applicationInfoHelper: ApplicationInfoHelper,
        brimevioStorage: BrimevioStorage
) {
    val sessionIdProvider: AnalyticsProvider = analyticsProvider
    val timeProvider: AnalyticsProvider = analyticsProvider
    /**
     * The same persisted list AnalyticsStorage loaded, so changes here reach storage only through
     * its add, clear and save.
     */
    val sessionActivities: SessionFlow = analyticsStorage.sessionActivities

    /** Starts following the lifecycle; called once, by the analytics initializer. */
    fun initialize() {
        // One merged stream, moved to the SDK thread and run one Completable at a time, so
        // resumes, pauses and fragment updates apply in the order reported.
        Observable.merge(listOf(
                analyticsCore.activityResumed.map { ActivityResumeTrigger(this).apply(it).andThen(ActivitySessionStarter(this).apply(it)) },
                analyticsCore.activityPaused.map(ActivityDurationMapper(this)),
                analyticsCore.fragmentResumed.map { FragmentFunnelMapper(this).apply(it).andThen(FragmentSessionMapper(this).apply(it)) },
                analyticsCore.fragmentPaused.map(FragmentDurationMapper(this))))
                .observeOn(cpuThread())
                .concatMapCompletable { it }
                .justDo("Session")
        // A resume cancels a pending session end, so a short trip to the background keeps the
        // session.
        analyticsCore.activityResumed.keepDoing("Session", onNext = SessionEndCancelFunction(this))
        brimevioLifecycle.onAppClosed.keepDoing("Session") { SessionEndScheduler(this).accept(it) }
    }

    /** A new session starts a new activity funnel. */
    fun prepareFunnel(): Completable = Completable.fromAction {
        // An empty flow means a new session, so the previous funnel is dropped; within a session
        // the funnel keeps growing.
        if (sessionActivities.isEmpty()) SessionFunnel.activityFunnel.clear()
    }

    /** Adds the time since its last resume to the paused activity, the session's last one. */
    fun updateActivityDuration(activityName: String): Completable = Completable.fromAction {
        val last = sessionActivities.lastOrNull()
        // Only the session's last activity can be paused; a pause for any other throws and adds no
        // time.
        if (last == null || last.name != activityName) {
            throw AnalyticsException("Paused activity is not the last activity of the session",
                    "Activity" to activityName, "Last Activity" to last?.name)
        }
        // E.g. resumed at 10000 and paused at 13500 adds 3500 ms to the running total.
        last.duration += timeProvider.now() - last.startTime
        // A change made in place is not stored by SessionFlow on its own.
        sessionActivities.save()
    }

    /** Records a fragment visit in its activity's visit: a new one, or the same one resumed again. */
    fun updateSessionFlowForFragment(fragment: FragmentInfo): Completable = Completable.fromAction {
        val flows = activityOf(fragment).fragmentFlows
        // Resuming the fragment just visited keeps one visit and only moves its startTime; any
        // other fragment, or a return after another, starts a new visit with zero duration.
        if (flows.isEmpty() || flows.last().name != fragment.fragmentName) {
            flows.add(SessionFragment(fragment.fragmentName, timeProvider.now(), timeProvider.now(), 0))
        } else {
            flows.last().startTime = timeProvider.now()
        }
        sessionActivities.save()
    }

    /** Adds the time since its last resume to the paused fragment's latest visit. */
    fun updateFragmentDuration(fragment: FragmentInfo): Completable = Completable.fromAction {
        // The latest visit by that name, since one fragment can appear several times in the flow.
        val visit = activityOf(fragment).fragmentFlows.lastOrNull { it.name == fragment.fragmentName }
                ?: throw AnalyticsException("Paused fragment was not resumed in the session",
                        "Activity" to fragment.activityName)
        visit.duration += timeProvider.now() - visit.startTime
        sessionActivities.save()
    }

    /**
     * The latest visit of the fragment's activity; throws when that activity was never resumed in
     * this session.
     */
    private fun activityOf(fragment: FragmentInfo) =
            sessionActivities.lastOrNull { it.name == fragment.activityName }
                    ?: throw AnalyticsException("Fragment's activity is not in the session", "Activity" to fragment.activityName)

    /** Sends the session upstream and starts a new one; nothing happens for an empty session. */
    fun endSession(): Completable = Completable.fromAction {
        // Nothing is sent and the id is kept, so the next activity continues under the same id.
        if (sessionActivities.isEmpty()) return@fromAction
        val sessionId = sessionIdProvider.currentSessionId()
        // The maps are built now, before the flow is cleared below, so the message holds the ended
        // session.
        postOffice.sendMessage(SessionInfoMessage(sessionId, sessionActivities.map { it.toMap() },
                applicationInfoHelper.getApplicationVersion()), SendPriority.IMMEDIATE)
        Plog.info("Session", "Session ended", "Session Id" to sessionId, "Activities" to sessionActivities.size)
        // Stored flow and funnels are emptied before the id is renewed, so the next resume starts
        // a fresh session under a new id.
        sessionActivities.clear()
        SessionFunnel.activityFunnel.clear()
        // A new map rather than clear(), so anything still holding the old one keeps the ended
        // session's fragments.
        SessionFunnel.fragmentFunnel = linkedMapOf()
        sessionIdProvider.renewSessionId()
    }
}
