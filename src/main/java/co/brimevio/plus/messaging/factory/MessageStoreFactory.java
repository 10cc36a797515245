/*
 * Produces a MessageStore from a Moshi wrapper, the config and an Android context, all drawn from
 * providers when get runs.
 */
package co.brimevio.plus.messaging.factory;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.MessageStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageStoreFactory implements Factory<MessageStore> {
  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<BrimevioConfig> configProvider;

  public final Provider<Context> contextProvider;

  public MessageStoreFactory(Provider<BrimevioMoshi> moshiProvider,
      Provider<BrimevioConfig> configProvider, Provider<Context> contextProvider) {
    this.moshiProvider = moshiProvider;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageStore get() {
    // Nothing is cached here: two calls give two distinct MessageStore objects, even when the
    // providers return the same dependencies.
    return new MessageStore(moshiProvider.get(), configProvider.get(), contextProvider.get());
  }
}
