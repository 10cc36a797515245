/*
 * Builds a CourierLounge from a config and an app manifest, asking each provider for a value on
 * every get call, so the factory holds no instance between calls.
 */
package co.brimevio.plus.messaging.factory;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.messaging.CourierLounge;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourierLoungeFactory implements Factory<CourierLounge> {
  public final Provider<BrimevioConfig> configProvider;

  public final Provider<AppManifest> manifestProvider;

  public CourierLoungeFactory(Provider<BrimevioConfig> configProvider,
      Provider<AppManifest> manifestProvider) {
    this.configProvider = configProvider;
    this.manifestProvider = manifestProvider;
  }

  @Override
  public CourierLounge get() {
    // Config is fetched before the manifest because Java evaluates arguments left to right.
    return new CourierLounge(configProvider.get(), manifestProvider.get());
  }
}
