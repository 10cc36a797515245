package co.brimevio.plus.hms;

import android.content.Context;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsTokenStore; a new instance on every get(), from the providers' current objects.
 */
public final class HmsTokenStoreFactory_Factory implements Factory<HmsTokenStore> {
  private final Provider<Context> contextProvider;

  private final Provider<HmsConfigStore> hmsConfigStoreProvider;

  private final Provider<BrimevioStorage> brimevioStorageProvider;

  public HmsTokenStoreFactory_Factory(Provider<Context> contextProvider,
      Provider<HmsConfigStore> hmsConfigStoreProvider,
      Provider<BrimevioStorage> brimevioStorageProvider) {
    this.contextProvider = contextProvider;
    this.hmsConfigStoreProvider = hmsConfigStoreProvider;
    this.brimevioStorageProvider = brimevioStorageProvider;
  }

  @Override
  public HmsTokenStore get() {
    // Makes a new HmsTokenStore on each call from the providers' current context, config store and
    // storage.
    return newInstance(contextProvider.get(), hmsConfigStoreProvider.get(), brimevioStorageProvider.get());
  }

  public static HmsTokenStoreFactory_Factory create(Provider<Context> contextProvider,
      Provider<HmsConfigStore> hmsConfigStoreProvider,
      Provider<BrimevioStorage> brimevioStorageProvider) {
    return new HmsTokenStoreFactory_Factory(contextProvider, hmsConfigStoreProvider, brimevioStorageProvider);
  }

  /**
   * The arguments follow HmsTokenStore's constructor: context, config store, storage.
   */
  public static HmsTokenStore newInstance(Context context, HmsConfigStore hmsConfigStore, BrimevioStorage brimevioStorage) {
    return new HmsTokenStore(context, hmsConfigStore, brimevioStorage);
  }
}
