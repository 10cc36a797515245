package co.brimevio.plus.analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppLifecycleNotifierFactory implements Factory<AppLifecycleNotifier> {
    public final Provider<AnalyticsCore> listenerProvider;

    public AppLifecycleNotifierFactory(Provider<AnalyticsCore> listenerProvider) {
        this.listenerProvider = listenerProvider;
    }

    @Override
    public AppLifecycleNotifier get() {
        return new AppLifecycleNotifier(listenerProvider.get());
    }
}
