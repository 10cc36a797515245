/*
 * Builds NetworkInfoHelper objects from an Android context and a TelephonyManager, each resolved
 * by its provider when get runs. The static newInstance does the construction for both get and
 * direct callers, and create wraps two providers in a new factory.
 */
package co.brimevio.plus.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkInfoHelper_Factory implements Factory<NetworkInfoHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  public NetworkInfoHelper_Factory(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
  }

  @Override
  public NetworkInfoHelper get() {
    // The context is fetched before the TelephonyManager, matching the constructor's parameter
    // order.
    return newInstance(contextProvider.get(), telephonyManagerProvider.get());
  }

  public static NetworkInfoHelper_Factory create(Provider<Context> contextProvider,
      Provider<TelephonyManager> telephonyManagerProvider) {
    return new NetworkInfoHelper_Factory(contextProvider, telephonyManagerProvider);
  }

  public static NetworkInfoHelper newInstance(Context context, TelephonyManager telephonyManager) {
    return new NetworkInfoHelper(context, telephonyManager);
  }
}
