/*
 * Unscoped factory whose get() takes an AnalyticsConnector from its provider and wraps it in a new
 * AnalyticsEventSource; the component caches this factory, so one source is built.
 */
package co.brimevio.plus.inappmessaging.dispatch;

import co.brimevio.plus.analytics.AnalyticsConnector;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class AnalyticsLoggerFactory implements Factory<AnalyticsEventSource> {
  public final Provider<AnalyticsConnector> analyticsConnectorProvider;

  public AnalyticsLoggerFactory(Provider<AnalyticsConnector> analyticsConnectorProvider) {
    this.analyticsConnectorProvider = analyticsConnectorProvider;
  }

  @Override
  public AnalyticsEventSource get() {
    return new AnalyticsEventSource(analyticsConnectorProvider.get());
  }
}
