/*
 * Builds an AnalyticsDispatcher from the post office and the analytics storage. It takes the same
 * two dependencies as PostOfficeLifecycleFactory and PostOfficeStorageFactory and differs from
 * them only in the type it constructs.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.setup.AnalyticsStorage;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostOfficeConfigFactory implements Factory {
    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<AnalyticsStorage> analyticsStorageProvider;

    public PostOfficeConfigFactory(Provider<PostOffice> postOfficeProvider, Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    /**
     * The post office provider is asked before the storage provider, and an exception from either
     * leaves nothing constructed.
     */
    @Override
    public Object get() {
        // A new dispatcher is built on every call, with no caching here.
        return new AnalyticsDispatcher(postOfficeProvider.get(), analyticsStorageProvider.get());
    }
}
