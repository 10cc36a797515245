/*
 * Returns a fresh MessageCounter backed by whatever BrimevioStorage the storage provider yields
 * when get() is called.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagePrefsFactory implements Factory {
  public final Provider<BrimevioStorage> storageProvider;

  public MessagePrefsFactory(Provider<BrimevioStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public Object get() {
    return new MessageCounter(storageProvider.get());
  }
}
