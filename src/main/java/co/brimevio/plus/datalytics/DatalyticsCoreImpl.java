package co.brimevio.plus.datalytics;

import co.brimevio.plus.datalytics.collect.AppInfoPrefsCollector;
import co.brimevio.plus.datalytics.collect.AppInfoSource;
import co.brimevio.plus.datalytics.collect.DeviceCollector;
import co.brimevio.plus.datalytics.collect.GeoCollector;
import co.brimevio.plus.datalytics.collect.InfoCollector;
import co.brimevio.plus.datalytics.collect.NetworkCollector;
import co.brimevio.plus.datalytics.collect.SimInfoCollector;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for DatalyticsCore, built from the post office, the seven collectors and the storage.
 */
public final class DatalyticsCoreImpl implements Factory {
  /**
   * Providers are held, so every get() asks each of them again.
   */
  public final Provider<PostOffice> postOfficeProvider;

  public final Provider<InfoCollector> infoCollectorProvider;

  public final Provider<AppInfoPrefsCollector> appInfoPrefsCollectorProvider;

  public final Provider<AppInfoSource> appInfoSourceProvider;

  public final Provider<DeviceCollector> deviceCollectorProvider;

  public final Provider<NetworkCollector> networkCollectorProvider;

  public final Provider<SimInfoCollector> simInfoCollectorProvider;

  public final Provider<GeoCollector> geoCollectorProvider;

  public final Provider<BrimevioStorage> storageProvider;

  /**
   * The collectors come in the order of the Collectable entries they are mapped to, as
   * DatalyticsCore takes them.
   */
  public DatalyticsCoreImpl(Provider<PostOffice> postOfficeProvider, Provider<InfoCollector> infoCollectorProvider, Provider<AppInfoPrefsCollector> appInfoPrefsCollectorProvider, Provider<AppInfoSource> appInfoSourceProvider, Provider<DeviceCollector> deviceCollectorProvider, Provider<NetworkCollector> networkCollectorProvider, Provider<SimInfoCollector> simInfoCollectorProvider, Provider<GeoCollector> geoCollectorProvider, Provider<BrimevioStorage> storageProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.infoCollectorProvider = infoCollectorProvider;
    this.appInfoPrefsCollectorProvider = appInfoPrefsCollectorProvider;
    this.appInfoSourceProvider = appInfoSourceProvider;
    this.deviceCollectorProvider = deviceCollectorProvider;
    this.networkCollectorProvider = networkCollectorProvider;
    this.simInfoCollectorProvider = simInfoCollectorProvider;
    this.geoCollectorProvider = geoCollectorProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public Object get() {
    // Each call builds a new DatalyticsCore with its own collectionDone relay. A listener sees
    // only the runs of the instance it subscribed to.
    return new DatalyticsCore(postOfficeProvider.get(), infoCollectorProvider.get(), appInfoPrefsCollectorProvider.get(), appInfoSourceProvider.get(), deviceCollectorProvider.get(), networkCollectorProvider.get(), simInfoCollectorProvider.get(), geoCollectorProvider.get(), storageProvider.get());
  }
}
