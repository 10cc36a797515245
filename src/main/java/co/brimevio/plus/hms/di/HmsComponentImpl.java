/*
 * Wires the HMS services of the component from a CoreComponent. Context, manifest, storage, post
 * office and Moshi are fetched from the core on each request, while the HMS-specific objects are
 * built by factories and cached. The constructor runs initialize once, which fills every Provider
 * field in dependency order. The four getters then call get() on those fields, so the first call
 * to any getter lazily builds the chain it needs. Cached objects live in this instance, so two
 * HmsComponentImpl built from the same core hold separate clients, stores, registries and
 * couriers.
 */
package co.brimevio.plus.hms.di;

import android.content.Context;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.hms.HmsClient;
import co.brimevio.plus.hms.HmsConfigStore;
import co.brimevio.plus.hms.HmsCourier;
import co.brimevio.plus.hms.HmsCourierFactory_Factory;
import co.brimevio.plus.hms.HmsManifestReader_Factory;
import co.brimevio.plus.hms.HmsRegistrationHandler_Factory;
import co.brimevio.plus.hms.HmsRegistrationStore_Factory;
import co.brimevio.plus.hms.HmsRegistry;
import co.brimevio.plus.hms.HmsServiceFactory_Factory;
import co.brimevio.plus.hms.HmsStateBundle;
import co.brimevio.plus.hms.HmsTokenCoordinator_Factory;
import co.brimevio.plus.hms.HmsTokenProvider;
import co.brimevio.plus.hms.HmsTokenStore;
import co.brimevio.plus.hms.HmsTokenStoreFactory_Factory;
import co.brimevio.plus.hms.BrimevioHMS;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HmsComponentImpl implements HmsComponent {
  /**
   * Each Provider field stays null until initialize assigns it.
   */
  public Provider<HmsTokenProvider> hmsTokenProviderProvider;

  public Provider<HmsCourier> hmsCourierProvider;

  public Provider<BrimevioHMS> brimevioHMSProvider;

  public Provider<Context> contextProvider;

  public Provider<AppManifest> appManifestProvider;

  public Provider<HmsClient> hmsClientProvider;

  public Provider<HmsConfigStore> hmsConfigStoreProvider;

  public Provider<BrimevioStorage> brimevioStorageProvider;

  public Provider<HmsTokenStore> hmsTokenStoreProvider;

  public Provider<PostOffice> postOfficeProvider;

  public Provider<BrimevioMoshi> moshiProvider;

  public Provider<HmsRegistry> hmsRegistryProvider;

  // Builds the provider graph; shared instances are wrapped in DoubleCheck.
  @SuppressWarnings("unchecked")
  public final void initialize(final CoreComponent coreComponentParam) {
    // The core-backed providers are not cached, so every get() on them calls into the
    // CoreComponent again.
    this.contextProvider = new ContextProvider(coreComponentParam);
    this.appManifestProvider = new AppManifestProvider(coreComponentParam);
    // DoubleCheck makes this a lazy per-component singleton, so every consumer shares the same
    // HmsClient.
    this.hmsClientProvider = DoubleCheck.provider(new HmsManifestReader_Factory(appManifestProvider));
    // Each factory receives the provider objects as they stand at this point, so a field must be
    // assigned before any later line passes it on; moving this line above hmsClientProvider would
    // pass null in place of the client provider.
    this.hmsConfigStoreProvider = DoubleCheck.provider(new HmsRegistrationStore_Factory(contextProvider, hmsClientProvider));
    this.brimevioStorageProvider = new StorageProvider(coreComponentParam);
    // Depends on the shared config store, so the config store line must run first.
    this.hmsTokenStoreProvider = DoubleCheck.provider(new HmsTokenStoreFactory_Factory(contextProvider, hmsConfigStoreProvider, brimevioStorageProvider));
    this.postOfficeProvider = new PostOfficeProvider(coreComponentParam);
    this.moshiProvider = new MoshiProvider(coreComponentParam);
    // The registry shares the single config store with the token store and courier, so all of
    // them see the same HMS availability.
    this.hmsRegistryProvider = DoubleCheck.provider(new HmsRegistrationHandler_Factory(postOfficeProvider, moshiProvider, hmsConfigStoreProvider));
    // The token provider and, on the next line, the BrimevioHMS object reuse the single token
    // store and registry instances held by this component.
    this.hmsTokenProviderProvider = DoubleCheck.provider(new HmsTokenCoordinator_Factory(hmsTokenStoreProvider, hmsRegistryProvider));
    this.brimevioHMSProvider = DoubleCheck.provider(new HmsServiceFactory_Factory(hmsTokenProviderProvider, hmsTokenStoreProvider));
    // The first get() on the courier also creates any of the config store, registry, token store
    // and client that have not been built yet.
    this.hmsCourierProvider = DoubleCheck.provider(new HmsCourierFactory_Factory(hmsConfigStoreProvider, hmsRegistryProvider, hmsTokenStoreProvider, hmsClientProvider, moshiProvider));
  }

  public HmsComponentImpl(CoreComponent coreComponentParam) {

    // Calling initialize again later would replace every field with new DoubleCheck wrappers, so
    // subsequent getters would build fresh instances instead of returning the earlier ones.
    initialize(coreComponentParam);


  }

  @Override
  public HmsTokenProvider getHmsTokenProvider() {
    // Returns the same cached instance on every call; it is built on the first call.
    return hmsTokenProviderProvider.get();
  }

  @Override
  public HmsStateBundle getHmsStateBundle() {
    // A new bundle is made on each call, but its three parts come from DoubleCheck providers, so
    // any two bundles hold the same client, config store and token store.
    return new HmsStateBundle(hmsClientProvider.get(), hmsConfigStoreProvider.get(), hmsTokenStoreProvider.get());
  }

  @Override
  public HmsCourier getHmsCourier() {
    return hmsCourierProvider.get();
  }

  @Override
  public BrimevioHMS getBrimevioHms() {
    return brimevioHMSProvider.get();
  }

  /**
   * Adapts CoreComponent.appManifest() to a Provider; the four classes below do the same for
   * context, storage, post office and Moshi.
   */
  public static class AppManifestProvider implements Provider<AppManifest> {
    public final CoreComponent coreComponent;

    public AppManifestProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AppManifest get() {
      // checkNotNull throws a NullPointerException with this message if the core returns null, so
      // a missing dependency surfaces at the first get() instead of later inside an HMS object.
      return Preconditions.checkNotNull(coreComponent.appManifest(), "Cannot return null from a non-@Nullable component method");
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

  public static class StorageProvider implements Provider<BrimevioStorage> {
    public final CoreComponent coreComponent;

    public StorageProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioStorage get() {
      return Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }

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

  public static class MoshiProvider implements Provider<BrimevioMoshi> {
    public final CoreComponent coreComponent;

    public MoshiProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioMoshi get() {
      return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
