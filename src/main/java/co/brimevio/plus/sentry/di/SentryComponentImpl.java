/*
 * Wires the error-reporting object graph from a SentryModule. The context, config, reporter and
 * client providers are each wrapped in Dagger's DoubleCheck, so within this component each
 * dependency is created once on first request and then reused. The context feeds both the config
 * and the reporter, and the client depends on the config and the reporter.
 */
package co.brimevio.plus.sentry.di;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.sentry.SentryClient;
import co.brimevio.plus.sentry.SentryClientFactory;
import co.brimevio.plus.sentry.SentryReporter;
import co.brimevio.plus.sentry.SentryReporterFactory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SentryComponentImpl implements SentryComponent {
  public Provider<Context> contextProvider;

  public Provider<BrimevioConfig> configProvider;

  public Provider<SentryReporter> reporterProvider;

  public Provider<SentryClient> clientProvider;

  /**
   * Every provider is wired during construction, so getReporter and getConfig are usable as soon as
   * the constructor returns.
   */
  public SentryComponentImpl(SentryModule sentryModuleParam) {

    initialize(sentryModuleParam);
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final SentryModule sentryModuleParam) {
    // Order matters: each factory captures the current value of a provider field. contextProvider
    // must be assigned before the config and reporter factories read it, and those two must be
    // assigned before the client factory, or null would be passed in.
    this.contextProvider = DoubleCheck.provider(new SentryContextFactory(sentryModuleParam));
    this.configProvider = DoubleCheck.provider(new SentryConfigFactory(sentryModuleParam, contextProvider));
    this.reporterProvider = DoubleCheck.provider(new SentryReporterFactory(contextProvider));
    this.clientProvider = DoubleCheck.provider(new SentryClientFactory(configProvider, reporterProvider));
  }

  @Override
  public SentryReporter getReporter() {
    return reporterProvider.get();
  }

  @Override
  public BrimevioConfig getConfig() {
    return configProvider.get();
  }
}
