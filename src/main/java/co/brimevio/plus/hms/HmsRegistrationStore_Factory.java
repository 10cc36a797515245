package co.brimevio.plus.hms;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsConfigStore; a new instance on every get(), from the providers' current objects.
 */
public final class HmsRegistrationStore_Factory implements Factory<HmsConfigStore> {
  private final Provider<Context> contextProvider;

  private final Provider<HmsClient> hmsClientProvider;

  public HmsRegistrationStore_Factory(Provider<Context> contextProvider,
      Provider<HmsClient> hmsClientProvider) {
    this.contextProvider = contextProvider;
    this.hmsClientProvider = hmsClientProvider;
  }

  @Override
  public HmsConfigStore get() {
    // Makes a new HmsConfigStore on each call from the current context and HmsClient.
    return newInstance(contextProvider.get(), hmsClientProvider.get());
  }

  public static HmsRegistrationStore_Factory create(Provider<Context> contextProvider,
      Provider<HmsClient> hmsClientProvider) {
    return new HmsRegistrationStore_Factory(contextProvider, hmsClientProvider);
  }

  /**
   * Builds an HmsConfigStore directly from the given context and client.
   */
  public static HmsConfigStore newInstance(Context context, HmsClient hmsClient) {
    return new HmsConfigStore(context, hmsClient);
  }
}
