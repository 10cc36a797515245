/*
 * Creates an AnalyticsMoshiStorage from a Context, the moshi instance, an AnalyticsAppInfo and a
 * BrimevioStorage, asking each provider once per get call. The AnalyticsAppInfo argument is the
 * type that AppInfoHelperFactory builds.
 */
package co.brimevio.plus.analytics.factory;

import android.content.Context;

import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextMoshiFactory implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<BrimevioMoshi> moshiProvider;

    public final Provider<AnalyticsAppInfo> appInfoProvider;

    public final Provider<BrimevioStorage> storageProvider;

    public ContextMoshiFactory(Provider<Context> contextProvider, Provider<BrimevioMoshi> moshiProvider, Provider<AnalyticsAppInfo> appInfoProvider, Provider<BrimevioStorage> storageProvider) {
        this.contextProvider = contextProvider;
        this.moshiProvider = moshiProvider;
        this.appInfoProvider = appInfoProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public Object get() {
        // Providers are called in argument order, context first, and every call yields a new
        // storage object.
        return new AnalyticsMoshiStorage(contextProvider.get(), moshiProvider.get(), appInfoProvider.get(), storageProvider.get());
    }
}
