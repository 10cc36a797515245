package co.brimevio.plus.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioPrivacy;
import co.brimevio.plus.DeliveryController;
import co.brimevio.plus.RegistrationManager;
import co.brimevio.plus.TopicController;
import co.brimevio.plus.TopicManager;
import co.brimevio.plus.UserCredentials;
import co.brimevio.plus.handlers.HandlerContext;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.CourierLounge;
import co.brimevio.plus.messaging.MessageStore;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.messaging.factory.CourierLoungeFactory;
import co.brimevio.plus.messaging.factory.DeviceRegistration;
import co.brimevio.plus.messaging.factory.DeviceRegistrationFactory;
import co.brimevio.plus.messaging.factory.MessageStoreFactory;
import co.brimevio.plus.messaging.factory.PostOfficeFactory;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ApplicationInfoHelper_Factory;
import co.brimevio.plus.utils.BrimevioStorage;
import co.brimevio.plus.utils.BrimevioStorage_Factory;
import co.brimevio.plus.utils.DeviceIDHelper;
import co.brimevio.plus.utils.DeviceIDHelper_Factory;
import co.brimevio.plus.utils.DeviceInfoHelper;
import co.brimevio.plus.utils.DeviceInfoHelper_Factory;
import co.brimevio.plus.utils.GeoUtils;
import co.brimevio.plus.utils.GeoUtils_Factory;
import co.brimevio.plus.utils.HttpUtils;
import co.brimevio.plus.utils.HttpUtils_Factory;
import co.brimevio.plus.utils.NetworkInfoHelper;
import co.brimevio.plus.utils.NetworkInfoHelper_Factory;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hand-written component for the core graph. Every core object is a per-component singleton
 * (DoubleCheck), built lazily on first use from the application Context given to the constructor.
 */
public final class CoreComponentImpl implements CoreComponent {
  /**
   * Set by initialize(), which the constructor calls, so none of these is null after construction.
   */
  public Provider<Context> contextProvider;

  public Provider<AppManifest> appManifestProvider;

  public Provider<BrimevioMoshi> brimevioMoshiProvider;

  public Provider<BrimevioStorage> brimevioStorageProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<BrimevioConfig> brimevioConfigProvider;

  public Provider<BrimevioLifecycle> brimevioLifecycleProvider;

  public Provider<BrimevioPrivacy> brimevioPrivacyProvider;

  public Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  public Provider<HttpUtils> httpUtilsProvider;

  public Provider<TelephonyManager> telephonyManagerProvider;

  public Provider<NetworkInfoHelper> networkInfoHelperProvider;

  public Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public Provider<GeoUtils> geoUtilsProvider;

  public Provider<TaskScheduler> taskSchedulerProvider;

  public Provider<UserCredentials> userCredentialsProvider;

  public Provider<CourierLounge> courierLoungeProvider;

  public Provider<DeviceIDHelper> deviceIDHelperProvider;

  public Provider<DeviceRegistration> deviceRegistrationProvider;

  public Provider<MessageStore> messageStoreProvider;

  public Provider<PostOffice> postOfficeProvider;

  public Provider<TopicManager> topicManagerProvider;

  public Provider<TopicController> topicControllerProvider;

  public Provider<DeliveryController> deliveryControllerProvider;

  public Provider<RegistrationManager> registrationManagerProvider;

  public Provider<HandlerContext> handlerContextProvider;

