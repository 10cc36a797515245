/*
 * Takes the same Context and TelephonyManager provider types as TelephonyCollectorFactory, adds
 * the AppManifest, and builds an AppInfoSource instead.
 */
package co.brimevio.plus.datalytics.collect;

import android.content.Context;
import android.telephony.TelephonyManager;

import co.brimevio.plus.AppManifest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TelephonyFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public final Provider<AppManifest> manifestProvider;

  public TelephonyFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<AppManifest> manifestProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.manifestProvider = manifestProvider;
  }

  @Override
  public Object get() {
    // Each call resolves the three providers in order and returns a new AppInfoSource.
    return new AppInfoSource(contextProvider.get(), telephonyManagerProvider.get(), manifestProvider.get());
  }
}
