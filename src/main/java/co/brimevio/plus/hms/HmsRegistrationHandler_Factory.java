package co.brimevio.plus.hms;

import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsRegistry; a new instance on every get(), from the providers' current objects.
 */
public final class HmsRegistrationHandler_Factory implements Factory<HmsRegistry> {
  private final Provider<PostOffice> postOfficeProvider;

  private final Provider<BrimevioMoshi> moshiProvider;

  private final Provider<HmsConfigStore> hmsConfigStoreProvider;

  public HmsRegistrationHandler_Factory(Provider<PostOffice> postOfficeProvider,
      Provider<BrimevioMoshi> moshiProvider,
      Provider<HmsConfigStore> hmsConfigStoreProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.moshiProvider = moshiProvider;
    this.hmsConfigStoreProvider = hmsConfigStoreProvider;
  }

  @Override
  public HmsRegistry get() {
    // Makes a new HmsRegistry on each call. Whether calls share a post office, moshi or config
    // store depends on the providers.
    return newInstance(postOfficeProvider.get(), moshiProvider.get(), hmsConfigStoreProvider.get());
  }

  public static HmsRegistrationHandler_Factory create(Provider<PostOffice> postOfficeProvider,
      Provider<BrimevioMoshi> moshiProvider,
      Provider<HmsConfigStore> hmsConfigStoreProvider) {
    return new HmsRegistrationHandler_Factory(postOfficeProvider, moshiProvider, hmsConfigStoreProvider);
  }

  public static HmsRegistry newInstance(PostOffice postOffice, BrimevioMoshi moshi, HmsConfigStore hmsConfigStore) {
    // The arguments follow HmsRegistry's constructor: post office, moshi, config store.
    return new HmsRegistry(postOffice, moshi, hmsConfigStore);
  }
}
