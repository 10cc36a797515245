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

    public final Provider<GoalProcessManager> goalProcessManagerProvider;

    public PostOfficeUploaderFactory(Provider<PostOffice> postOfficeProvider, Provider<GoalProcessManager> goalProcessManagerProvider) {
        this.postOfficeProvider = postOfficeProvider;
        this.goalProcessManagerProvider = goalProcessManagerProvider;
    }

    @Override
    public Object get() {
        // The goal process manager is resolved on each call, so its six providers run too.
        return new AnalyticsUploadTask(postOfficeProvider.get(), goalProcessManagerProvider.get());
    }
}
