package co.brimevio.plus.analytics.dispatch;

import co.brimevio.plus.analytics.factory.GoalProcessManager;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for AnalyticsUploadTask, built from the post office and GoalProcessManager.
 */
public final class PostOfficeUploaderFactory implements Factory {
    public final Provider<PostOffice> postOfficeProvider;

    public final Provider<GoalProcessManager> componentProvider;

    public PostOfficeUploaderFactory(Provider<PostOffice> postOfficeProvider, Provider<GoalProcessManager> componentProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.componentProvider = componentProvider;
    }

    @Override
    public Object get() {
        // The whole component is resolved on each call, so its six providers run too.
        return new AnalyticsUploadTask(postOfficeProvider.get(), componentProvider.get());
    }
}
