package co.brimevio.plus.sentry.di;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SentryConfigFactory implements Factory<BrimevioConfig> {
  public final SentryModule module;

  public final Provider<Context> contextProvider;

  public SentryConfigFactory(SentryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BrimevioConfig get() {
    return new BrimevioConfig(contextProvider.get());
  }
}
