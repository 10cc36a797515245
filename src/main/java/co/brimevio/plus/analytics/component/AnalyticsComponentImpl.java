package co.brimevio.plus.analytics.component;

import android.content.Context;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioPrivacy;
import co.brimevio.plus.analytics.AnalyticsConnector;
import co.brimevio.plus.analytics.AnalyticsCore;
import co.brimevio.plus.analytics.AppLifecycleListenerFactory;
import co.brimevio.plus.analytics.AppLifecycleNotifier;
import co.brimevio.plus.analytics.AppLifecycleNotifierFactory;
import co.brimevio.plus.analytics.BrimevioAnalytics;
import co.brimevio.plus.analytics.dagger.AnalyticsComponent;
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent;
import co.brimevio.plus.analytics.dispatch.AnalyticsUploadTask;
import co.brimevio.plus.analytics.dispatch.PostOfficeUploaderFactory;
import co.brimevio.plus.analytics.factory.AnalyticsAppInfo;
import co.brimevio.plus.analytics.factory.AnalyticsComponentFactory;
import co.brimevio.plus.analytics.factory.AnalyticsConfigSender;
import co.brimevio.plus.analytics.factory.AnalyticsDispatcher;
import co.brimevio.plus.analytics.factory.AnalyticsMoshiStorage;
import co.brimevio.plus.analytics.factory.AnalyticsUploader;
import co.brimevio.plus.analytics.factory.AppInfoHelperFactory;
import co.brimevio.plus.analytics.factory.ContextMoshiFactory;
import co.brimevio.plus.analytics.factory.GoalProcessManager;
import co.brimevio.plus.analytics.factory.PostOfficeConfigFactory;
import co.brimevio.plus.analytics.factory.PostOfficeLifecycleFactory;
import co.brimevio.plus.analytics.factory.PostOfficeStorageFactory;
import co.brimevio.plus.analytics.provider.AnalyticsProvider;
import co.brimevio.plus.analytics.provider.SingletonFactory;
import co.brimevio.plus.analytics.setup.AnalyticsManager;
import co.brimevio.plus.analytics.setup.AnalyticsManagerFactory;
import co.brimevio.plus.analytics.setup.AnalyticsStorage;
import co.brimevio.plus.analytics.setup.StorageFactory;
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the analytics objects over the core component; most singletons are cached per instance of
 * this class.
 */
public final class AnalyticsComponentImpl implements AnalyticsComponent {
    public final CoreComponent coreComponent;

    public final AnalyticsSubComponent analyticsSubComponent;

    public Provider<PostOffice> postOfficeProvider;

    public Provider<Context> contextProvider;

    public Provider<BrimevioStorage> storageProvider;

    public Provider<AnalyticsStorage> analyticsStorageProvider;

    public Provider<BrimevioMoshi> moshiProvider;

    public Provider<AnalyticsUploader> analyticsUploaderProvider;

    public Provider<AnalyticsConfigSender> analyticsConfigSenderProvider;

    public Provider<AnalyticsDispatcher> analyticsDispatcherProvider;

    public Provider<AnalyticsCore> analyticsCoreProvider;

    public Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

    public Provider<AnalyticsAppInfo> analyticsAppInfoProvider;

    public Provider<AnalyticsMoshiStorage> analyticsMoshiStorageProvider;

    public Provider<GoalProcessManager> goalProcessManagerProvider;

    public Provider<AnalyticsProvider> analyticsProviderProvider;

    public Provider<BrimevioConfig> configProvider;

    public Provider<BrimevioLifecycle> brimevioLifecycleProvider;

    public Provider<TaskScheduler> taskSchedulerProvider;

    public Provider<AnalyticsManager> analyticsManagerProvider;

    public Provider<AppLifecycleNotifier> appLifeCycleNotifierProvider;

    public Provider<AnalyticsUploadTask> analyticsUploadTaskProvider;

    /**
     * Both components are kept for methods that read the core component directly instead of
     * through a cached provider.
     */
    public AnalyticsComponentImpl(CoreComponent coreComponentParam, AnalyticsSubComponent analyticsSubComponentParam) {
        this.coreComponent = coreComponentParam;
        this.analyticsSubComponent = analyticsSubComponentParam;
        // Every provider field is null until this runs, so no component method may be called
        // earlier.
        initProviders(coreComponentParam);
    }

