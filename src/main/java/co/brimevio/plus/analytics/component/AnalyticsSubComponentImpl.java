package co.brimevio.plus.analytics.component;

import co.brimevio.plus.analytics.AnalyticsConnector;
import co.brimevio.plus.analytics.AnalyticsConnectorFactory;
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Holds only the analytics connector; the main component reads it for api() and
 * analyticsConnector().
 */
public final class AnalyticsSubComponentImpl implements AnalyticsSubComponent {
    public Provider<AnalyticsConnector> analyticsConnectorProvider;

    public AnalyticsSubComponentImpl() {

        initProvider();
    }

    @SuppressWarnings("unchecked")
    public final void initProvider() {
        // Cached so every caller shares one connector per subcomponent.
        this.analyticsConnectorProvider = DoubleCheck.provider(AnalyticsConnectorFactory.InstanceHolder.INSTANCE);
    }

    @Override
    public AnalyticsConnector analyticsConnector() {
        return analyticsConnectorProvider.get();
    }
}
