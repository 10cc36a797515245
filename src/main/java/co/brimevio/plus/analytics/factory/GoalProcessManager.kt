package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.AnalyticsCore
import co.brimevio.plus.internal.BrimevioMoshi
import javax.inject.Inject

/** Holds the analytics senders and storage for goal processing (nothing calls it yet). */
class GoalProcessManager @Inject constructor(
        private val analyticsCore: AnalyticsCore,
        private val uploader: AnalyticsUploader,
        private val configSender: AnalyticsConfigSender,
        private val dispatcher: AnalyticsDispatcher,
        private val moshiStorage: AnalyticsMoshiStorage,
        private val moshi: BrimevioMoshi
)
