/*
 * Builds a GeoCollector from a Context, GeoUtils, a NetworkInfoHelper and the AppManifest. The
 * constructor only stores the four providers; get resolves all of them together and passes the
 * results on in that order.
 */
package co.brimevio.plus.datalytics.collect;

import android.content.Context;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.utils.GeoUtils;
import co.brimevio.plus.utils.NetworkInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeoCollectorFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<GeoUtils> geoUtilsProvider;

  public final Provider<NetworkInfoHelper> networkInfoHelperProvider;

  public final Provider<AppManifest> manifestProvider;

  public GeoCollectorFactory(Provider<Context> contextProvider, Provider<GeoUtils> geoUtilsProvider, Provider<NetworkInfoHelper> networkInfoHelperProvider, Provider<AppManifest> manifestProvider) {
    this.contextProvider = contextProvider;
    this.geoUtilsProvider = geoUtilsProvider;
    this.networkInfoHelperProvider = networkInfoHelperProvider;
    this.manifestProvider = manifestProvider;
  }

  @Override
  public Object get() {
    // Because Java evaluates the arguments left to right, a provider that throws stops the later
    // ones from being called, and no collector is returned.
    return new GeoCollector(contextProvider.get(), geoUtilsProvider.get(), networkInfoHelperProvider.get(), manifestProvider.get());
  }
}
