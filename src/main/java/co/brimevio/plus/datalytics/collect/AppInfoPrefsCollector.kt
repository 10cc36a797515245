package co.brimevio.plus.datalytics.collect

import android.content.SharedPreferences

import co.brimevio.plus.datalytics.messages.upstream.AppIsHiddenMessage
import co.brimevio.plus.messaging.SendableUpstreamMessage
import co.brimevio.plus.utils.ApplicationInfoHelper

import io.reactivex.Observable

import javax.inject.Inject

class AppInfoPrefsCollector @Inject constructor(
        val applicationInfoHelper: ApplicationInfoHelper,
        val sharedPreferences: SharedPreferences) : UpstreamMessageProducer() {

    override fun collect(): Observable<SendableUpstreamMessage> {
        val isHidden = applicationInfoHelper.isAppHidden()

        // A message goes out only when the hidden state differs from the stored one. With no
        // stored key, as on the first run, it always goes out.
        if (sharedPreferences.contains("is_app_hidden") &&
                isHidden == sharedPreferences.getBoolean("is_app_hidden", false)) {
            return Observable.empty()
        }

        sharedPreferences.edit().putBoolean("is_app_hidden", isHidden).apply()
        return Observable.just(AppIsHiddenMessage(isHidden))
    }
}
