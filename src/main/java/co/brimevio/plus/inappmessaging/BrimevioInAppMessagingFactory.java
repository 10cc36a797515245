package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the module's entry object BrimevioInAppMessaging. Each dependency is resolved when get()
 * runs, so creating this factory fetches nothing yet.
 */
public final class BrimevioInAppMessagingFactory implements Factory {
  public final Provider<MessageCounter> prefsProvider;

  public final Provider<PiamViewBuilder> messageStoreProvider;

  public final Provider<PiamController> triggerProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<ProgrammaticEventRelay> dispatcherProvider;

  public BrimevioInAppMessagingFactory(Provider<MessageCounter> prefsProvider,
      Provider<PiamViewBuilder> messageStoreProvider,
      Provider<PiamController> triggerProvider, Provider<BrimevioMoshi> moshiProvider,
      Provider<ProgrammaticEventRelay> dispatcherProvider) {
    this.prefsProvider = prefsProvider;
    this.messageStoreProvider = messageStoreProvider;
    this.triggerProvider = triggerProvider;
    this.moshiProvider = moshiProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the BrimevioInAppMessaging constructor.
    return new BrimevioInAppMessaging(prefsProvider.get(), messageStoreProvider.get(), triggerProvider.get(), moshiProvider.get(), dispatcherProvider.get());
  }
}
