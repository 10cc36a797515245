package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.dispatch.AnalyticsEventSource;
import co.brimevio.plus.inappmessaging.dispatch.ForegroundRelay;
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PiamMessageProvider per get() from five dependencies, fetched at call time rather
 * than at construction.
 */
public final class MessageSyncerFactory implements Factory {
  public final Provider<AnalyticsEventSource> configProvider;

  public final Provider<MessageCache> cacheProvider;

  public final Provider<ProgrammaticEventRelay> dispatcherProvider;

  public final Provider<MessageCounter> prefsProvider;

  public final Provider<ForegroundRelay> reporterProvider;

  public MessageSyncerFactory(Provider<AnalyticsEventSource> configProvider,
      Provider<MessageCache> cacheProvider,
      Provider<ProgrammaticEventRelay> dispatcherProvider,
      Provider<MessageCounter> prefsProvider, Provider<ForegroundRelay> reporterProvider) {
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.prefsProvider = prefsProvider;
    this.reporterProvider = reporterProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the PiamMessageProvider constructor.
    return new PiamMessageProvider(configProvider.get(), cacheProvider.get(), dispatcherProvider.get(), prefsProvider.get(), reporterProvider.get());
  }
}
