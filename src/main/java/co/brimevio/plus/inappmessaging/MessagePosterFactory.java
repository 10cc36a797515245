/*
 * Builds a MessagePoster from the post office, message counter and message cache providers, taking
 * one value from each on every get(). Each call yields a new MessagePoster unless the caller
 * caches this factory's output.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagePosterFactory implements Factory {
  public final Provider<PostOffice> postOfficeProvider;

  public final Provider<MessageCounter> messageCounterProvider;

  public final Provider<MessageCache> messageCacheProvider;

  public MessagePosterFactory(Provider<PostOffice> postOfficeProvider,
      Provider<MessageCounter> messageCounterProvider, Provider<MessageCache> messageCacheProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.messageCounterProvider = messageCounterProvider;
    this.messageCacheProvider = messageCacheProvider;
  }

  @Override
  public Object get() {
    return new MessagePoster(postOfficeProvider.get(), messageCounterProvider.get(), messageCacheProvider.get());
  }
}
