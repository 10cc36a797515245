package co.brimevio.plus.hms;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsConfigStore; a new instance on every get(), from the providers' current objects.
 */
public final class HmsRegistrationStore_Factory implements Factory<HmsConfigStore> {
  private final Provider<Context> contextProvider;

  private final Provider<HmsClient> appIdProviderProvider;

  public HmsRegistrationStore_Factory(Provider<Context> contextProvider,
      Provider<HmsClient> appIdProviderProvider) {
    this.contextProvider = contextProvider;
    this.appIdProviderProvider = appIdProviderProvider;
  }

  @Override
  public HmsConfigStore get() {
    return newInstance(contextProvider.get(), appIdProviderProvider.get());
  }

  public static HmsRegistrationStore_Factory create(Provider<Context> contextProvider,
      Provider<HmsClient> appIdProviderProvider) {
    return new HmsRegistrationStore_Factory(contextProvider, appIdProviderProvider);
  }

  public static HmsConfigStore newInstance(Context context, HmsClient appIdProvider) {
    return new HmsConfigStore(context, appIdProvider);
  }
}
