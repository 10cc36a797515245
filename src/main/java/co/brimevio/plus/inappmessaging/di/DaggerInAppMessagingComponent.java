/*
 * Builds the in-app messaging object graph from a CoreComponent and an AnalyticsSubComponent. The
 * builder checks that both parents are present. The constructor then fills every Provider field in
 * initializeProviders, and the getters and inject methods read those fields afterwards. Providers
 * wrapped with DoubleCheck build their object on first get() and return that same object
 * afterwards, so the counter, cache, PiamController and similar objects are shared. Unwrapped
 * factories such as MessagePosterFactory build anew on each call. Core-backed providers ask the
 * core component again on every get() and throw NullPointerException if it returns null.
 */
package co.brimevio.plus.inappmessaging.di;

import android.content.Context;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.analytics.AnalyticsConnector;
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.inappmessaging.AppMessageFactory;
import co.brimevio.plus.inappmessaging.MessageCache;
import co.brimevio.plus.inappmessaging.MessageCacheFactory;
import co.brimevio.plus.inappmessaging.MessageCounter;
import co.brimevio.plus.inappmessaging.MessagePoster;
import co.brimevio.plus.inappmessaging.MessagePosterFactory;
import co.brimevio.plus.inappmessaging.MessagePrefsFactory;
import co.brimevio.plus.inappmessaging.MessageStoreFactory;
import co.brimevio.plus.inappmessaging.MessageSyncerFactory;
import co.brimevio.plus.inappmessaging.MessageTriggerFactory;
import co.brimevio.plus.inappmessaging.PiamController;
import co.brimevio.plus.inappmessaging.PiamDebugProvider;
import co.brimevio.plus.inappmessaging.PiamMessageProvider;
import co.brimevio.plus.inappmessaging.PiamViewBuilder;
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging;
import co.brimevio.plus.inappmessaging.BrimevioInAppMessagingFactory;
import co.brimevio.plus.inappmessaging.data.DataFactory;
import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle;
import co.brimevio.plus.inappmessaging.dispatch.AnalyticsEventSource;
import co.brimevio.plus.inappmessaging.dispatch.AnalyticsLoggerFactory;
import co.brimevio.plus.inappmessaging.dispatch.EventTrackerFactory;
import co.brimevio.plus.inappmessaging.dispatch.ForegroundRelay;
import co.brimevio.plus.inappmessaging.dispatch.LifecycleTrackerFactory;
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay;
import co.brimevio.plus.inappmessaging.handlers.DispatcherFactory;
import co.brimevio.plus.inappmessaging.handlers.InAppHandlers;
import co.brimevio.plus.inappmessaging.support.ImageLoaderFactory;
import co.brimevio.plus.inappmessaging.support.MessagingDependencies;
import co.brimevio.plus.inappmessaging.window.AbstractView;
import co.brimevio.plus.inappmessaging.window.MessageView;
import co.brimevio.plus.inappmessaging.window.PiamDisplayController;
import co.brimevio.plus.inappmessaging.window.ViewConfig;
import co.brimevio.plus.inappmessaging.window.ViewHelper;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.FileDownloader;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DaggerInAppMessagingComponent implements InAppMessagingComponent {
  /**
   * Kept after construction because getMoshi, getContext, createFileDownloader,
   * createMessagePoster and every inject method read context, moshi, httpUtils or postOffice from
   * the core directly rather than through the provider fields.
   */
  public final CoreComponent coreComponent;

  public Provider<BrimevioStorage> storageProvider;

  /**
   * Cached, so the message posters, BrimevioInAppMessaging, the message syncer and every injected
   * MessageView or AbstractView all receive one MessageCounter.
   */
  public Provider<MessageCounter> messageCounterProvider;

  public Provider<InAppActivityLifecycle> activityLifecycleProvider;

  public Provider<PiamViewBuilder> piamViewBuilderProvider;

  public Provider<Context> contextProvider;

  public Provider<BrimevioMoshi> moshiProvider;

  public Provider<MessageCache> messageCacheProvider;

  public Provider<PostOffice> postOfficeProvider;

  public Provider<MessagePoster> messagePosterProvider;

  public Provider<PiamController> piamControllerProvider;

  public Provider<ProgrammaticEventRelay> programmaticEventRelayProvider;

  public Provider<BrimevioInAppMessaging> brimevioInAppMessagingProvider;

  public Provider<PiamDebugProvider> piamDebugProviderProvider;

  public Provider<InAppHandlers> inAppHandlersProvider;

  public Provider<BrimevioLifecycle> brimevioLifecycleProvider;

  public Provider<ForegroundRelay> foregroundRelayProvider;

  public Provider<AnalyticsConnector> analyticsConnectorProvider;

  public Provider<AnalyticsEventSource> analyticsEventSourceProvider;

  public Provider<PiamMessageProvider> piamMessageProviderProvider;

  public Provider<MessagingDependencies> messagingDependenciesProvider;
  /**
   * Only build() checks these arguments for null. Every provider is created here, but no cached
   * object is built until its first get().
   */
  public DaggerInAppMessagingComponent(CoreComponent coreComponent,
      AnalyticsSubComponent analyticsSubComponent) {
    this.coreComponent = coreComponent;
    initializeProviders(coreComponent, analyticsSubComponent);
  }

  /**
   * Order matters: each factory stores the provider references it is handed at construction. A
   * provider must therefore be assigned before any factory that takes it is created; building
   * MessagePosterFactory before messageCounterProvider is set would capture null and fail on its
   * first get().
   */
  @SuppressWarnings("unchecked")
  public final void initializeProviders(CoreComponent coreComponent,
      AnalyticsSubComponent analyticsSubComponent) {
    this.storageProvider = new BrimevioStorageProvider(coreComponent);
    this.messageCounterProvider = DoubleCheck.provider(new MessagePrefsFactory(storageProvider));
    // DataFactory holds no state, so its shared instance is wrapped; the cache makes one
    // InAppActivityLifecycle for getActivityLifecycle, the view builder and the debug provider.
    this.activityLifecycleProvider = DoubleCheck.provider(DataFactory
        .InstanceHolder.INSTANCE);
    this.piamViewBuilderProvider = DoubleCheck.provider(new MessageStoreFactory(activityLifecycleProvider));
    this.contextProvider = new ContextProvider(coreComponent);
    this.moshiProvider = new BrimevioMoshiProvider(coreComponent);
    // The cache asks the core for context and moshi only once, when it is first built.
    this.messageCacheProvider = DoubleCheck.provider(new MessageCacheFactory(contextProvider, moshiProvider));
    this.postOfficeProvider = new PostOfficeProvider(coreComponent);
    // Not wrapped in DoubleCheck, so each get() builds a new MessagePoster, though every one holds
    // the shared counter and cache.
    this.messagePosterProvider = new MessagePosterFactory(postOfficeProvider, messageCounterProvider, messageCacheProvider);
    // Because the controller is cached, the poster provider above is asked only once on its
    // behalf.
    this.piamControllerProvider = DoubleCheck.provider(new MessageTriggerFactory(piamViewBuilderProvider, messageCacheProvider, messagePosterProvider));
    // One relay instance is handed to BrimevioInAppMessaging, the debug provider and the message
    // syncer.
    this.programmaticEventRelayProvider = DoubleCheck.provider(EventTrackerFactory
        .InstanceHolder.INSTANCE);
    this.brimevioInAppMessagingProvider = DoubleCheck.provider(new BrimevioInAppMessagingFactory(
        messageCounterProvider, piamViewBuilderProvider, piamControllerProvider, moshiProvider, programmaticEventRelayProvider));
    this.piamDebugProviderProvider = DoubleCheck.provider(new AppMessageFactory(
        piamViewBuilderProvider, moshiProvider, messageCacheProvider, piamControllerProvider, activityLifecycleProvider, programmaticEventRelayProvider));
    this.inAppHandlersProvider = DoubleCheck.provider(new DispatcherFactory(postOfficeProvider, piamControllerProvider));
    this.brimevioLifecycleProvider = new BrimevioLifecycleProvider(coreComponent);
    this.foregroundRelayProvider = DoubleCheck.provider(new LifecycleTrackerFactory(brimevioLifecycleProvider));
    // The only provider fed by the analytics subcomponent rather than the core.
    this.analyticsConnectorProvider = new AnalyticsConnectorProvider(analyticsSubComponent);
    this.analyticsEventSourceProvider = DoubleCheck.provider(new AnalyticsLoggerFactory(analyticsConnectorProvider));
    // The syncer combines analytics events, the shared cache, relay and counter, and the
    // foreground relay; everything it needs is cached except what the core supplies.
    this.piamMessageProviderProvider = DoubleCheck.provider(new MessageSyncerFactory(
        analyticsEventSourceProvider, messageCacheProvider, programmaticEventRelayProvider, messageCounterProvider, foregroundRelayProvider));
    this.messagingDependenciesProvider = DoubleCheck.provider(new ImageLoaderFactory(moshiProvider, contextProvider));
  }

  public static Builder builder() {
    return new Builder();
  }

  /** Takes the two parent components; build() fails if either is missing. */
  public static final class Builder {
    private CoreComponent coreComponent;

    private AnalyticsSubComponent analyticsSubComponent;

    private Builder() {
    }

    /**
     * Rejects a null argument at once with NullPointerException, so build() only has to catch a
     * setter that was never called.
     */
    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder analyticsSubComponent(AnalyticsSubComponent analyticsSubComponent) {
      this.analyticsSubComponent = Preconditions.checkNotNull(analyticsSubComponent);
      return this;
    }

    public InAppMessagingComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      Preconditions.checkBuilderRequirement(analyticsSubComponent, AnalyticsSubComponent.class);
      return new DaggerInAppMessagingComponent(coreComponent, analyticsSubComponent);
    }
  }

  /**
   * Returns the same cached instance on every call, as do the other provider-backed getters below.
   */
  @Override
  public InAppActivityLifecycle getActivityLifecycle() {
    return activityLifecycleProvider.get();
  }

  @Override
  public PiamDebugProvider getPiamDebugProvider() {
    return piamDebugProviderProvider.get();
  }

  @Override
  public PiamController getPiamController() {
    return piamControllerProvider.get();
  }

  /**
   * Reads the core directly instead of going through moshiProvider; both paths yield whatever the
   * core returns, null-checked.
   */
  @Override
  public BrimevioMoshi getMoshi() {
    return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public InAppHandlers getInAppHandlers() {
    return inAppHandlersProvider.get();
  }

  @Override
  public PiamMessageProvider getPiamMessageProvider() {
    return piamMessageProviderProvider.get();
  }

  @Override
  public Context getContext() {
    return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Builds a new FileDownloader on every call from the core's context and HTTP utilities; each
   * MessageView or AbstractView injection calls it once.
   */
  public final FileDownloader createFileDownloader() {
    return new FileDownloader(Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.httpUtils(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same construction as MessagePosterFactory, but reads the post office straight from the core;
   * each call gives a new poster sharing the cached counter and cache.
   */
  public final MessagePoster createMessagePoster() {
    return new MessagePoster(Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"), messageCounterProvider.get(), messageCacheProvider.get());
  }

  @Override
  public BrimevioInAppMessaging getInAppMessaging() {
    return brimevioInAppMessagingProvider.get();
  }

  /**
   * Sets only context, a fresh poster and a fresh ViewHelper; this class gets no file downloader,
   * dependencies or counter.
   */
  @Override
  public void inject(PiamDisplayController piamDisplayController) {
    piamDisplayController.context = Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    piamDisplayController.messagePoster = createMessagePoster();
    piamDisplayController.viewHelper = new ViewHelper();
  }

  @Override
  public void inject(MessageView messageView) {
    messageView.context = Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    messageView.messagePoster = createMessagePoster();
    messageView.viewHelper = new ViewHelper();
    messageView.fileDownloader = createFileDownloader();
    messageView.messagingDependencies = messagingDependenciesProvider.get();
    messageView.messageCounter = messageCounterProvider.get();
  }

  @Override
  public void inject(AbstractView abstractView) {
    abstractView.context = Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    abstractView.messagePoster = createMessagePoster();
    abstractView.viewHelper = new ViewHelper();
    abstractView.fileDownloader = createFileDownloader();
    abstractView.messagingDependencies = messagingDependenciesProvider.get();
    abstractView.messageCounter = messageCounterProvider.get();
  }

  @Override
  public void inject(ViewConfig viewConfig) {
    viewConfig.context = Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    viewConfig.messagePoster = createMessagePoster();
    viewConfig.viewHelper = new ViewHelper();
  }

  /**
   * Adapts the core's storage() accessor to a Provider. Nothing is cached here: each get() asks
   * the core again and throws NullPointerException with the shown message if the core returns
   * null.
   */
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

  /**
   * Same pattern as BrimevioStorageProvider, for the core's context.
   */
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

  /**
   * Same pattern as BrimevioStorageProvider, for the core's post office; it feeds both
   * MessagePosterFactory and DispatcherFactory.
   */
  public static class PostOfficeProvider implements Provider<PostOffice> {
    public final CoreComponent coreComponent;

    public PostOfficeProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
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

  /**
   * Same pattern, but reads the analytics subcomponent instead of the core.
   */
  public static class AnalyticsConnectorProvider implements Provider<AnalyticsConnector> {
    public final AnalyticsSubComponent analyticsSubComponent;

    public AnalyticsConnectorProvider(AnalyticsSubComponent analyticsSubComponent) {
      this.analyticsSubComponent = analyticsSubComponent;
    }

    @Override
    public AnalyticsConnector get() {
      return Preconditions.checkNotNull(analyticsSubComponent.analyticsConnector(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
