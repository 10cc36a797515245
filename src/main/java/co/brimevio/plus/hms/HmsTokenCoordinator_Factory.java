package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsTokenProvider; a new instance on every get(), from the providers' current objects.
 */
public final class HmsTokenCoordinator_Factory implements Factory<HmsTokenProvider> {
  private final Provider<HmsTokenStore> tokenStoreProvider;

  private final Provider<HmsRegistry> hmsRegistryProvider;

  public HmsTokenCoordinator_Factory(Provider<HmsTokenStore> tokenStoreProvider,
      Provider<HmsRegistry> hmsRegistryProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.hmsRegistryProvider = hmsRegistryProvider;
  }

  @Override
  public HmsTokenProvider get() {
    return newInstance(tokenStoreProvider.get(), hmsRegistryProvider.get());
  }

  public static HmsTokenCoordinator_Factory create(Provider<HmsTokenStore> tokenStoreProvider,
      Provider<HmsRegistry> hmsRegistryProvider) {
    return new HmsTokenCoordinator_Factory(tokenStoreProvider, hmsRegistryProvider);
  }

  public static HmsTokenProvider newInstance(HmsTokenStore tokenStore, HmsRegistry hmsRegistry) {
    return new HmsTokenProvider(tokenStore, hmsRegistry);
  }
}
