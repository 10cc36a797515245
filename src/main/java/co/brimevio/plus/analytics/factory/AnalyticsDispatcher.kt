package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.setup.AnalyticsStorage
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/** Upstream sender of analytics data over the post office (nothing calls it yet). */
class AnalyticsDispatcher @Inject constructor(private val postOffice: PostOffice, private val analyticsStorage: AnalyticsStorage)
