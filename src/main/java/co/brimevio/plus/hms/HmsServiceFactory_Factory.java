package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds BrimevioHMS; a new instance on every get(), from the providers' current objects.
 */
public final class HmsServiceFactory_Factory implements Factory<BrimevioHMS> {
  private final Provider<HmsTokenProvider> hmsTokenProviderProvider;

  private final Provider<HmsTokenStore> hmsTokenStoreProvider;

  public HmsServiceFactory_Factory(Provider<HmsTokenProvider> hmsTokenProviderProvider,
      Provider<HmsTokenStore> hmsTokenStoreProvider) {
    this.hmsTokenProviderProvider = hmsTokenProviderProvider;
    this.hmsTokenStoreProvider = hmsTokenStoreProvider;
  }

  @Override
  public BrimevioHMS get() {
    // Makes a new BrimevioHMS on each call; any sharing of the token provider or store is up to
    // the providers.
    return newInstance(hmsTokenProviderProvider.get(), hmsTokenStoreProvider.get());
  }

  public static HmsServiceFactory_Factory create(Provider<HmsTokenProvider> hmsTokenProviderProvider,
      Provider<HmsTokenStore> hmsTokenStoreProvider) {
    return new HmsServiceFactory_Factory(hmsTokenProviderProvider, hmsTokenStoreProvider);
  }

  /**
   * The arguments follow BrimevioHMS's constructor: token provider first, then token store.
   */
  public static BrimevioHMS newInstance(HmsTokenProvider hmsTokenProvider, HmsTokenStore hmsTokenStore) {
    return new BrimevioHMS(hmsTokenProvider, hmsTokenStore);
  }
}
