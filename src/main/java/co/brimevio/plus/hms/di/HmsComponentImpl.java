/*
 * Wires the HMS object graph on top of a CoreComponent. Five values from the core component go
 * through null-rejecting adapters. Config, device info, token store, messenger, updater,
 * BrimevioHMS, location client, location provider, pending intent, geofence manager and courier
 * are DoubleCheck-cached, so each is made once on first use. The location client and pending
 * intent come from the HmsLocationModule, and the location provider and geofence manager build on
 * them. Getters return the cached objects, while hmsSender and hmsLocationHelper build new
 * wrappers on each call from the shared pieces.
 */
package co.brimevio.plus.hms.di;

import android.app.PendingIntent;
import android.content.Context;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.hms.HmsCourier;
import co.brimevio.plus.hms.HmsCourierFactory;
import co.brimevio.plus.hms.HmsTokenStore;
import co.brimevio.plus.hms.BrimevioHMS;
import co.brimevio.plus.hms.HmsTokenUpdater;
import co.brimevio.plus.hms.HmsTokenUpdaterFactory;
import co.brimevio.plus.hms.HmsConfig;
import co.brimevio.plus.hms.HmsConfigFactory;
import co.brimevio.plus.hms.HmsMessenger;
import co.brimevio.plus.hms.HmsMessengerFactory;
import co.brimevio.plus.hms.HmsDeviceInfo;
import co.brimevio.plus.hms.HmsDeviceInfoFactory;
import co.brimevio.plus.hms.HmsLocationHelper;
import co.brimevio.plus.hms.HmsSender;
import co.brimevio.plus.hms.HmsTokenStoreFactory;
import co.brimevio.plus.hms.BrimevioHmsFactory;
import co.brimevio.plus.hms.services.LocationProvider;
import co.brimevio.plus.hms.services.LocationProviderFactory;
import co.brimevio.plus.hms.geofencing.GeofenceManager;
import co.brimevio.plus.hms.geofencing.GeofenceManagerFactory;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.BrimevioStorage;

