/*
 * Builds a PiamDebugProvider from six injected providers, calling each provider's get() only when
 * this factory's get() runs, in the order of the constructor's parameters. The factory keeps no
 * instance, so every get() constructs a new PiamDebugProvider. Whether its dependencies are shared
 * depends on what the supplied providers return.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle;
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppMessageFactory implements Factory {
  public final Provider<PiamViewBuilder> piamViewBuilderProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<MessageCache> messageCacheProvider;

  public final Provider<PiamController> piamControllerProvider;

  public final Provider<InAppActivityLifecycle> activityLifecycleProvider;

  public final Provider<ProgrammaticEventRelay> programmaticEventRelayProvider;

  public AppMessageFactory(Provider<PiamViewBuilder> piamViewBuilderProvider,
      Provider<BrimevioMoshi> moshiProvider, Provider<MessageCache> messageCacheProvider,
      Provider<PiamController> piamControllerProvider,
      Provider<InAppActivityLifecycle> activityLifecycleProvider,
      Provider<ProgrammaticEventRelay> programmaticEventRelayProvider) {
    this.piamViewBuilderProvider = piamViewBuilderProvider;
    this.moshiProvider = moshiProvider;
    this.messageCacheProvider = messageCacheProvider;
    this.piamControllerProvider = piamControllerProvider;
    this.activityLifecycleProvider = activityLifecycleProvider;
    this.programmaticEventRelayProvider = programmaticEventRelayProvider;
  }

  @Override
  public Object get() {
    // Factory is used without a type argument, so the result is returned as Object and callers
    // must cast it to PiamDebugProvider.
    return new PiamDebugProvider(piamViewBuilderProvider.get(), moshiProvider.get(), messageCacheProvider.get(), piamControllerProvider.get(), activityLifecycleProvider.get(), programmaticEventRelayProvider.get());
  }
}
