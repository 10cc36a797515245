/*
 * Produces a new AnalyticsProvider on each get call; only the factory itself is shared, through
 * InstanceHolder.INSTANCE.
 */
package co.brimevio.plus.analytics.provider;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory {
    @Override
    public Object get() {
        return new AnalyticsProvider();
    }

    public static final class InstanceHolder {
        public static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}