import com.huawei.hms.location.FusedLocationProviderClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HmsComponentImpl implements HmsComponent {
  /**
   * Adapter provider that is not cached, so each get() queries the core component again.
   */
  public Provider<Context> context;

  public Provider<AppManifest> appManifest;

  public Provider<HmsConfig> hmsConfig;

  public Provider<HmsDeviceInfo> hmsDeviceInfo;

  public Provider<BrimevioStorage> storage;

  public Provider<HmsTokenStore> tokenStore;

  public Provider<PostOffice> postOffice;

  public Provider<BrimevioMoshi> moshi;

  public Provider<HmsMessenger> hmsMessenger;

  /**
   * The cached updater; hmsTokenUpdater() and BrimevioHMS both hold this one instance.
   */
  public Provider<HmsTokenUpdater> hmsTokenUpdater;

  public Provider<BrimevioHMS> brimevioHms;

  /**
   * Location client typed to the HMS location library, not to the Google Play services client.
   */
  public Provider<FusedLocationProviderClient> locationClient;

  public Provider<LocationProvider> locationProvider;

  public Provider<PendingIntent> pendingIntent;

  public Provider<GeofenceManager> geofenceManager;

  public Provider<HmsCourier> courier;

  /**
   * Kept so hmsSender can read the context directly rather than through the context
   * provider.
   */
  public final CoreComponent coreComponent;

  /**
   * initProviders gets the core component as a parameter, so it does not depend on the field being
   * set first.
   */
  public HmsComponentImpl(HmsLocationModule locationModule, CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
    initProviders(locationModule, coreComponent);
  }

  /**
   * Order matters: each factory keeps the provider fields as they are when it is built. A field
   * must be assigned before any line that passes it on, or that factory holds null and fails on
   * its first get().
   */
  public final void initProviders(final HmsLocationModule locationModule,
      final CoreComponent coreComponent) {
    // Plain adapters: every get() delegates to the core component and throws if it returns null.
    this.context = new HmsContextProvider(coreComponent);
    this.appManifest = new HmsAppManifestProvider(coreComponent);
    // One cached config from the manifest; device info, the courier and hmsSender all read it.
    this.hmsConfig = DoubleCheck.provider(new HmsConfigFactory(appManifest));
    this.hmsDeviceInfo = DoubleCheck.provider(new HmsDeviceInfoFactory(context, hmsConfig));
    this.storage = new HmsStorageProvider(coreComponent);
    // Built from the context, the cached device info and storage, so the updater, BrimevioHMS,
    // courier and sender share one store.
    this.tokenStore =
        DoubleCheck.provider(new HmsTokenStoreFactory(context, hmsDeviceInfo, storage));
    this.postOffice = new HmsPostOfficeProvider(coreComponent);
    this.moshi = new HmsMoshiProvider(coreComponent);
    this.hmsMessenger =
        DoubleCheck.provider(new HmsMessengerFactory(postOffice, moshi, hmsDeviceInfo));
    // Updater made from the shared token store and messenger, cached for hmsTokenUpdater() and
    // BrimevioHMS.
    this.hmsTokenUpdater =
        DoubleCheck.provider(new HmsTokenUpdaterFactory(tokenStore, hmsMessenger));
    this.brimevioHms =
        DoubleCheck.provider(new BrimevioHmsFactory(hmsTokenUpdater, tokenStore));
    // Client and pending intent come from locationModule with the context; both are cached, so the
    // location provider and geofence manager wrap the same ones.
    this.locationClient =
            DoubleCheck.provider(new FusedLocationClientFactory(locationModule, context));
    this.locationProvider =
            DoubleCheck.provider(new LocationProviderFactory(context, locationClient));
    this.pendingIntent =
            DoubleCheck.provider(new GeofencePendingIntentFactory(locationModule, context));
    // geofenceManager() and both location helpers share this one instance.
    this.geofenceManager =
            DoubleCheck.provider(new GeofenceManagerFactory(context, pendingIntent));
    // Courier from five dependencies, all cached except Moshi, which the adapter fetches again
    // from the core component.
    this.courier =
        DoubleCheck.provider(new HmsCourierFactory(hmsDeviceInfo, hmsMessenger, tokenStore,
            hmsConfig, moshi));

  }

  /**
   * Returns the cached updater, the same one BrimevioHMS was built with.
   */
  @Override
  public HmsTokenUpdater hmsTokenUpdater() {
    return hmsTokenUpdater.get();
  }

  @Override
  public HmsSender hmsSender() {
    // Each call builds a new sender and a new location helper, but reuses the cached config,
    // device info, token store, location provider, geofence manager and location client. A null
    // context throws here.
    return new HmsSender(
            Preconditions.checkNotNull(coreComponent.context(),
                "Cannot return null from a non-@Nullable component method"),
            hmsConfig.get(),
            hmsDeviceInfo.get(),
            tokenStore.get(),
            new HmsLocationHelper(locationProvider.get(), geofenceManager.get()),
            locationClient.get());
  }

  /**
   * Returns the cached courier, so each call yields the same instance.
   */
  @Override
  public HmsCourier hmsCourier() {
    return courier.get();
  }

  @Override
  public HmsLocationHelper hmsLocationHelper() {
    // A new helper per call, wrapping the shared location provider and geofence manager.
    return new HmsLocationHelper(locationProvider.get(), geofenceManager.get());
  }

  /**
   * Returns the shared manager that hmsSender and hmsLocationHelper also wrap.
   */
  @Override
  public GeofenceManager geofenceManager() { return geofenceManager.get(); }

  /**
   * Cached BrimevioHMS holding the shared updater and token store.
   */
  @Override
  public BrimevioHMS brimevioHms() {
    return brimevioHms.get();
  }

  /**
   * Turns coreComponent.context() into a Provider; checkNotNull throws a NullPointerException with
   * the message below when the core returns null.
   */
  public static class HmsContextProvider implements Provider<Context> {
    public final CoreComponent coreComponent;

    public HmsContextProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same null-rejecting adapter, for the manifest that feeds the HMS config.
   */
  public static class HmsAppManifestProvider implements Provider<AppManifest> {
    public final CoreComponent coreComponent;

    public HmsAppManifestProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AppManifest get() {
      return Preconditions.checkNotNull(coreComponent.appManifest(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for storage, read only by the token store.
   */
  public static class HmsStorageProvider implements Provider<BrimevioStorage> {
    public final CoreComponent coreComponent;

    public HmsStorageProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioStorage get() {
      return Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for the post office, which the messenger uses.
   */
  public static class HmsPostOfficeProvider implements Provider<PostOffice> {
    public final CoreComponent coreComponent;

    public HmsPostOfficeProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for Moshi, read by the messenger and the courier.
   */
  public static class HmsMoshiProvider implements Provider<BrimevioMoshi> {
    public final CoreComponent coreComponent;

    public HmsMoshiProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioMoshi get() {
      return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
