package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new MessagePoster per get(), wiring the post office together with the counter and
 * cache it shares with other factories.
 */
public final class MessagePosterFactory implements Factory {
  public final Provider<PostOffice> postOfficeProvider;

  public final Provider<MessageCounter> prefsProvider;

  public final Provider<MessageCache> cacheProvider;

  public MessagePosterFactory(Provider<PostOffice> postOfficeProvider,
      Provider<MessageCounter> prefsProvider, Provider<MessageCache> cacheProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.prefsProvider = prefsProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public Object get() {
    return new MessagePoster(postOfficeProvider.get(), prefsProvider.get(), cacheProvider.get());
  }
}
