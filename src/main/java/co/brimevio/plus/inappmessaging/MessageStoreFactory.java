/*
 * Creates a new PiamViewBuilder on each get(), passing it the InAppActivityLifecycle that the
 * single injected provider supplies at that moment.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageStoreFactory implements Factory {
  public final Provider<InAppActivityLifecycle> activityLifecycleProvider;

  public MessageStoreFactory(Provider<InAppActivityLifecycle> activityLifecycleProvider) {
    this.activityLifecycleProvider = activityLifecycleProvider;
  }

  @Override
  public Object get() {
    return new PiamViewBuilder(activityLifecycleProvider.get());
  }
}
