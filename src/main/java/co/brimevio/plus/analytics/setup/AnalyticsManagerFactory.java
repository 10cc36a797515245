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

/**
 * Factory for AnalyticsManager, which combines the provider, messaging, config, lifecycle,
 * scheduling, storage and app-info dependencies.
 */
public final class AnalyticsManagerFactory implements Factory {
    public final Provider<AnalyticsProvider> providerProvider;

    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<BrimevioConfig> configProvider;

    public final Provider<BrimevioLifecycle> lifecycleProvider;

    public final Provider<TaskScheduler> schedulerProvider;

    public final Provider<AnalyticsCore> analyticsProvider;

    public final Provider<AnalyticsStorage> storageProvider;

    public final Provider<ApplicationInfoHelper> appInfoHelperProvider;

    public final Provider<BrimevioStorage> brimevioStorageProvider;

    public AnalyticsManagerFactory(Provider<AnalyticsProvider> providerProvider, Provider<PostOffice> postOfficeProvider, Provider<BrimevioConfig> configProvider, Provider<BrimevioLifecycle> lifecycleProvider, Provider<TaskScheduler> schedulerProvider, Provider<AnalyticsCore> analyticsProvider, Provider<AnalyticsStorage> storageProvider, Provider<ApplicationInfoHelper> appInfoHelperProvider, Provider<BrimevioStorage> brimevioStorageProvider) {
        this.providerProvider = providerProvider;
        this.postOfficeProvider = postOfficeProvider;
        this.configProvider = configProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.schedulerProvider = schedulerProvider;
        this.analyticsProvider = analyticsProvider;
        this.storageProvider = storageProvider;
        this.appInfoHelperProvider = appInfoHelperProvider;
        this.brimevioStorageProvider = brimevioStorageProvider;
    }

    @Override
    public Object get() {
        // Nine dependencies are passed positionally in constructor order. BrimevioStorage and
        // AnalyticsStorage are distinct types, but the order must still match the AnalyticsManager
        // constructor exactly. A new manager is built on every call.
        return new AnalyticsManager(providerProvider.get(), postOfficeProvider.get(), configProvider.get(), lifecycleProvider.get(), schedulerProvider.get(), analyticsProvider.get(), storageProvider.get(), appInfoHelperProvider.get(), brimevioStorageProvider.get());
    }
}
