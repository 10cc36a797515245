/*
 * Builds a new ForegroundRelay on each get() around the BrimevioLifecycle its provider returns at
 * that moment; the component caches the result, so the lifecycle is read once.
 */
package co.brimevio.plus.inappmessaging.dispatch;

import co.brimevio.plus.BrimevioLifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class LifecycleTrackerFactory implements Factory<ForegroundRelay> {
  public final Provider<BrimevioLifecycle> brimevioLifecycleProvider;

  public LifecycleTrackerFactory(Provider<BrimevioLifecycle> brimevioLifecycleProvider) {
    this.brimevioLifecycleProvider = brimevioLifecycleProvider;
  }

  @Override
  public ForegroundRelay get() {
    return new ForegroundRelay(brimevioLifecycleProvider.get());
  }
}
