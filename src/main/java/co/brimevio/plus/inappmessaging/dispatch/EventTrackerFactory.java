/*
 * Stateless factory returning a new ProgrammaticEventRelay on each get(); InstanceHolder shares
 * one factory, and the component caches its first relay.
 */
package co.brimevio.plus.inappmessaging.dispatch;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class EventTrackerFactory implements Factory<ProgrammaticEventRelay> {
  @Override
  public ProgrammaticEventRelay get() {
    return new ProgrammaticEventRelay();
  }

  public static final class InstanceHolder {
    public static final EventTrackerFactory INSTANCE = new EventTrackerFactory();
  }
}
