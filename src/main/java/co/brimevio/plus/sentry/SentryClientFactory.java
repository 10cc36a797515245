package co.brimevio.plus.sentry;

import co.brimevio.plus.internal.BrimevioConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SentryClientFactory implements Factory<SentryClient> {
  public final Provider<BrimevioConfig> configProvider;

  public final Provider<SentryReporter> reporterProvider;

  public SentryClientFactory(Provider<BrimevioConfig> configProvider, Provider<SentryReporter> reporterProvider) {
    this.configProvider = configProvider;
    this.reporterProvider = reporterProvider;
  }

  @Override
  public SentryClient get() {
    return new SentryClient(configProvider.get(), reporterProvider.get());
  }
}
