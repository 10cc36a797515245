/*
 * Creates a new MessageCache on each get() from the current Context and BrimevioMoshi; both
 * providers are consulted only then, not when the factory is built.
 */
package co.brimevio.plus.inappmessaging;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageCacheFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public MessageCacheFactory(Provider<Context> contextProvider, Provider<BrimevioMoshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Object get() {
    return new MessageCache(contextProvider.get(), moshiProvider.get());
  }
}
