/*
 * Supplies a new BrimevioInAppMessaging on every get(), combining the message counter, view
 * builder, controller, Moshi and programmatic event relay providers handed in at construction. No
 * instance is cached here, so any singleton behaviour has to come from the providers or from
 * whatever wraps this factory.
 */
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
  public final Provider<MessageCounter> messageCounterProvider;

  public final Provider<PiamViewBuilder> piamViewBuilderProvider;

  public final Provider<PiamController> piamControllerProvider;

  public final Provider<BrimevioMoshi> moshiProvider;

  public final Provider<ProgrammaticEventRelay> programmaticEventRelayProvider;

  public BrimevioInAppMessagingFactory(Provider<MessageCounter> messageCounterProvider,
      Provider<PiamViewBuilder> piamViewBuilderProvider,
      Provider<PiamController> piamControllerProvider, Provider<BrimevioMoshi> moshiProvider,
      Provider<ProgrammaticEventRelay> programmaticEventRelayProvider) {
    // The providers are stored without checks; a null one causes a NullPointerException at get(),
    // not at construction.
    this.messageCounterProvider = messageCounterProvider;
    this.piamViewBuilderProvider = piamViewBuilderProvider;
    this.piamControllerProvider = piamControllerProvider;
    this.moshiProvider = moshiProvider;
    this.programmaticEventRelayProvider = programmaticEventRelayProvider;
  }

  @Override
  public Object get() {
    // Argument order must match the BrimevioInAppMessaging constructor.
    return new BrimevioInAppMessaging(messageCounterProvider.get(), piamViewBuilderProvider.get(), piamControllerProvider.get(), moshiProvider.get(), programmaticEventRelayProvider.get());
  }
}
