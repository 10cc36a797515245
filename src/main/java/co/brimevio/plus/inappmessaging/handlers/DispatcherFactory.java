/*
 * Builds an InAppHandlers from the PostOffice and PiamController its providers return. Each get()
 * creates a new handler object, but the component wraps this factory in DoubleCheck, so one
 * instance exists, holding the component's shared PiamController.
 */
package co.brimevio.plus.inappmessaging.handlers;

import co.brimevio.plus.inappmessaging.PiamController;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DispatcherFactory implements Factory<InAppHandlers> {
  public final Provider<PostOffice> postOfficeProvider;

  public final Provider<PiamController> piamControllerProvider;

  public DispatcherFactory(Provider<PostOffice> postOfficeProvider,
      Provider<PiamController> piamControllerProvider) {
    this.postOfficeProvider = postOfficeProvider;
    this.piamControllerProvider = piamControllerProvider;
  }

  @Override
  public InAppHandlers get() {
    return new InAppHandlers(postOfficeProvider.get(), piamControllerProvider.get());
  }
}
