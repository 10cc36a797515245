/*
 * Builds DeviceIDHelper objects from a context, the app manifest and a courier lounge. The
 * providers are held privately and resolved only inside get, which forwards the values to the
 * static newInstance. create is a static shortcut to the constructor, and no helper is cached, so
 * each get returns a new one.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.messaging.CourierLounge;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceIDHelper_Factory implements Factory<DeviceIDHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AppManifest> appManifestProvider;

  private final Provider<CourierLounge> courierLoungeProvider;

  public DeviceIDHelper_Factory(Provider<Context> contextProvider,
      Provider<AppManifest> appManifestProvider,
      Provider<CourierLounge> courierLoungeProvider) {
    this.contextProvider = contextProvider;
    this.appManifestProvider = appManifestProvider;
    this.courierLoungeProvider = courierLoungeProvider;
  }

  @Override
  public DeviceIDHelper get() {
    // Resolution order is context, manifest, lounge, so a failing provider stops the call before
    // the later ones run.
    return newInstance(contextProvider.get(), appManifestProvider.get(), courierLoungeProvider.get());
  }

  public static DeviceIDHelper_Factory create(Provider<Context> contextProvider,
      Provider<AppManifest> appManifestProvider,
      Provider<CourierLounge> courierLoungeProvider) {
    return new DeviceIDHelper_Factory(contextProvider, appManifestProvider, courierLoungeProvider);
  }

  public static DeviceIDHelper newInstance(Context context, AppManifest appManifest,
      CourierLounge courierLounge) {
    return new DeviceIDHelper(context, appManifest, courierLounge);
  }
}
