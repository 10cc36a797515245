/*
 * Builds a PostOffice from six collaborators: a task scheduler, message store, device
 * registration, Moshi wrapper, config and lifecycle. The providers are stored at construction and
 * read only inside get, so no dependency is resolved until a PostOffice is requested. Each call
 * makes a new PostOffice, and DeviceRegistration and MessageStore have factories of their own in
 * this package.
 */
package co.brimevio.plus.messaging.factory;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.MessageStore;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostOfficeFactory implements Factory<PostOffice> {
  public final Provider<TaskScheduler> schedulerProvider;

  public final Provider<MessageStore> storeProvider;

  public final Provider<DeviceRegistration> registrationProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<BrimevioConfig> configProvider;

  public final Provider<BrimevioLifecycle> lifecycleProvider;

  public PostOfficeFactory(Provider<TaskScheduler> schedulerProvider,
      Provider<MessageStore> storeProvider, Provider<DeviceRegistration> registrationProvider,
      Provider<BrimevioMoshi> moshiProvider, Provider<BrimevioConfig> configProvider,
      Provider<BrimevioLifecycle> lifecycleProvider) {
    this.schedulerProvider = schedulerProvider;
    this.storeProvider = storeProvider;
    this.registrationProvider = registrationProvider;
    this.moshiProvider = moshiProvider;
    this.configProvider = configProvider;
    this.lifecycleProvider = lifecycleProvider;
  }

  @Override
  public PostOffice get() {
    // Arguments are evaluated left to right, so the scheduler is resolved first and the lifecycle
    // last.
    return new PostOffice(
        schedulerProvider.get(),
        storeProvider.get(),
        registrationProvider.get(),
        moshiProvider.get(),
        configProvider.get(),
        lifecycleProvider.get());
  }
}
