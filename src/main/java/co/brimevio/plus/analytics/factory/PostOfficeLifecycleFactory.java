/*
 * Builds an AnalyticsConfigSender from the post office and the analytics storage, resolving both
 * providers on each get call.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.setup.AnalyticsStorage;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostOfficeLifecycleFactory implements Factory {
    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<AnalyticsStorage> analyticsStorageProvider;

    public PostOfficeLifecycleFactory(Provider<PostOffice> postOfficeProvider, Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public Object get() {
        // Post office first, then storage, matching the AnalyticsConfigSender constructor; each
        // call yields a separate sender.
        return new AnalyticsConfigSender(postOfficeProvider.get(), analyticsStorageProvider.get());
    }
}