  // Order matters: each provider is assigned before the factories that take it are built.
  public final void initialize(final Context contextParam) {
    // Fails at once, naming "context", instead of at the first object built from it.
    final Context context = Preconditions.checkNotNull(contextParam, "context");
    // Not wrapped in DoubleCheck: the instance already exists.
    this.contextProvider = new InstanceProvider<>(context);
    // DoubleCheck builds its object on the first get() and returns that same one afterwards, also
    // across threads.
    this.appManifestProvider = DoubleCheck.provider(new AppManifestFactory(contextProvider));
    this.brimevioMoshiProvider = DoubleCheck.provider(new MoshiFactory());
    // Built from the Moshi and Context providers assigned just above; a factory keeps the provider
    // it is given, so a null here would fail on first use.
    this.brimevioStorageProvider = DoubleCheck.provider(BrimevioStorage_Factory.create(brimevioMoshiProvider, contextProvider));
    // Taken from storage rather than from Context, so core code and BrimevioStorage share one
    // preferences file.
    this.sharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesFactory(brimevioStorageProvider));
    this.brimevioConfigProvider = DoubleCheck.provider(new ConfigFactory(contextProvider));
    this.brimevioLifecycleProvider = DoubleCheck.provider(new LifecycleFactory(contextProvider));
    this.brimevioPrivacyProvider = DoubleCheck.provider(new PrivacyFactory(brimevioStorageProvider, appManifestProvider));
    this.applicationInfoHelperProvider = DoubleCheck.provider(ApplicationInfoHelper_Factory.create(contextProvider));
    this.deviceInfoHelperProvider = DoubleCheck.provider(DeviceInfoHelper_Factory.create(contextProvider));
    this.httpUtilsProvider = DoubleCheck.provider(HttpUtils_Factory.create());
    // May hold null; NetworkInfoHelper gets that same null through its provider.
    this.telephonyManagerProvider = DoubleCheck.provider(new TelephonyManagerFactory(contextProvider));
    this.networkInfoHelperProvider = DoubleCheck.provider(NetworkInfoHelper_Factory.create(contextProvider, telephonyManagerProvider));
    this.fusedLocationProviderClientProvider = DoubleCheck.provider(new FusedLocationFactory(contextProvider));
    this.geoUtilsProvider = DoubleCheck.provider(GeoUtils_Factory.create(contextProvider, fusedLocationProviderClientProvider, appManifestProvider));
    this.taskSchedulerProvider = DoubleCheck.provider(new TaskSchedulerFactory(contextProvider));
    // A lambda reads the provider fields only when first asked, not here, so unlike the factories
    // its place in this order does not matter.
    this.userCredentialsProvider = scoped(() -> new UserCredentials(brimevioStorageProvider.get()));
    this.courierLoungeProvider = DoubleCheck.provider(new CourierLoungeFactory(brimevioConfigProvider, appManifestProvider));
    this.deviceIDHelperProvider = DoubleCheck.provider(DeviceIDHelper_Factory.create(contextProvider, appManifestProvider, courierLoungeProvider));
    this.deviceRegistrationProvider = DoubleCheck.provider(new DeviceRegistrationFactory(deviceIDHelperProvider, appManifestProvider, userCredentialsProvider, contextProvider, courierLoungeProvider));
    this.messageStoreProvider = DoubleCheck.provider(new MessageStoreFactory(brimevioMoshiProvider, brimevioConfigProvider, contextProvider));
    // All six providers the post office needs are assigned above; nothing is built until someone
    // first asks for it.
    this.postOfficeProvider = DoubleCheck.provider(new PostOfficeFactory(taskSchedulerProvider, messageStoreProvider, deviceRegistrationProvider, brimevioMoshiProvider, brimevioConfigProvider, brimevioLifecycleProvider));
    this.topicManagerProvider = scoped(() -> new TopicManager(courierLoungeProvider.get(), brimevioStorageProvider.get()));
    this.topicControllerProvider = scoped(() -> new TopicController(topicManagerProvider.get()));
    // DeliveryController needs nothing from the graph.
    this.deliveryControllerProvider = scoped(DeliveryController::new);
    // The first get() here builds any of these twelve objects not built yet.
    this.registrationManagerProvider = scoped(() -> new RegistrationManager(contextProvider.get(),
        postOfficeProvider.get(), deviceInfoHelperProvider.get(), deviceIDHelperProvider.get(),
        brimevioLifecycleProvider.get(), brimevioConfigProvider.get(), topicManagerProvider.get(),
        taskSchedulerProvider.get(), applicationInfoHelperProvider.get(), courierLoungeProvider.get(),
        userCredentialsProvider.get(), brimevioStorageProvider.get()));
    // Building the handler context also builds the registration manager and, through it, most of
    // the graph.
    this.handlerContextProvider = scoped(() -> new HandlerContext(postOfficeProvider.get(),
        deliveryControllerProvider.get(), registrationManagerProvider.get(), topicControllerProvider.get(),
        brimevioConfigProvider.get(), applicationInfoHelperProvider.get()));
  }

  /** A per-component singleton of an object built directly from its constructor. */
  private static <T> Provider<T> scoped(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  /**
   * All providers are ready once the constructor returns; nothing is built until first asked for.
   */
  public CoreComponentImpl(Context context) {
    // The application context when the given one has it, so no activity is kept alive; otherwise
    // the given context itself.
    initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
  }

  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public AppManifest appManifest() {
    return appManifestProvider.get();
  }

  @Override
  public ApplicationInfoHelper applicationInfoHelper() {
    return applicationInfoHelperProvider.get();
  }

  @Override
  public BrimevioLifecycle brimevioLifecycle() {
    return brimevioLifecycleProvider.get();
  }

  @Override
  public BrimevioPrivacy brimevioPrivacy() {
    return brimevioPrivacyProvider.get();
  }

  @Override
  public BrimevioConfig config() {
    return brimevioConfigProvider.get();
  }

  @Override
  public CourierLounge courierLounge() {
    return courierLoungeProvider.get();
  }

  @Override
  public PostOffice postOffice() {
    return postOfficeProvider.get();
  }

  /** Not part of CoreComponent: what the core's handlers work with. */
  public HandlerContext handlerContext() {
    return handlerContextProvider.get();
  }

  public RegistrationManager registrationManager() {
    return registrationManagerProvider.get();
  }

  public MessageStore messageStore() {
    return messageStoreProvider.get();
  }

  @Override
  public DeviceInfoHelper deviceInfoHelper() {
    return deviceInfoHelperProvider.get();
  }

  @Override
  public GeoUtils geoUtils() {
    return geoUtilsProvider.get();
  }

  @Override
  public HttpUtils httpUtils() {
    return httpUtilsProvider.get();
  }

  @Override
  public BrimevioMoshi moshi() {
    return brimevioMoshiProvider.get();
  }

  @Override
  public NetworkInfoHelper networkInfoHelper() {
    return networkInfoHelperProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public BrimevioStorage storage() {
    return brimevioStorageProvider.get();
  }

  @Override
  public TaskScheduler taskScheduler() {
    return taskSchedulerProvider.get();
  }

  @Override
  public TelephonyManager telephonyManager() {
    // May be null; see TelephonyManagerFactory.
    return telephonyManagerProvider.get();
  }

  /**
   * Returns the instance it was built with on every get().
   */
  public static final class InstanceProvider<T> implements Provider<T> {
    private final T instance;

    public InstanceProvider(T instance) {
      this.instance = instance;
    }

    @Override
    public T get() {
      return instance;
    }
  }

  /**
   * Each factory builds a new object on every get(); the DoubleCheck around it keeps only the
   * first one.
   */
  public static final class AppManifestFactory implements Provider<AppManifest> {
    private final Provider<Context> contextProvider;

    public AppManifestFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
    }

    @Override
    public AppManifest get() {
      return new AppManifest(contextProvider.get());
    }
  }

  public static final class MoshiFactory implements Provider<BrimevioMoshi> {
    @Override
    public BrimevioMoshi get() {
      return new BrimevioMoshi();
    }
  }

  /**
   * The core's SharedPreferences are the file BrimevioStorage writes to.
   */
  public static final class SharedPreferencesFactory implements Provider<SharedPreferences> {
    private final Provider<BrimevioStorage> storageProvider;

    public SharedPreferencesFactory(Provider<BrimevioStorage> storageProvider) {
      this.storageProvider = storageProvider;
    }

    @Override
    public SharedPreferences get() {
      // Builds BrimevioStorage first if it has not been built yet.
      return storageProvider.get().getSharedPreferences();
    }
  }

  public static final class ConfigFactory implements Provider<BrimevioConfig> {
    private final Provider<Context> contextProvider;

    public ConfigFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
    }

    @Override
    public BrimevioConfig get() {
      return new BrimevioConfig(contextProvider.get());
    }
  }

  public static final class LifecycleFactory implements Provider<BrimevioLifecycle> {
    private final Provider<Context> contextProvider;

    public LifecycleFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
    }

    @Override
    public BrimevioLifecycle get() {
      return new BrimevioLifecycle(contextProvider.get());
    }
  }

  public static final class PrivacyFactory implements Provider<BrimevioPrivacy> {
    private final Provider<BrimevioStorage> storageProvider;

    private final Provider<AppManifest> appManifestProvider;

    public PrivacyFactory(Provider<BrimevioStorage> storageProvider,
        Provider<AppManifest> appManifestProvider) {
      this.storageProvider = storageProvider;
      this.appManifestProvider = appManifestProvider;
    }

    @Override
    public BrimevioPrivacy get() {
      return new BrimevioPrivacy(storageProvider.get(), appManifestProvider.get());
    }
  }

  /**
   * May give null (no telephony service); DoubleCheck caches the null too.
   */
  public static final class TelephonyManagerFactory implements Provider<TelephonyManager> {
    private final Provider<Context> contextProvider;

    public TelephonyManagerFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
    }

    @Override
    public TelephonyManager get() {
      // getSystemService returns null when there is no telephony service; the cast keeps that
      // null.
      return (TelephonyManager) contextProvider.get().getSystemService(Context.TELEPHONY_SERVICE);
    }
  }

  public static final class FusedLocationFactory implements Provider<FusedLocationProviderClient> {
    private final Provider<Context> contextProvider;

    public FusedLocationFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
    }

    @Override
    public FusedLocationProviderClient get() {
      // A Play services location client for the application context.
      return LocationServices.getFusedLocationProviderClient(contextProvider.get());
    }
  }

  public static final class TaskSchedulerFactory implements Provider<TaskScheduler> {
    private final Provider<Context> contextProvider;

    public TaskSchedulerFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
    }

    @Override
    public TaskScheduler get() {
      return new TaskScheduler(contextProvider.get());
    }
  }
}
