/*
 * Creates GeoUtils objects from a context, a Google Play services FusedLocationProviderClient and
 * the app manifest. get resolves the three providers and passes the values to the static
 * newInstance, the single place the constructor is called, while create builds a factory from
 * providers. No instance is cached, so each get gives a new GeoUtils.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import co.brimevio.plus.AppManifest;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeoUtils_Factory implements Factory<GeoUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  private final Provider<AppManifest> appManifestProvider;

  public GeoUtils_Factory(Provider<Context> contextProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider,
      Provider<AppManifest> appManifestProvider) {
    this.contextProvider = contextProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
    this.appManifestProvider = appManifestProvider;
  }

  @Override
  public GeoUtils get() {
    // Providers are read in the order context, location client, manifest, so an exception from one
    // stops the later ones from being read.
    return newInstance(contextProvider.get(), fusedLocationProviderClientProvider.get(), appManifestProvider.get());
  }

  public static GeoUtils_Factory create(Provider<Context> contextProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider,
      Provider<AppManifest> appManifestProvider) {
    return new GeoUtils_Factory(contextProvider, fusedLocationProviderClientProvider, appManifestProvider);
  }

  public static GeoUtils newInstance(Context context,
      FusedLocationProviderClient fusedLocationProviderClient, AppManifest appManifest) {
    return new GeoUtils(context, fusedLocationProviderClient, appManifest);
  }
}
