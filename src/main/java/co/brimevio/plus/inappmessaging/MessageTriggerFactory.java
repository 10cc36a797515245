package co.brimevio.plus.inappmessaging;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new PiamController per get(); its view builder, cache and poster come from whatever
 * providers were passed in.
 */
public final class MessageTriggerFactory implements Factory {
  public final Provider<PiamViewBuilder> messageStoreProvider;

  public final Provider<MessageCache> cacheProvider;

  public final Provider<MessagePoster> posterProvider;

  public MessageTriggerFactory(Provider<PiamViewBuilder> messageStoreProvider,
      Provider<MessageCache> cacheProvider, Provider<MessagePoster> posterProvider) {
    this.messageStoreProvider = messageStoreProvider;
    this.cacheProvider = cacheProvider;
    this.posterProvider = posterProvider;
  }

  @Override
  public Object get() {
    return new PiamController(messageStoreProvider.get(), cacheProvider.get(), posterProvider.get());
  }
}
