package co.brimevio.plus.analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppLifecycleNotifierFactory implements Factory<AppLifecycleNotifier> {
    public final Provider<AnalyticsCore> analyticsCoreProvider;

    public AppLifecycleNotifierFactory(Provider<AnalyticsCore> analyticsCoreProvider) {
        this.analyticsCoreProvider = analyticsCoreProvider;
    }

    @Override
    public AppLifecycleNotifier get() {
        // The provider is asked on every get(), so whether notifiers share an AnalyticsCore
        // depends on that provider.
        return new AppLifecycleNotifier(analyticsCoreProvider.get());
    }
}
