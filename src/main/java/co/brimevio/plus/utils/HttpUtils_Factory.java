/*
 * Supplies HttpUtils objects, which need no dependencies; the factory is shared, but the objects
 * it makes are not.
 */
package co.brimevio.plus.utils;

import dagger.internal.Factory;

public final class HttpUtils_Factory implements Factory<HttpUtils> {
  @Override
  public HttpUtils get() {
    return newInstance();
  }

  public static HttpUtils_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpUtils newInstance() {
    return new HttpUtils();
  }

  /**
   * INSTANCE is built when the JVM first initialises this holder on the first create call, and
   * class initialisation makes that thread-safe.
   */
  public static final class InstanceHolder {
    private static final HttpUtils_Factory INSTANCE = new HttpUtils_Factory();

    private InstanceHolder() {}
  }
}
