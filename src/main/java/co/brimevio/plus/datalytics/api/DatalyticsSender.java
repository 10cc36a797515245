package co.brimevio.plus.datalytics.api;

import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.utils.HttpUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for DatalyticsApiClient.
 */
public final class DatalyticsSender implements Factory {
  /**
   * Each get() asks all three providers again.
   */
  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<HttpUtils> httpUtilsProvider;

  public final Provider<BrimevioConfig> configProvider;

  /**
   * The arguments are kept in the order DatalyticsApiClient's constructor takes them.
   */
  public DatalyticsSender(Provider<BrimevioMoshi> moshiProvider, Provider<HttpUtils> httpUtilsProvider, Provider<BrimevioConfig> configProvider) {
    this.moshiProvider = moshiProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object get() {
    // A new client on each call, with moshi, HTTP utils and config in constructor order.
    return new DatalyticsApiClient(moshiProvider.get(), httpUtilsProvider.get(), configProvider.get());
  }
}
