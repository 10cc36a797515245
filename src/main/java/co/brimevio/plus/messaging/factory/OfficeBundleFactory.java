/*
 * Creates an OfficeBundle that combines a PostOffice, a CourierLounge and a Moshi wrapper,
 * resolving each through its provider when get runs rather than when the factory is built.
 */
package co.brimevio.plus.messaging.factory;

import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.CourierLounge;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfficeBundleFactory implements Factory<OfficeBundle> {
  public final Provider<PostOffice> officeProvider;

  public final Provider<CourierLounge> loungeProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public OfficeBundleFactory(Provider<PostOffice> officeProvider,
      Provider<CourierLounge> loungeProvider, Provider<BrimevioMoshi> moshiProvider) {
    this.officeProvider = officeProvider;
    this.loungeProvider = loungeProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public OfficeBundle get() {
    // The PostOffice is resolved first, so whatever its provider does to build it finishes before
    // the lounge and Moshi are fetched.
    return new OfficeBundle(
        officeProvider.get(), loungeProvider.get(), moshiProvider.get());
  }
}
