/*
 * Assembles a PiamMessageProvider from five sources: the analytics event source, message cache,
 * programmatic event relay, message counter and foreground relay. Each get() pulls one value from
 * every provider in that order and constructs a new PiamMessageProvider, so nothing is cached
 * here.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.dispatch.AnalyticsEventSource;
import co.brimevio.plus.inappmessaging.dispatch.ForegroundRelay;
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageSyncerFactory implements Factory {
  public final Provider<AnalyticsEventSource> analyticsEventSourceProvider;

  public final Provider<MessageCache> messageCacheProvider;

  public final Provider<ProgrammaticEventRelay> programmaticEventRelayProvider;

  public final Provider<MessageCounter> messageCounterProvider;

  public final Provider<ForegroundRelay> foregroundRelayProvider;

  public MessageSyncerFactory(Provider<AnalyticsEventSource> analyticsEventSourceProvider,
      Provider<MessageCache> messageCacheProvider,
      Provider<ProgrammaticEventRelay> programmaticEventRelayProvider,
      Provider<MessageCounter> messageCounterProvider, Provider<ForegroundRelay> foregroundRelayProvider) {
    // The providers are stored without null checks; a null one throws NullPointerException only
    // when get() runs.
    this.analyticsEventSourceProvider = analyticsEventSourceProvider;
    this.messageCacheProvider = messageCacheProvider;
    this.programmaticEventRelayProvider = programmaticEventRelayProvider;
    this.messageCounterProvider = messageCounterProvider;
    this.foregroundRelayProvider = foregroundRelayProvider;
  }

  @Override
  public Object get() {
    return new PiamMessageProvider(analyticsEventSourceProvider.get(), messageCacheProvider.get(), programmaticEventRelayProvider.get(), messageCounterProvider.get(), foregroundRelayProvider.get());
  }
}
