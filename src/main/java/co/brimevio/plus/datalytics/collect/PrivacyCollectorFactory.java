/*
 * Builds an InfoCollector from application info, HTTP utilities, the moshi instance, the
 * BrimevioPrivacy object and the BrimevioConfig. The constructor keeps the five providers
 * unresolved; get asks each of them once and hands the results to the InfoCollector constructor by
 * position.
 */
package co.brimevio.plus.datalytics.collect;

import co.brimevio.plus.BrimevioPrivacy;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.HttpUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyCollectorFactory implements Factory {
  public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

  public final Provider<HttpUtils> httpUtilsProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<BrimevioPrivacy> privacyProvider;

  public final Provider<BrimevioConfig> configProvider;

  public PrivacyCollectorFactory(
      Provider<ApplicationInfoHelper> appInfoHelperProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<BrimevioMoshi> moshiProvider,
      Provider<BrimevioPrivacy> privacyProvider,
      Provider<BrimevioConfig> configProvider) {
    this.appInfoHelperProvider = appInfoHelperProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.moshiProvider = moshiProvider;
    this.privacyProvider = privacyProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object get() {
    // Arguments are evaluated top to bottom, application info helper first and config last. If one
    // provider throws, the ones after it are skipped and no collector is made; otherwise each call
    // returns a new one.
    return new InfoCollector(
        appInfoHelperProvider.get(),
        httpUtilsProvider.get(),
        moshiProvider.get(),
        privacyProvider.get(),
        configProvider.get());
  }
}
