/*
 * Makes BrimevioStorage instances from a Moshi wrapper and an Android context. The instance method
 * get routes through the static newInstance, and the static create builds a factory from two
 * providers, so code with or without providers reaches the same constructor.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrimevioStorage_Factory implements Factory<BrimevioStorage> {
  private final Provider<BrimevioMoshi> moshiProvider;

  private final Provider<Context> contextProvider;

  public BrimevioStorage_Factory(Provider<BrimevioMoshi> moshiProvider,
      Provider<Context> contextProvider) {
    this.moshiProvider = moshiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BrimevioStorage get() {
    // A new BrimevioStorage is created per call. Moshi is fetched before context, matching the
    // constructor order.
    return newInstance(moshiProvider.get(), contextProvider.get());
  }

  public static BrimevioStorage_Factory create(Provider<BrimevioMoshi> moshiProvider,
      Provider<Context> contextProvider) {
    return new BrimevioStorage_Factory(moshiProvider, contextProvider);
  }

  /**
   * Takes values that are already resolved, so it does no provider lookup and adds no caching of
   * its own.
   */
  public static BrimevioStorage newInstance(BrimevioMoshi moshi, Context context) {
    return new BrimevioStorage(moshi, context);
  }
}
