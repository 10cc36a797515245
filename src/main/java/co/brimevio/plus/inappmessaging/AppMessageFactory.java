package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle;
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing a new PiamDebugProvider on each get(); whether instances are shared
 * depends on any wrapping done where this factory is used.
 */
public final class AppMessageFactory implements Factory {
  public final Provider<PiamViewBuilder> messageStoreProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<MessageCache> cacheProvider;

  public final Provider<PiamController> triggerProvider;

  public final Provider<InAppActivityLifecycle> dataSourceProvider;

  public final Provider<ProgrammaticEventRelay> dispatcherProvider;

  public AppMessageFactory(Provider<PiamViewBuilder> messageStoreProvider,
      Provider<BrimevioMoshi> moshiProvider, Provider<MessageCache> cacheProvider,
      Provider<PiamController> triggerProvider,
      Provider<InAppActivityLifecycle> dataSourceProvider,
      Provider<ProgrammaticEventRelay> dispatcherProvider) {
    this.messageStoreProvider = messageStoreProvider;
    this.moshiProvider = moshiProvider;
    this.cacheProvider = cacheProvider;
    this.triggerProvider = triggerProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public Object get() {
    // Arguments must stay in the constructor's parameter order; several are Providers of different
    // types, so a swap would fail to compile, not misbehave.
    return new PiamDebugProvider(messageStoreProvider.get(), moshiProvider.get(), cacheProvider.get(), triggerProvider.get(), dataSourceProvider.get(), dispatcherProvider.get());
  }
}
