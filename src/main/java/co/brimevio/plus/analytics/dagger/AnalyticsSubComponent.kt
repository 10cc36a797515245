package co.brimevio.plus.analytics.dagger

import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.internal.BrimevioComponent

/**
 * The part of analytics other modules build on (in-app messages listen to its events); registered
 * in BrimevioInternals as "analytics_sub".
 */
interface AnalyticsSubComponent : BrimevioComponent {
    /**
     * Modules that need only analytics events look this up under "analytics_sub".
     */
    fun analyticsConnector(): AnalyticsConnector
}
