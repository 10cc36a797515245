package co.brimevio.plus.hms;

import co.brimevio.plus.AppManifest;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HmsClient; a new instance on every get(), from the providers' current objects.
 */
public final class HmsManifestReader_Factory implements Factory<HmsClient> {
  private final Provider<AppManifest> appManifestProvider;

  public HmsManifestReader_Factory(Provider<AppManifest> appManifestProvider) {
    this.appManifestProvider = appManifestProvider;
  }

  @Override
  public HmsClient get() {
    // Each get() makes a new HmsClient from the current AppManifest; nothing is kept between
    // calls.
    return newInstance(appManifestProvider.get());
  }

  public static HmsManifestReader_Factory create(Provider<AppManifest> appManifestProvider) {
    return new HmsManifestReader_Factory(appManifestProvider);
  }

  /**
   * Builds an HmsClient directly from the given manifest, without the provider.
   */
  public static HmsClient newInstance(AppManifest appManifest) {
    return new HmsClient(appManifest);
  }
}
