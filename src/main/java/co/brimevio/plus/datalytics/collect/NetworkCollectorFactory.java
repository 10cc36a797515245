/*
 * Builds a NetworkCollector from a NetworkInfoHelper, the DatalyticsApiClient, GeoUtils and an
 * ApplicationInfoHelper. It takes NetworkInfoHelper and GeoUtils like GeoCollectorFactory does,
 * and ApplicationInfoHelper like several other collector factories; whether they share instances
 * depends on what each provider returns. Every get call creates a new collector.
 */
package co.brimevio.plus.datalytics.collect;

import co.brimevio.plus.datalytics.api.DatalyticsApiClient;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.GeoUtils;
import co.brimevio.plus.utils.NetworkInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkCollectorFactory implements Factory {
  public final Provider<NetworkInfoHelper> networkInfoHelperProvider;

  public final Provider<DatalyticsApiClient> datalyticsApiClientProvider;

  public final Provider<GeoUtils> geoUtilsProvider;

  public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

  /**
   * Only stores the providers; no dependency, including the API client, is resolved until get is
   * called.
   */
  public NetworkCollectorFactory(Provider<NetworkInfoHelper> networkInfoHelperProvider, Provider<DatalyticsApiClient> datalyticsApiClientProvider, Provider<GeoUtils> geoUtilsProvider, Provider<ApplicationInfoHelper> appInfoHelperProvider) {
    this.networkInfoHelperProvider = networkInfoHelperProvider;
    this.datalyticsApiClientProvider = datalyticsApiClientProvider;
    this.geoUtilsProvider = geoUtilsProvider;
    this.appInfoHelperProvider = appInfoHelperProvider;
  }

  @Override
  public Object get() {
    // The argument order is network helper, API client, geo utils, app info.
    return new NetworkCollector(networkInfoHelperProvider.get(), datalyticsApiClientProvider.get(), geoUtilsProvider.get(), appInfoHelperProvider.get());
  }
}
