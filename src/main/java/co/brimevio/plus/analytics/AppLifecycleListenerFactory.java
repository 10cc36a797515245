package co.brimevio.plus.analytics;

import dagger.internal.Factory;

/**
 * Each get() returns a new AnalyticsCore. A notifier and its subscribers see the same events only
 * if they hold the same instance.
 */
public final class AppLifecycleListenerFactory implements Factory<AnalyticsCore> {
    @Override
    public AnalyticsCore get() {
        return new AnalyticsCore();
    }

    /** The factory takes no dependencies, so one instance serves all callers. */
    public static final class InstanceHolder {
        public static final AppLifecycleListenerFactory INSTANCE = new AppLifecycleListenerFactory();
    }
}
