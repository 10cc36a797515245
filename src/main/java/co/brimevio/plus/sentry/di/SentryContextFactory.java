/*
 * Supplies the Android context held by a SentryModule, reading module.context on every get.
 */
package co.brimevio.plus.sentry.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SentryContextFactory implements Factory<Context> {
  public final SentryModule module;

  public SentryContextFactory(SentryModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // A null context fails fast with a NullPointerException carrying this message instead of
    // flowing into dependents.
    return Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");
  }
}
