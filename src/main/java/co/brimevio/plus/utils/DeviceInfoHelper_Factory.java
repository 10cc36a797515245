/*
 * Produces DeviceInfoHelper objects from an Android context. get reads the provider on each call,
 * and newInstance constructs directly from a given context.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInfoHelper_Factory implements Factory<DeviceInfoHelper> {
  private final Provider<Context> contextProvider;

  public DeviceInfoHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfoHelper get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Returns a new factory on every call, because each factory carries its own provider and no
   * shared instance exists.
   */
  public static DeviceInfoHelper_Factory create(Provider<Context> contextProvider) {
    return new DeviceInfoHelper_Factory(contextProvider);
  }

  public static DeviceInfoHelper newInstance(Context context) {
    return new DeviceInfoHelper(context);
  }
}
