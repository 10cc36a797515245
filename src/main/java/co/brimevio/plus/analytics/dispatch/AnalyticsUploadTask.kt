package co.brimevio.plus.analytics.dispatch

import co.brimevio.plus.analytics.factory.GoalProcessManager
import co.brimevio.plus.messaging.PostOffice
import javax.inject.Inject

/** Sends goal data over the post office (nothing calls it yet). */
class AnalyticsUploadTask @Inject constructor(private val postOffice: PostOffice, private val goalProcessManager: GoalProcessManager)
