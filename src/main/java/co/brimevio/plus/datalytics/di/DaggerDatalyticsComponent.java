/*
 * Builds the datalytics object graph on top of an already built CoreComponent, which supplies
 * every base dependency such as context, storage, config, Moshi and the helper utilities. The
 * constructor runs initialize, which links small adapter providers around the core into factory
 * chains. Only two of those chains cache their result: the app info source and the datalytics
 * core. So every DatalyticsData, data sync and collection task made by one component instance
 * shares one core. The create methods build fresh objects on each call, and most of their
 * arguments are read straight from the core with a non-null check.
 */
package co.brimevio.plus.datalytics.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioPrivacy;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.datalytics.DatalyticsCore;
import co.brimevio.plus.datalytics.DatalyticsCoreImpl;
import co.brimevio.plus.datalytics.DatalyticsData;
import co.brimevio.plus.datalytics.DatalyticsDataSync;
import co.brimevio.plus.datalytics.DatalyticsScheduler;
import co.brimevio.plus.datalytics.api.DatalyticsApiClient;
import co.brimevio.plus.datalytics.api.DatalyticsSender;
import co.brimevio.plus.datalytics.collect.AppInfoPrefsCollector;
import co.brimevio.plus.datalytics.collect.AppInfoPrefsFactory;
import co.brimevio.plus.datalytics.collect.AppInfoSource;
import co.brimevio.plus.datalytics.collect.DeviceCollector;
import co.brimevio.plus.datalytics.collect.DeviceCollectorFactory;
import co.brimevio.plus.datalytics.collect.GeoCollector;
import co.brimevio.plus.datalytics.collect.GeoCollectorFactory;
import co.brimevio.plus.datalytics.collect.InfoCollector;
import co.brimevio.plus.datalytics.collect.NetworkCollector;
import co.brimevio.plus.datalytics.collect.NetworkCollectorFactory;
import co.brimevio.plus.datalytics.collect.PrivacyCollectorFactory;
import co.brimevio.plus.datalytics.collect.SimInfoCollector;
import co.brimevio.plus.datalytics.collect.TelephonyCollectorFactory;
import co.brimevio.plus.datalytics.collect.TelephonyFactory;
import co.brimevio.plus.datalytics.collector.DatalyticsCollector;
import co.brimevio.plus.datalytics.poster.DatalyticsPoster;
import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.DeviceInfoHelper;
import co.brimevio.plus.utils.GeoUtils;
import co.brimevio.plus.utils.HttpUtils;
import co.brimevio.plus.utils.NetworkInfoHelper;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerDatalyticsComponent implements DatalyticsComponent {
  /**
   * Every adapter provider and create method reads from this core component, and it is never
   * replaced after construction.
   */
  public final CoreComponent component;

  /**
   * These provider fields stay null until initialize runs, so calling a create method or the core
   * provider before then would throw a NullPointerException.
   */
  public Provider<PostOffice> postOfficeProvider;

  public Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public Provider<HttpUtils> httpUtilsProvider;

  public Provider<BrimevioMoshi> brimevioMoshiProvider;

  public Provider<BrimevioPrivacy> brimevioPrivacyProvider;

  public Provider<BrimevioConfig> brimevioConfigProvider;

  /**
   * Declared as InfoCollector but filled by PrivacyCollectorFactory. It is not wrapped in
   * DoubleCheck, so any reuse of instances depends on that factory alone.
   */
  public Provider<InfoCollector> infoCollectorProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<AppInfoPrefsCollector> appInfoPrefsCollectorProvider;

  public Provider<Context> contextProvider;

  /**
   * The adapter behind this field is the only one that skips the null check, so get may hand a
   * null TelephonyManager to the factories that take it.
   */
  public Provider<TelephonyManager> telephonyManagerProvider;

  public Provider<AppManifest> appManifestProvider;

  /**
   * Scoped through DoubleCheck in initialize. The same instance is returned to the core chain and
   * to createDatalytics.
   */
  public Provider<AppInfoSource> appInfoSourceProvider;

  public Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  public Provider<DeviceCollector> deviceCollectorProvider;

  public Provider<NetworkInfoHelper> networkInfoHelperProvider;

  public Provider<DatalyticsApiClient> datalyticsApiClientProvider;

  public Provider<GeoUtils> geoUtilsProvider;

  public Provider<NetworkCollector> networkCollectorProvider;

  public Provider<SimInfoCollector> simInfoCollectorProvider;

  public Provider<GeoCollector> geoCollectorProvider;

  public Provider<BrimevioStorage> storageProvider;

  /**
   * Scoped core, shared by createDatalytics, createDatalyticsDataSync (and so
   * createDatalyticsPoster) and injectCollectionTask within this component instance.
   */
  public Provider<DatalyticsCore> datalyticsCoreProvider;

  /**
   * The field must be assigned first: the create methods read component directly, while initialize
   * only passes the parameter to the adapters.
   */
  public DaggerDatalyticsComponent(CoreComponent coreComponentParam) {
    this.component = coreComponentParam;
    initialize(coreComponentParam);

  }

  /**
   * Returns a new sync on every call, holding the shared core, a brand-new scheduler and the
   * config. A null config throws a NullPointerException with the given message before the sync is
   * built.
   */
  public final DatalyticsDataSync createDatalyticsDataSync() {
    return new DatalyticsDataSync(datalyticsCoreProvider.get(), createDatalyticsScheduler(), Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Order matters because each factory stores the provider field values as they are at
   * construction time. If, for example, the DatalyticsSender line ran before httpUtilsProvider was
   * assigned, that factory would keep a null provider and fail later when used. Each dependency is
   * therefore assigned above the line that first passes it.
   */
  public final void initialize(final CoreComponent coreComponentParam) {
    this.postOfficeProvider = new PostOfficeProvider(coreComponentParam);
    this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(coreComponentParam);
    this.httpUtilsProvider = new HttpUtilsProvider(coreComponentParam);
    this.brimevioMoshiProvider = new BrimevioMoshiProvider(coreComponentParam);
    this.brimevioPrivacyProvider = new BrimevioPrivacyProvider(coreComponentParam);
    this.brimevioConfigProvider = new BrimevioConfigProvider(coreComponentParam);
    this.infoCollectorProvider = new PrivacyCollectorFactory(applicationInfoHelperProvider, httpUtilsProvider, brimevioMoshiProvider, brimevioPrivacyProvider, brimevioConfigProvider);
    this.sharedPreferencesProvider = new SharedPreferencesProvider(coreComponentParam);
    this.appInfoPrefsCollectorProvider = new AppInfoPrefsFactory(applicationInfoHelperProvider, sharedPreferencesProvider);
    this.contextProvider = new ContextProvider(coreComponentParam);
    this.telephonyManagerProvider = new TelephonyManagerProvider(coreComponentParam);
    this.appManifestProvider = new AppManifestProvider(coreComponentParam);
    // DoubleCheck builds the value on the first get and returns that same object on every later
    // get from this component. TelephonyFactory's own get runs at most once here.
    this.appInfoSourceProvider = DoubleCheck.provider(new TelephonyFactory(contextProvider, telephonyManagerProvider, appManifestProvider));
    this.deviceInfoHelperProvider = new DeviceInfoHelperProvider(coreComponentParam);
    this.deviceCollectorProvider = new DeviceCollectorFactory(deviceInfoHelperProvider);
    this.networkInfoHelperProvider = new NetworkInfoHelperProvider(coreComponentParam);
    // This API client provider is unscoped and feeds only the network collector factory.
    // createDatalytics builds its own client with new instead.
    this.datalyticsApiClientProvider = new DatalyticsSender(brimevioMoshiProvider, httpUtilsProvider, brimevioConfigProvider);
    this.geoUtilsProvider = new GeoUtilsProvider(coreComponentParam);
    this.networkCollectorProvider = new NetworkCollectorFactory(networkInfoHelperProvider, datalyticsApiClientProvider, geoUtilsProvider, applicationInfoHelperProvider);
    this.simInfoCollectorProvider = new TelephonyCollectorFactory(contextProvider, telephonyManagerProvider, deviceInfoHelperProvider, applicationInfoHelperProvider);
    this.geoCollectorProvider = new GeoCollectorFactory(contextProvider, geoUtilsProvider, networkInfoHelperProvider, appManifestProvider);
    this.storageProvider = new StorageProvider(coreComponentParam);
    // The object given to DoubleCheck.provider serves as the provider whose get builds the core.
    // Wrapping it means the nine providers are drawn on only when the core is first requested, and
    // only once per component.
    this.datalyticsCoreProvider = DoubleCheck.provider(new DatalyticsCoreImpl(postOfficeProvider, infoCollectorProvider, appInfoPrefsCollectorProvider, appInfoSourceProvider, deviceCollectorProvider, networkCollectorProvider, simInfoCollectorProvider, geoCollectorProvider, storageProvider));
  }

  @Override
  public DatalyticsData createDatalytics() {
    // Arguments are evaluated left to right, so the first null core dependency throws before
    // anything is constructed, though sync and collector work placed later is never reached. The
    // device, SIM, network and geo collectors here are made with new, so they are separate objects
    // from whatever the shared core got through its own providers. One call creates two
    // schedulers: one inside the new data sync and one passed as the last argument. The telephony
    // manager is passed unchecked and may be null.
    return new DatalyticsData(Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.storage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method"), datalyticsCoreProvider.get(), Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method"), createDatalyticsDataSync(), appInfoSourceProvider.get(), new DeviceCollector(Preconditions.checkNotNull(component.deviceInfoHelper(), "Cannot return null from a non-@Nullable component method")), new SimInfoCollector(Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method"), component.telephonyManager(), Preconditions.checkNotNull(component.deviceInfoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method")), new NetworkCollector(Preconditions.checkNotNull(component.networkInfoHelper(), "Cannot return null from a non-@Nullable component method"), new DatalyticsApiClient(Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.httpUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method")), Preconditions.checkNotNull(component.geoUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method")), new GeoCollector(Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.geoUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.networkInfoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.appManifest(), "Cannot return null from a non-@Nullable component method")), createDatalyticsCollector(), createDatalyticsScheduler());
  }

  @Override
  public DatalyticsCollector createDatalyticsCollector() {
    // Returns a new collector on each call. All five arguments come from the core with non-null
    // checks, so nothing here is shared through a scoped provider of this component.
    return new DatalyticsCollector(Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.postOffice(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.taskScheduler(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.storage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public BrimevioLifecycle getBrimevioLifecycle() {
    // Pure pass-through to the core. A null result throws a NullPointerException rather than being
    // returned.
    return Preconditions.checkNotNull(component.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BrimevioPrivacy getBrimevioPrivacy() {
    // Returns the same object the core gives, so the privacy instance here matches what
    // BrimevioPrivacyProvider feeds to the info collector factory as long as the core returns a
    // stable instance.
    return Preconditions.checkNotNull(component.brimevioPrivacy(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PostOffice getPostOffice() {
    // Pass-through with a null check, so it yields whatever the core component returns for
    // postOffice, just as PostOfficeProvider does.
    return Preconditions.checkNotNull(component.postOffice(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public DatalyticsPoster createDatalyticsPoster() {
    // Each poster gets its own new sync and collector. Two posters therefore share only the scoped
    // core reached through their syncs.
    return new DatalyticsPoster(Preconditions.checkNotNull(component.postOffice(), "Cannot return null from a non-@Nullable component method"), createDatalyticsDataSync(), createDatalyticsCollector());
  }

  /**
   * Not marked as an override. Like the getters above, it forwards the core's Moshi wrapper and
   * throws on null.
   */
  public BrimevioMoshi getBrimevioMoshi() {
    return Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public DatalyticsScheduler createDatalyticsScheduler() {
    // Takes no scoped state, so two calls give two independent schedulers built over the same
    // config and task scheduler from the core.
    return new DatalyticsScheduler(Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(component.taskScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Fills the fields of a task created outside this component. datalyticsCore is the shared
   * scoped core, so the task drives the same collectors as DatalyticsData.
   */
  @Override
  public void injectCollectionTask(DatalyticsCollectionTask task) {
    // Config is looked up anew on each injection. A task that reads these fields before this
    // method is called will see whatever values they held before.
    task.brimevioConfig = Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method");
    // The first injection may trigger construction of the shared core if nothing has requested it
    // yet.
    task.datalyticsCore = datalyticsCoreProvider.get();
  }

  /**
   * Adapts one core accessor to the Provider interface. get asks the core again on each call and
   * caches nothing, so any reuse depends on the core component.
   */
  public static class PostOfficeProvider implements Provider<PostOffice> {
    public final CoreComponent component;

    public PostOfficeProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(component.postOffice(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern. Its provider instance feeds four factories in initialize: privacy, app
   * info prefs, network and SIM info.
   */
  public static class ApplicationInfoHelperProvider implements Provider<ApplicationInfoHelper> {
    public final CoreComponent component;

    public ApplicationInfoHelperProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public ApplicationInfoHelper get() {
      return Preconditions.checkNotNull(component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class HttpUtilsProvider implements Provider<HttpUtils> {
    public final CoreComponent component;

    public HttpUtilsProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public HttpUtils get() {
      return Preconditions.checkNotNull(component.httpUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioMoshiProvider implements Provider<BrimevioMoshi> {
    public final CoreComponent component;

    public BrimevioMoshiProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public BrimevioMoshi get() {
      return Preconditions.checkNotNull(component.moshi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioPrivacyProvider implements Provider<BrimevioPrivacy> {
    public final CoreComponent component;

    public BrimevioPrivacyProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public BrimevioPrivacy get() {
      return Preconditions.checkNotNull(component.brimevioPrivacy(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioConfigProvider implements Provider<BrimevioConfig> {
    public final CoreComponent component;

    public BrimevioConfigProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public BrimevioConfig get() {
      return Preconditions.checkNotNull(component.config(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for SharedPreferences. Only the app info prefs factory receives it.
   */
  public static class SharedPreferencesProvider implements Provider<SharedPreferences> {
    public final CoreComponent component;

    public SharedPreferencesProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(component.sharedPreferences(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class ContextProvider implements Provider<Context> {
    public final CoreComponent component;

    public ContextProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(component.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for TelephonyManager. The provider instance built from it is passed to
   * TelephonyFactory and TelephonyCollectorFactory.
   */
  public static class TelephonyManagerProvider implements Provider<TelephonyManager> {
    public final CoreComponent component;

    public TelephonyManagerProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public TelephonyManager get() {
      // Returned without Preconditions, so a null from the core reaches both telephony factories
      // unchanged.
      return component.telephonyManager();
    }
  }

  /**
   * Adapter for AppManifest. It feeds TelephonyFactory and GeoCollectorFactory, and null is
   * rejected at get.
   */
  public static class AppManifestProvider implements Provider<AppManifest> {
    public final CoreComponent component;

    public AppManifestProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public AppManifest get() {
      return Preconditions.checkNotNull(component.appManifest(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class DeviceInfoHelperProvider implements Provider<DeviceInfoHelper> {
    public final CoreComponent component;

    public DeviceInfoHelperProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public DeviceInfoHelper get() {
      return Preconditions.checkNotNull(component.deviceInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class NetworkInfoHelperProvider implements Provider<NetworkInfoHelper> {
    public final CoreComponent component;

    public NetworkInfoHelperProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public NetworkInfoHelper get() {
      return Preconditions.checkNotNull(component.networkInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for GeoUtils. It is shared by the network and geo collector factories.
   */
  public static class GeoUtilsProvider implements Provider<GeoUtils> {
    public final CoreComponent component;

    public GeoUtilsProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public GeoUtils get() {
      return Preconditions.checkNotNull(component.geoUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for storage. It is used only as the last argument of the scoped core chain, while
   * createDatalytics and createDatalyticsCollector read storage directly.
   */
  public static class StorageProvider implements Provider<BrimevioStorage> {
    public final CoreComponent component;

    public StorageProvider(CoreComponent component) {
      this.component = component;
    }

    @Override
    public BrimevioStorage get() {
      return Preconditions.checkNotNull(component.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
