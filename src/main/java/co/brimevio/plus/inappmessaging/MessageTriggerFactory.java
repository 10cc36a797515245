/*
 * Produces a new PiamController on each get() from the view builder, message cache and message
 * poster providers. Each dependency is fetched only when get() runs, and nothing is cached here.
 */
package co.brimevio.plus.inappmessaging;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageTriggerFactory implements Factory {
  public final Provider<PiamViewBuilder> piamViewBuilderProvider;

  public final Provider<MessageCache> messageCacheProvider;

  public final Provider<MessagePoster> messagePosterProvider;

  public MessageTriggerFactory(Provider<PiamViewBuilder> piamViewBuilderProvider,
      Provider<MessageCache> messageCacheProvider, Provider<MessagePoster> messagePosterProvider) {
    this.piamViewBuilderProvider = piamViewBuilderProvider;
    this.messageCacheProvider = messageCacheProvider;
    this.messagePosterProvider = messagePosterProvider;
  }

  @Override
  public Object get() {
    return new PiamController(piamViewBuilderProvider.get(), messageCacheProvider.get(), messagePosterProvider.get());
  }
}
