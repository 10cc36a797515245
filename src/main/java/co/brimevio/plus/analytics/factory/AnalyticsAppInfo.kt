package co.brimevio.plus.analytics.factory

import co.brimevio.plus.utils.ApplicationInfoHelper
import javax.inject.Inject

/** The app's details analytics reads (nothing calls it yet). */
class AnalyticsAppInfo @Inject constructor(private val applicationInfoHelper: ApplicationInfoHelper)
