package co.brimevio.plus.datalytics.collect

import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.SendableUpstreamMessage
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.HttpUtils

import io.reactivex.Observable

import javax.inject.Inject

class InfoCollector @Inject constructor(
        val applicationInfoHelper: ApplicationInfoHelper,
        val httpUtils: HttpUtils,
        val brimevioMoshi: BrimevioMoshi,
        val brimevioPrivacy: BrimevioPrivacy,
        val brimevioConfig: BrimevioConfig)
    : UpstreamMessageProducer() {

    override fun collect(): Observable<out SendableUpstreamMessage> {
        // Without app-list consent, neither the blacklist is fetched nor installed apps read.
        if (!brimevioPrivacy.appListConsentProvided) {
            return Observable.empty()
        }

        // The config key overrides the built-in blacklist URL.
        val url = brimevioConfig.getString("app_collection_black_list_url",
                "https://static.example/d/black_list/system_apps_black_list.json")
        // If the fetch fails, the list is empty and every installed app is reported. Parse errors
        // are not recovered here.
        return httpUtils.request(url)
                .onErrorResumeNext(EmptyListOnError.instance)
                .map(BlacklistParser(this))
                .map(PackagePatternMapper.instance)
                .flatMapObservable(InstalledAppsFilter(this))
    }
}
