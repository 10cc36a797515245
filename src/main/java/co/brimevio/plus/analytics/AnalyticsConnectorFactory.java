package co.brimevio.plus.analytics;

import dagger.internal.Factory;

/**
 * Each get() builds a new AnalyticsConnector. Any sharing is up to whoever holds the result.
 */
public final class AnalyticsConnectorFactory implements Factory<AnalyticsConnector> {
    @Override
    public AnalyticsConnector get() {
        return new AnalyticsConnector();
    }

    /** The factory takes no dependencies, so one instance serves all callers. */
    public static final class InstanceHolder {
        public static final AnalyticsConnectorFactory INSTANCE = new AnalyticsConnectorFactory();
    }
}
