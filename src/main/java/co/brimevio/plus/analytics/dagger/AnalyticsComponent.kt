package co.brimevio.plus.analytics.dagger

import android.content.Context
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.analytics.AnalyticsCore
import co.brimevio.plus.analytics.AppLifecycleNotifier
import co.brimevio.plus.analytics.BrimevioAnalytics
import co.brimevio.plus.analytics.dispatch.AnalyticsUploadTask
import co.brimevio.plus.analytics.factory.GoalProcessManager
import co.brimevio.plus.analytics.setup.AnalyticsManager
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi

/**
 * The analytics graph over the core component; implemented by hand in AnalyticsComponentImpl and
 * registered in BrimevioInternals as "analytics".
 */
interface AnalyticsComponent : BrimevioComponent {
    fun goalProcessManager(): GoalProcessManager
    /**
     * Initialized by AnalyticsInitializer during preInitialize.
     */
    fun analyticsManager(): AnalyticsManager
    fun analyticsUploadTask(): AnalyticsUploadTask
    fun context(): Context
    fun moshi(): BrimevioMoshi
    fun brimevioLifecycle(): BrimevioLifecycle
    fun brimevioPrivacy(): BrimevioPrivacy
    /**
     * The API registered under "analytics" and returned by Brimevio.getBrimevioService.
     */
    fun api(): BrimevioAnalytics
    fun analyticsConnector(): AnalyticsConnector
    fun analyticsCore(): AnalyticsCore
    /**
     * The callbacks AnalyticsInitializer registers with the Application.
     */
    fun appLifeCycleNotifier(): AppLifecycleNotifier
    fun inject(endDetectorTask: SessionEndDetectorTask)
}
