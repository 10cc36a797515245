/*
 * Builds an AnalyticsUploader, the uploader type that AnalyticsComponentFactory passes into
 * GoalProcessManager, from the post office and the analytics storage.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.setup.AnalyticsStorage;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostOfficeStorageFactory implements Factory {
    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<AnalyticsStorage> analyticsStorageProvider;

    public PostOfficeStorageFactory(Provider<PostOffice> postOfficeProvider, Provider<AnalyticsStorage> analyticsStorageProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.analyticsStorageProvider = analyticsStorageProvider;
    }

    @Override
    public Object get() {
        // Both providers are resolved again on every call, and the uploader returned is a new
        // instance each time.
        return new AnalyticsUploader(postOfficeProvider.get(), analyticsStorageProvider.get());
    }
}
