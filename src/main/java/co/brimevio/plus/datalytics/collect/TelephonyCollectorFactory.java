/*
 * Builds a SimInfoCollector from a Context, a TelephonyManager, a DeviceInfoHelper and an
 * ApplicationInfoHelper. The TelephonyManager comes from its own provider, separate from the
 * Context, so the binding behind that provider decides which instance the collector uses.
 */
package co.brimevio.plus.datalytics.collect;

import android.content.Context;
import android.telephony.TelephonyManager;

import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.DeviceInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TelephonyCollectorFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<TelephonyManager> telephonyManagerProvider;

  public final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

  public TelephonyCollectorFactory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<DeviceInfoHelper> deviceInfoHelperProvider, Provider<ApplicationInfoHelper> appInfoHelperProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.deviceInfoHelperProvider = deviceInfoHelperProvider;
    this.appInfoHelperProvider = appInfoHelperProvider;
  }

  @Override
  public Object get() {
    // All four providers are resolved on each call in argument order, and a new collector is
    // returned every time.
    return new SimInfoCollector(contextProvider.get(), telephonyManagerProvider.get(), deviceInfoHelperProvider.get(), appInfoHelperProvider.get());
  }
}
