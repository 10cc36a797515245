package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsTokenProvider; a new instance on every get(), from the providers' current objects.
 */
public final class HmsTokenCoordinator_Factory implements Factory<HmsTokenProvider> {
  private final Provider<HmsTokenStore> tokenStoreProvider;

  private final Provider<HmsRegistry> messageRouterProvider;

  public HmsTokenCoordinator_Factory(Provider<HmsTokenStore> tokenStoreProvider,
      Provider<HmsRegistry> messageRouterProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.messageRouterProvider = messageRouterProvider;
  }

  @Override
  public HmsTokenProvider get() {
    return newInstance(tokenStoreProvider.get(), messageRouterProvider.get());
  }

  public static HmsTokenCoordinator_Factory create(Provider<HmsTokenStore> tokenStoreProvider,
      Provider<HmsRegistry> messageRouterProvider) {
    return new HmsTokenCoordinator_Factory(tokenStoreProvider, messageRouterProvider);
  }

  public static HmsTokenProvider newInstance(HmsTokenStore tokenStore, HmsRegistry messageRouter) {
    return new HmsTokenProvider(tokenStore, messageRouter);
  }
}
