/*
 * Assembles a DeviceRegistration from five injected dependencies: a device ID helper, the app
 * manifest, user credentials, an Android context and a courier lounge. The factory keeps only the
 * providers. Each get call asks every provider for a value and passes the values straight to a new
 * DeviceRegistration, so the providers, not this class, decide whether those values are shared or
 * fresh.
 */
package co.brimevio.plus.messaging.factory;

import android.content.Context;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.UserCredentials;
import co.brimevio.plus.messaging.CourierLounge;
import co.brimevio.plus.utils.DeviceIDHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceRegistrationFactory implements Factory<DeviceRegistration> {
  public final Provider<DeviceIDHelper> deviceIdHelperProvider;

  public final Provider<AppManifest> manifestProvider;

  public final Provider<UserCredentials> credentialsProvider;

  public final Provider<Context> contextProvider;

  public final Provider<CourierLounge> loungeProvider;

  public DeviceRegistrationFactory(Provider<DeviceIDHelper> deviceIdHelperProvider,
      Provider<AppManifest> manifestProvider,
      Provider<UserCredentials> credentialsProvider, Provider<Context> contextProvider,
      Provider<CourierLounge> loungeProvider) {
    this.deviceIdHelperProvider = deviceIdHelperProvider;
    this.manifestProvider = manifestProvider;
    this.credentialsProvider = credentialsProvider;
    this.contextProvider = contextProvider;
    this.loungeProvider = loungeProvider;
  }

  @Override
  public DeviceRegistration get() {
    // Providers are queried left to right in constructor-parameter order, so a provider that
    // throws stops construction before any later provider is touched.
    return new DeviceRegistration(
        deviceIdHelperProvider.get(),
        manifestProvider.get(),
        credentialsProvider.get(),
        contextProvider.get(),
        loungeProvider.get());
  }
}
