package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds BrimevioHMS; a new instance on every get(), from the providers' current objects.
 */
public final class HmsServiceFactory_Factory implements Factory<BrimevioHMS> {
  private final Provider<HmsTokenProvider> hmsHandlerImplProvider;

  private final Provider<HmsTokenStore> hmsTokenStoreProvider;

  public HmsServiceFactory_Factory(Provider<HmsTokenProvider> hmsHandlerImplProvider,
      Provider<HmsTokenStore> hmsTokenStoreProvider) {
    this.hmsHandlerImplProvider = hmsHandlerImplProvider;
    this.hmsTokenStoreProvider = hmsTokenStoreProvider;
  }

  @Override
  public BrimevioHMS get() {
    return newInstance(hmsHandlerImplProvider.get(), hmsTokenStoreProvider.get());
  }

  public static HmsServiceFactory_Factory create(Provider<HmsTokenProvider> hmsHandlerImplProvider,
      Provider<HmsTokenStore> hmsTokenStoreProvider) {
    return new HmsServiceFactory_Factory(hmsHandlerImplProvider, hmsTokenStoreProvider);
  }

  public static BrimevioHMS newInstance(HmsTokenProvider hmsHandlerImpl, HmsTokenStore hmsTokenStore) {
    return new BrimevioHMS(hmsHandlerImpl, hmsTokenStore);
  }
}
