package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsTokenProvider; a new instance on every get(), from the providers' current objects.
 */
public final class HmsTokenCoordinator_Factory implements Factory<HmsTokenProvider> {
  private final Provider<HmsTokenStore> hmsTokenStoreProvider;

  private final Provider<HmsRegistry> hmsRegistryProvider;

  public HmsTokenCoordinator_Factory(Provider<HmsTokenStore> hmsTokenStoreProvider,
      Provider<HmsRegistry> hmsRegistryProvider) {
    this.hmsTokenStoreProvider = hmsTokenStoreProvider;
    this.hmsRegistryProvider = hmsRegistryProvider;
  }

  @Override
  public HmsTokenProvider get() {
    // Makes a new HmsTokenProvider on each call; any sharing of the store or registry is up to the
    // providers.
    return newInstance(hmsTokenStoreProvider.get(), hmsRegistryProvider.get());
  }

  public static HmsTokenCoordinator_Factory create(Provider<HmsTokenStore> hmsTokenStoreProvider,
      Provider<HmsRegistry> hmsRegistryProvider) {
    return new HmsTokenCoordinator_Factory(hmsTokenStoreProvider, hmsRegistryProvider);
  }

  /**
   * The arguments follow HmsTokenProvider's constructor: token store first, then registry.
   */
  public static HmsTokenProvider newInstance(HmsTokenStore hmsTokenStore, HmsRegistry hmsRegistry) {
    return new HmsTokenProvider(hmsTokenStore, hmsRegistry);
  }
}
