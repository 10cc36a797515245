package co.brimevio.plus.hms;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsCourier; a new instance on every get(), from the providers' current objects.
 */
public final class HmsCourierFactory_Factory implements Factory<HmsCourier> {
  /**
   * The providers are kept rather than their objects, so each get() takes whatever they supply at
   * that moment.
   */
  private final Provider<HmsConfigStore> hmsConfigStoreProvider;

  private final Provider<HmsRegistry> hmsRegistryProvider;

  private final Provider<HmsTokenStore> hmsTokenStoreProvider;

  private final Provider<HmsClient> hmsClientProvider;

  private final Provider<BrimevioMoshi> moshiProvider;

  public HmsCourierFactory_Factory(Provider<HmsConfigStore> hmsConfigStoreProvider,
      Provider<HmsRegistry> hmsRegistryProvider,
      Provider<HmsTokenStore> hmsTokenStoreProvider,
      Provider<HmsClient> hmsClientProvider,
      Provider<BrimevioMoshi> moshiProvider) {
    this.hmsConfigStoreProvider = hmsConfigStoreProvider;
    this.hmsRegistryProvider = hmsRegistryProvider;
    this.hmsTokenStoreProvider = hmsTokenStoreProvider;
    this.hmsClientProvider = hmsClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public HmsCourier get() {
    // The arguments follow HmsCourier's constructor: config store, registry, token store, client,
    // moshi.
    return newInstance(hmsConfigStoreProvider.get(), hmsRegistryProvider.get(), hmsTokenStoreProvider.get(), hmsClientProvider.get(), moshiProvider.get());
  }

  /**
   * Does the same as the constructor; it exists so callers can build the factory without new.
   */
  public static HmsCourierFactory_Factory create(Provider<HmsConfigStore> hmsConfigStoreProvider,
      Provider<HmsRegistry> hmsRegistryProvider,
      Provider<HmsTokenStore> hmsTokenStoreProvider,
      Provider<HmsClient> hmsClientProvider,
      Provider<BrimevioMoshi> moshiProvider) {
    return new HmsCourierFactory_Factory(hmsConfigStoreProvider, hmsRegistryProvider, hmsTokenStoreProvider, hmsClientProvider, moshiProvider);
  }

  /**
   * Builds an HmsCourier straight from the given objects, without providers; nothing is cached.
   */
  public static HmsCourier newInstance(HmsConfigStore hmsConfigStore, HmsRegistry hmsRegistry, HmsTokenStore hmsTokenStore, HmsClient hmsClient, BrimevioMoshi moshi) {
    return new HmsCourier(hmsConfigStore, hmsRegistry, hmsTokenStore, hmsClient, moshi);
  }
}
