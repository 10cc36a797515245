package co.brimevio.plus.datalytics.collect

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import co.brimevio.plus.AppManifest
import co.brimevio.plus.datalytics.messages.upstream.DatalyticsInfoMessage
import io.reactivex.Observable
import javax.inject.Inject

/** This app: package, version, install and update times, target SDK and Brimevio app id. */
class AppInfoSource @Inject constructor(
        private val context: Context,
        private val telephonyManager: TelephonyManager?,
        private val appManifest: AppManifest
) : UpstreamMessageProducer() {

    /**
     * versionCode is deprecated from API 28, but it is still read on older devices.
     */
    @Suppress("DEPRECATION")
    override fun collect(): Observable<DatalyticsInfoMessage> = Observable.fromCallable {
        // Flags 0 ask for no extra sections. fromCallable turns a throw here into an error, which
        // DatalyticsCore.collect logs and counts as collected.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // From API 28 the long version code is read. Below that, the int is widened, so the field
        // is always a Long.
        DatalyticsInfoMessage(DatalyticsInfoMessage.APP, mapOf(
                "package_name" to context.packageName,
                "app_version" to info.versionName,
                "app_version_code" to if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong(),
                "install_time" to info.firstInstallTime,
                "update_time" to info.lastUpdateTime,
                "target_sdk" to context.applicationInfo.targetSdkVersion,
                "app_id" to appManifest.readString("brimevio_app_id", "")))
    }
}
