/*
 * Creates ApplicationInfoHelper objects from an injected context. create wraps a provider in a new
 * factory, and newInstance does the same construction for callers that already hold a Context.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationInfoHelper_Factory implements Factory<ApplicationInfoHelper> {
  private final Provider<Context> contextProvider;

  public ApplicationInfoHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfoHelper get() {
    return newInstance(contextProvider.get());
  }

  public static ApplicationInfoHelper_Factory create(Provider<Context> contextProvider) {
    return new ApplicationInfoHelper_Factory(contextProvider);
  }

  /**
   * get delegates here, so both paths share one constructor call.
   */
  public static ApplicationInfoHelper newInstance(Context context) {
    return new ApplicationInfoHelper(context);
  }
}
