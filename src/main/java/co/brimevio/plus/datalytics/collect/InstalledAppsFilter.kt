package co.brimevio.plus.datalytics.collect

import co.brimevio.plus.datalytics.messages.upstream.ApplicationDetailsMessage
import co.brimevio.plus.messages.common.ApplicationDetail

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Emits a message for every installed application whose package name matches
 * none of the given names or patterns.
 */
class InstalledAppsFilter(private val infoCollector: InfoCollector) :
        Function<List<Any>, Observable<ApplicationDetailsMessage>> {

    override fun apply(blacklist: List<Any>): Observable<ApplicationDetailsMessage> {
        val installedApps = infoCollector.applicationInfoHelper.getInstalledApplications()
        // An app is kept only if it matches none of the entries.
        val resultList = installedApps.filter { detail ->
            blacklist.any {
                if (it is Regex) {
                    // matches needs the whole package name to match. A null name is tested as the
                    // empty string.
                    return@any it.matches(detail.packageName ?: "")
                } else {
                    // A null package name never equals a plain string entry.
                    return@any it == detail.packageName
                }
            }.not()
        }

        // One message is produced per remaining app, emitted in ApplicationDetailComparator order.
        val wrappedResult = resultList.map {
            ApplicationDetailsMessage(
                    packageName = it.packageName,
                    applicationVersion = it.appVersion,
                    installer = it.installer,
                    installationTime = it.installationTime,
                    lastUpdateTime = it.lastUpdateTime,
                    name = it.name,
                    sign = it.sign,
                    isHidden = it.isHidden)
        }
                .sortedWith(ApplicationDetailComparator)
        return Observable.fromIterable(wrappedResult)
    }

}
