package co.brimevio.plus.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import co.brimevio.plus.messages.common.ApplicationDetail
import co.brimevio.plus.utils.log.Plog
import java.security.MessageDigest
import javax.inject.Inject

/**
 * Information about this app and the installed applications, from the PackageManager.
 */
class ApplicationInfoHelper @Inject constructor(private val context: Context) {

    private val packageManager: PackageManager get() = context.packageManager

    /**
     * True when this app has no launcher entry: no enabled activity answers
     * ACTION_MAIN/CATEGORY_LAUNCHER for its package (e.g. the launcher activity was disabled).
     */
    fun isAppHidden(): Boolean = isAppHidden(context.packageName)

    fun isAppHidden(packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName)
        val activities = packageManager.queryIntentActivities(intent, 0)
        return activities.none {
            val info = it.activityInfo ?: return@none false
            val state = packageManager.getComponentEnabledSetting(ComponentName(info.packageName, info.name))
            when (state) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> info.enabled
                else -> false
            }
        }
    }

    /** Version name of this app, or null. */
    fun getApplicationVersion(): String? = getPackageInfo(context.packageName, 0)?.versionName

    /** Package name of the installer of [packageName] (e.g. the store), or null. */
    @Suppress("DEPRECATION")
    fun getInstallerPackageName(packageName: String = context.packageName): String? = try {
        if (Build.VERSION.SDK_INT >= 30) {
            packageManager.getInstallSourceInfo(packageName).installingPackageName
        } else {
            packageManager.getInstallerPackageName(packageName)
        }
    } catch (e: Exception) {
        null
    }

    /** SHA-1 fingerprints (Base64, no wrap) of the signing certificates of [packageName]. */
    @Suppress("DEPRECATION")
    fun getApplicationSignature(packageName: String = context.packageName): List<String> {
        val info = getPackageInfo(packageName, signatureFlags()) ?: return emptyList()
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            info.signingInfo?.apkContentsSigners
        } else {
            info.signatures
        } ?: return emptyList()
        return signatures.map {
            Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(it.toByteArray()), Base64.NO_WRAP)
        }
    }

    /** Details of every installed application. */
    @Suppress("DEPRECATION")
    fun getInstalledApplications(): List<ApplicationDetail> {
        val packages = try {
            packageManager.getInstalledPackages(signatureFlags())
        } catch (e: Exception) {
            Plog.warn("Datalytics", "Could not read installed packages", e)
            return emptyList()
        }
        return packages.map { toDetail(it) }
    }

    private fun toDetail(info: PackageInfo): ApplicationDetail {
        val appInfo: ApplicationInfo? = info.applicationInfo
        return ApplicationDetail(
                packageName = info.packageName,
                appVersion = info.versionName,
                installer = getInstallerPackageName(info.packageName),
                installationTime = info.firstInstallTime,
                lastUpdateTime = info.lastUpdateTime,
                name = appInfo?.let { packageManager.getApplicationLabel(it).toString() },
                sign = getApplicationSignature(info.packageName),
                isHidden = isAppHidden(info.packageName)
        )
    }

    @Suppress("DEPRECATION")
    private fun signatureFlags(): Int =
            if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES

    private fun getPackageInfo(packageName: String, flags: Int): PackageInfo? = try {
        packageManager.getPackageInfo(packageName, flags)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
