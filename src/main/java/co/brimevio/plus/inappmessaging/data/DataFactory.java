/*
 * Stateless Dagger factory that returns a new InAppActivityLifecycle on each get(); InstanceHolder
 * keeps one shared factory instance.
 */
package co.brimevio.plus.inappmessaging.data;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class DataFactory implements Factory<InAppActivityLifecycle> {
  @Override
  public InAppActivityLifecycle get() {
    return new InAppActivityLifecycle();
  }

  public static final class InstanceHolder {
    public static final DataFactory INSTANCE = new DataFactory();
  }
}
