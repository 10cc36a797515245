/*
 * Yields only WakeLockHolder objects, each built from the Android context that the provider
 * returns at call time.
 */
package co.brimevio.plus.notification.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextBasedFactory implements Factory<WakeLockHolder> {
  public final Provider<Context> contextProvider;

  public ContextBasedFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WakeLockHolder get() {
    return new WakeLockHolder(contextProvider.get());
  }
}