    // Builds the providers in dependency order; later ones read the fields set before them.
    @SuppressWarnings("unchecked")
    public final void initProviders(final CoreComponent coreComponentParam) {
        // DoubleCheck makes each wrapped factory produce one instance for this component, created
        // lazily and thread-safely on first get().
        this.analyticsCoreProvider = DoubleCheck.provider(AppLifecycleListenerFactory.InstanceHolder.INSTANCE);
        // The core-backed providers are not wrapped: each get() asks the core component again and
        // fails if it returns null.
        this.postOfficeProvider = new PostOfficeProvider(coreComponentParam);
        this.storageProvider = new BrimevioStorageProvider(coreComponentParam);
        // Must follow storageProvider; the factory captures the field's current value, and a null
        // here would only fail later on get().
        this.analyticsStorageProvider = DoubleCheck.provider(new StorageFactory(storageProvider));
        // These three share the same post office and storage providers, so they see one analytics
        // storage instance.
        this.analyticsUploaderProvider = DoubleCheck.provider(new PostOfficeStorageFactory(postOfficeProvider, analyticsStorageProvider));
        this.analyticsConfigSenderProvider = DoubleCheck.provider(new PostOfficeLifecycleFactory(postOfficeProvider, analyticsStorageProvider));
        this.analyticsDispatcherProvider = DoubleCheck.provider(new PostOfficeConfigFactory(postOfficeProvider, analyticsStorageProvider));
        this.contextProvider = new ContextProvider(coreComponentParam);
        this.moshiProvider = new BrimevioMoshiProvider(coreComponentParam);
        this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(coreComponentParam);
        this.analyticsAppInfoProvider = DoubleCheck.provider(new AppInfoHelperFactory(applicationInfoHelperProvider));
        // Needs context, moshi, app info and storage already set; moving this line up passes
        // nulls into the factory.
        this.analyticsMoshiStorageProvider = DoubleCheck.provider(new ContextMoshiFactory(contextProvider, moshiProvider, analyticsAppInfoProvider, storageProvider));
        // Depends on the lifecycle listener and the three post-office-backed singletons and the
        // data collector built above.
        this.goalProcessManagerProvider = DoubleCheck.provider(new AnalyticsComponentFactory(analyticsCoreProvider, analyticsUploaderProvider, analyticsConfigSenderProvider, analyticsDispatcherProvider, analyticsMoshiStorageProvider, moshiProvider));
        this.analyticsProviderProvider = DoubleCheck.provider(SingletonFactory.InstanceHolder.INSTANCE);
        this.configProvider = new BrimevioConfigProvider(coreComponentParam);
        this.brimevioLifecycleProvider = new BrimevioLifecycleProvider(coreComponentParam);
        this.taskSchedulerProvider = new TaskSchedulerProvider(coreComponentParam);
        // Listed last among consumers of configProvider, lifecycle and scheduler, which are
        // assigned just before it.
        this.analyticsManagerProvider = DoubleCheck.provider(new AnalyticsManagerFactory(analyticsProviderProvider, postOfficeProvider, configProvider, brimevioLifecycleProvider, taskSchedulerProvider, analyticsCoreProvider, analyticsStorageProvider, applicationInfoHelperProvider, storageProvider));
        this.appLifeCycleNotifierProvider = DoubleCheck.provider(new AppLifecycleNotifierFactory(analyticsCoreProvider));
        // Uses goalProcessManagerProvider, so it has to stay after that assignment.
        this.analyticsUploadTaskProvider = DoubleCheck.provider(new PostOfficeUploaderFactory(postOfficeProvider, goalProcessManagerProvider));
    }

    @Override
    public GoalProcessManager goalProcessManager() {
        return goalProcessManagerProvider.get();
    }

    @Override
    public AnalyticsManager analyticsManager() {
        return analyticsManagerProvider.get();
    }

    @Override
    public AnalyticsUploadTask analyticsUploadTask() {
        return analyticsUploadTaskProvider.get();
    }

    @Override
    public Context context() {
        // Read fresh from the core component each call, unlike the cached providers.
        return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BrimevioMoshi moshi() {
        return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BrimevioLifecycle brimevioLifecycle() {
        return Preconditions.checkNotNull(coreComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BrimevioPrivacy brimevioPrivacy() {
        return Preconditions.checkNotNull(coreComponent.brimevioPrivacy(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BrimevioAnalytics api() {
        // Builds a new BrimevioAnalytics on every call; only the connector is shared, through the
        // subcomponent's cached provider.
        return new BrimevioAnalytics(Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(analyticsSubComponent.analyticsConnector(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public AnalyticsConnector analyticsConnector() {
        // Same connector instance that api() passes to each BrimevioAnalytics.
        return Preconditions.checkNotNull(analyticsSubComponent.analyticsConnector(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public AnalyticsCore analyticsCore() {
        return analyticsCoreProvider.get();
    }

    @Override
    public AppLifecycleNotifier appLifeCycleNotifier() {
        return appLifeCycleNotifierProvider.get();
    }

    @Override
    public void inject(SessionEndDetectorTask endDetectorTask) {
        // The task gets the cached analytics manager, so all injected tasks share one.
        endDetectorTask.analyticsManager = analyticsManagerProvider.get();
        // Throws NullPointerException if the core component returns null lifecycle.
        endDetectorTask.brimevioLifecycle = Preconditions.checkNotNull(coreComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Adapts one core component getter to a Provider; the nested classes below follow the same
     * pattern.
     */
    public static class PostOfficeProvider implements Provider<PostOffice> {
        public final CoreComponent coreComponent;

        public PostOfficeProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public PostOffice get() {
            // Throws rather than hand a null post office to a dependent factory.
            return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class BrimevioStorageProvider implements Provider<BrimevioStorage> {
        public final CoreComponent coreComponent;

        public BrimevioStorageProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioStorage get() {
            return Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class ContextProvider implements Provider<Context> {
        public final CoreComponent coreComponent;

        public ContextProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class BrimevioMoshiProvider implements Provider<BrimevioMoshi> {
        public final CoreComponent coreComponent;

        public BrimevioMoshiProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioMoshi get() {
            return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class ApplicationInfoHelperProvider implements Provider<ApplicationInfoHelper> {
        public final CoreComponent coreComponent;

        public ApplicationInfoHelperProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public ApplicationInfoHelper get() {
            return Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class BrimevioConfigProvider implements Provider<BrimevioConfig> {
        public final CoreComponent coreComponent;

        public BrimevioConfigProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioConfig get() {
            return Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class BrimevioLifecycleProvider implements Provider<BrimevioLifecycle> {
        public final CoreComponent coreComponent;

        public BrimevioLifecycleProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public BrimevioLifecycle get() {
            return Preconditions.checkNotNull(coreComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static class TaskSchedulerProvider implements Provider<TaskScheduler> {
        public final CoreComponent coreComponent;

        public TaskSchedulerProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public TaskScheduler get() {
            return Preconditions.checkNotNull(coreComponent.taskScheduler(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
