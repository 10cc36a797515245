/*
 * Wraps the DeviceInfoHelper from its provider in a new DeviceCollector on each get call; the
 * helper is requested only when get runs, not at construction.
 */
package co.brimevio.plus.datalytics.collect;

import co.brimevio.plus.utils.DeviceInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceCollectorFactory implements Factory {
  public final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  public DeviceCollectorFactory(Provider<DeviceInfoHelper> deviceInfoHelperProvider) {
    this.deviceInfoHelperProvider = deviceInfoHelperProvider;
  }

  @Override
  public Object get() {
    return new DeviceCollector(deviceInfoHelperProvider.get());
  }
}
