package co.brimevio.plus.analytics.factory

import android.content.Context
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/** JSON storage of analytics data (nothing calls it yet). */
class AnalyticsMoshiStorage @Inject constructor(private val context: Context, private val moshi: BrimevioMoshi, private val appInfo: AnalyticsAppInfo, private val storage: BrimevioStorage)
