/*
 * Assembles an AnalyticsManager from nine providers: the analytics provider, messaging, config,
 * lifecycle, task scheduling, the analytics core, both storage layers and application info. Its
 * get resolves every provider in one step, so building a manager also triggers whatever those
 * providers do. The AnalyticsProvider and AnalyticsStorage arguments are the types that
 * SingletonFactory and StorageFactory build.
 */
package co.brimevio.plus.analytics.setup;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.analytics.AnalyticsCore;
import co.brimevio.plus.analytics.provider.AnalyticsProvider;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsManagerFactory implements Factory {
    public final Provider<AnalyticsProvider> analyticsProviderProvider;

    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<BrimevioConfig> configProvider;

    public final Provider<BrimevioLifecycle> lifecycleProvider;

    public final Provider<TaskScheduler> schedulerProvider;

    public final Provider<AnalyticsCore> analyticsCoreProvider;

    /**
     * Supplies the AnalyticsStorage layer, which StorageFactory builds by wrapping a
     * BrimevioStorage. brimevioStorageProvider below supplies the raw BrimevioStorage, so the
     * manager receives both the wrapped and the raw storage.
     */
    public final Provider<AnalyticsStorage> analyticsStorageProvider;

    public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

    public final Provider<BrimevioStorage> brimevioStorageProvider;

    /**
     * Only stores the nine providers. None of them is called until get runs, so all dependency
     * resolution is deferred to that point.
     */
    public AnalyticsManagerFactory(Provider<AnalyticsProvider> analyticsProviderProvider, Provider<PostOffice> postOfficeProvider, Provider<BrimevioConfig> configProvider, Provider<BrimevioLifecycle> lifecycleProvider, Provider<TaskScheduler> schedulerProvider, Provider<AnalyticsCore> analyticsCoreProvider, Provider<AnalyticsStorage> analyticsStorageProvider, Provider<ApplicationInfoHelper> appInfoHelperProvider, Provider<BrimevioStorage> brimevioStorageProvider) {
        this.analyticsProviderProvider = analyticsProviderProvider;
        this.postOfficeProvider = postOfficeProvider;
        this.configProvider = configProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.schedulerProvider = schedulerProvider;
        this.analyticsCoreProvider = analyticsCoreProvider;
        this.analyticsStorageProvider = analyticsStorageProvider;
        this.appInfoHelperProvider = appInfoHelperProvider;
        this.brimevioStorageProvider = brimevioStorageProvider;
    }

    /**
     * Providers are asked left to right, analytics provider first and BrimevioStorage last; a
     * throw from any one stops the later ones and no manager is returned.
     */
    @Override
    public Object get() {
        // Nine dependencies are passed positionally in constructor order. BrimevioStorage and
        // AnalyticsStorage are distinct types, but the order must still match the AnalyticsManager
        // constructor exactly. A new manager is built on every call.
        return new AnalyticsManager(analyticsProviderProvider.get(), postOfficeProvider.get(), configProvider.get(), lifecycleProvider.get(), schedulerProvider.get(), analyticsCoreProvider.get(), analyticsStorageProvider.get(), appInfoHelperProvider.get(), brimevioStorageProvider.get());
    }
}
