package co.brimevio.plus.sentry;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SentryReporterFactory implements Factory<SentryReporter> {
  public final Provider<Context> contextProvider;

  public SentryReporterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SentryReporter get() {
    return new SentryReporter(contextProvider.get());
  }
}
