package co.brimevio.plus.inappmessaging.support;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new MessagingDependencies per get() from the shared Moshi instance and the Context.
 */
public final class ImageLoaderFactory implements Factory<MessagingDependencies> {
  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<Context> contextProvider;

  public ImageLoaderFactory(Provider<BrimevioMoshi> moshiProvider, Provider<Context> contextProvider) {
    this.moshiProvider = moshiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessagingDependencies get() {
    // Both providers are read on each get(), so a null context or moshi from the core component
    // throws here, when the object is created.
    return new MessagingDependencies(moshiProvider.get(), contextProvider.get());
  }
}
