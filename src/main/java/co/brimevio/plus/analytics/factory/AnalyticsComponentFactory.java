/*
 * Builds a GoalProcessManager by taking one value from each of six providers and passing them to
 * its constructor. The uploader, config sender, dispatcher and moshi storage it takes are the
 * types that PostOfficeStorageFactory, PostOfficeLifecycleFactory, PostOfficeConfigFactory and
 * ContextMoshiFactory construct.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.AnalyticsCore;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Assembles GoalProcessManager from the core, the uploader, the config sender, the dispatcher,
 * the moshi storage and the moshi instance.
 */
public final class AnalyticsComponentFactory implements Factory {
    public final Provider<AnalyticsCore> analyticsCoreProvider;

    public final Provider<AnalyticsUploader> uploaderProvider;

    public final Provider<AnalyticsConfigSender> configSenderProvider;

    public final Provider<AnalyticsDispatcher> dispatcherProvider;

    public final Provider<AnalyticsMoshiStorage> moshiStorageProvider;

    public final Provider<BrimevioMoshi> moshiProvider;

    public AnalyticsComponentFactory(Provider<AnalyticsCore> analyticsCoreProvider, Provider<AnalyticsUploader> uploaderProvider, Provider<AnalyticsConfigSender> configSenderProvider, Provider<AnalyticsDispatcher> dispatcherProvider, Provider<AnalyticsMoshiStorage> moshiStorageProvider, Provider<BrimevioMoshi> moshiProvider) {
        this.analyticsCoreProvider = analyticsCoreProvider;
        this.uploaderProvider = uploaderProvider;
        this.configSenderProvider = configSenderProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.moshiStorageProvider = moshiStorageProvider;
        this.moshiProvider = moshiProvider;
    }

    @Override
    public Object get() {
        // Java evaluates the arguments left to right, so the core provider is asked first and
        // moshi last. If any provider throws, the later ones are not called and no manager is
        // created; otherwise each call returns a new manager.
        return new GoalProcessManager(analyticsCoreProvider.get(), uploaderProvider.get(), configSenderProvider.get(), dispatcherProvider.get(), moshiStorageProvider.get(), moshiProvider.get());
    }
}
