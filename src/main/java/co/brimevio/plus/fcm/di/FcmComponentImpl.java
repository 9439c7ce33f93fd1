/*
 * Wires the FCM object graph on top of a CoreComponent. The constructor sets every provider once
 * in initProviders. The five values borrowed from the core component (context, manifest, storage,
 * post office, Moshi) go through small adapters that reject null. Every other provider is wrapped
 * in DoubleCheck, so its object is made on first use and then shared. Config feeds device info,
 * device info and storage feed the token store, and the messenger built from post office, Moshi
 * and device info feeds the handler and the courier. Getters return these shared objects, except
 * the sender and location helper, which are new on each call.
 */
package co.brimevio.plus.fcm.di;

import android.app.PendingIntent;
import android.content.Context;

import co.brimevio.plus.AppManifest;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.fcm.FcmCourier;
import co.brimevio.plus.fcm.FcmCourierFactory;
import co.brimevio.plus.fcm.FcmTokenStore;
import co.brimevio.plus.fcm.BrimevioFCM;
import co.brimevio.plus.fcm.FcmHandlerImpl;
import co.brimevio.plus.fcm.FcmTokenUpdaterFactory;
import co.brimevio.plus.fcm.FcmConfig;
import co.brimevio.plus.fcm.FcmConfigFactory;
import co.brimevio.plus.fcm.FcmMessenger;
import co.brimevio.plus.fcm.FcmMessengerFactory;
import co.brimevio.plus.fcm.FcmDeviceInfo;
import co.brimevio.plus.fcm.FcmDeviceInfoFactory;
import co.brimevio.plus.fcm.FcmLocationHelper;
import co.brimevio.plus.fcm.FcmSender;
import co.brimevio.plus.fcm.FcmTokenStoreFactory;
import co.brimevio.plus.fcm.BrimevioFcmFactory;
import co.brimevio.plus.fcm.location.FcmLocationTracker;
import co.brimevio.plus.fcm.location.FcmLocationTrackerFactory;
import co.brimevio.plus.fcm.notification.FcmGeofenceManager;
import co.brimevio.plus.fcm.notification.FcmGeofenceManagerFactory;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.BrimevioStorage;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FcmComponentImpl implements FcmComponent {
  /**
   * Not cached here: each get() asks the core component again, and a null answer throws from the
   * adapter.
   */
  public Provider<Context> context;

  public Provider<AppManifest> appManifest;

  public Provider<FcmConfig> fcmConfig;

  public Provider<FcmDeviceInfo> fcmDeviceInfo;

  public Provider<BrimevioStorage> storage;

  public Provider<FcmTokenStore> tokenStore;

  public Provider<PostOffice> postOffice;

  public Provider<BrimevioMoshi> moshi;

  public Provider<FcmMessenger> fcmMessenger;

  /**
   * Typed FcmHandlerImpl but built by FcmTokenUpdaterFactory; getFcmHandler and BrimevioFCM both
   * use this one cached instance.
   */
  public Provider<FcmHandlerImpl> fcmTokenUpdater;

  public Provider<BrimevioFCM> brimevioFcm;

  /**
   * The client comes from FcmLocationClientProvider using fcmModule and the context; it is cached,
   * so the tracker always sees the same client.
   */
  public Provider<FusedLocationProviderClient> locationClient;

  public Provider<FcmLocationTracker> locationTracker;

  public Provider<PendingIntent> pendingIntent;

  public Provider<FcmGeofenceManager> geofenceManager;

  public Provider<FcmCourier> courier;

  /**
   * No FCM object is built here, because the DoubleCheck wrappers call their factories only on the
   * first get(); all getters work as soon as this returns.
   */
  public FcmComponentImpl(FcmModule fcmModule, CoreComponent coreComponent) {
    initProviders(fcmModule, coreComponent);
  }

  /**
   * Order matters: each factory keeps the provider fields as they are when it is built. A field
   * must be assigned before any line that passes it on; moving the moshi line below the messenger
   * line, for example, would give FcmMessengerFactory a null provider that fails on its first
   * get().
   */
  public final void initProviders(final FcmModule fcmModule, final CoreComponent coreComponent) {
    // Plain adapters, not DoubleCheck, so every get() goes back to the core component.
    this.context = new FcmContextProvider(coreComponent);
    this.appManifest = new FcmAppManifestProvider(coreComponent);
    // One cached config from the manifest, shared by device info, the courier and getFcmConfig.
    this.fcmConfig = DoubleCheck.provider(new FcmConfigFactory(appManifest));
    this.fcmDeviceInfo = DoubleCheck.provider(new FcmDeviceInfoFactory(context, fcmConfig));
    this.storage = new FcmStorageProvider(coreComponent);
    // Built from device info and storage only; unlike the HMS token store, this one takes no
    // context.
    this.tokenStore =
        DoubleCheck.provider(new FcmTokenStoreFactory(fcmDeviceInfo, storage));
    this.postOffice = new FcmPostOfficeProvider(coreComponent);
    this.moshi = new FcmMoshiProvider(coreComponent);
    // Token updater, courier and BrimevioFCM all receive this same cached messenger instance.
    this.fcmMessenger =
        DoubleCheck.provider(new FcmMessengerFactory(postOffice, moshi, fcmDeviceInfo));
    this.fcmTokenUpdater =
        DoubleCheck.provider(new FcmTokenUpdaterFactory(tokenStore, fcmMessenger));
    // BrimevioFCM receives the cached handler and the same token store that the handler uses.
    this.brimevioFcm = DoubleCheck.provider(new BrimevioFcmFactory(fcmTokenUpdater, tokenStore));
    this.locationClient = DoubleCheck.provider(new FcmLocationClientProvider(fcmModule, context));
    // The tracker and its client are each made once, so getFcmLocationHelper always wraps the same
    // tracker.
    this.locationTracker =
        DoubleCheck.provider(new FcmLocationTrackerFactory(context, locationClient));
    // Cached pending intent from fcmModule; the geofence manager below is built around this single
    // intent.
    this.pendingIntent = DoubleCheck.provider(new FcmPendingIntentProvider(fcmModule, context));
    this.geofenceManager =
        DoubleCheck.provider(new FcmGeofenceManagerFactory(context, pendingIntent));
    // The courier gets five dependencies; all except Moshi are DoubleCheck-cached, so it shares
    // them with the handler and the sender.
    this.courier = DoubleCheck.provider(new FcmCourierFactory(
        fcmDeviceInfo, fcmMessenger, tokenStore, fcmConfig, moshi));

  }

  @Override
  public FcmLocationHelper getFcmLocationHelper() {
    // A new helper every call, but it wraps the shared tracker and geofence manager.
    return new FcmLocationHelper(locationTracker.get(), geofenceManager.get());
  }

  /**
   * Returns the cached handler, so repeated calls give the very object BrimevioFCM holds.
   */
  @Override
  public FcmHandlerImpl getFcmHandler() {
    return fcmTokenUpdater.get();
  }

  /**
   * A new sender on each call, built from the cached config, device info and token store; unlike
   * the HMS sender, it takes no context or location parts.
   */
  @Override
  public FcmSender getFcmSender() {
    return new FcmSender(fcmConfig.get(), fcmDeviceInfo.get(), tokenStore.get());
  }

  /**
   * This and the getters below return the cached instance, so every call yields the same object.
   */
  @Override
  public FcmGeofenceManager getFcmGeofenceManager() {
    return geofenceManager.get();
  }

  @Override
  public FcmCourier getFcmCourier() {
    return courier.get();
  }

  @Override
  public FcmConfig getFcmConfig() {
    return fcmConfig.get();
  }

  @Override
  public BrimevioFCM getBrimevioFcm() {
    return brimevioFcm.get();
  }

  /**
   * Turns a CoreComponent method into a Provider. checkNotNull throws a NullPointerException with
   * this message when the core returns null, so the failure surfaces at the first dependent get().
   */
  public static class FcmContextProvider implements Provider<Context> {
    public final CoreComponent coreComponent;

    public FcmContextProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same null-rejecting adapter as FcmContextProvider, here for the manifest.
   */
  public static class FcmAppManifestProvider implements Provider<AppManifest> {
    public final CoreComponent coreComponent;

    public FcmAppManifestProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AppManifest get() {
      return Preconditions.checkNotNull(coreComponent.appManifest(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for storage; only the token store reads it.
   */
  public static class FcmStorageProvider implements Provider<BrimevioStorage> {
    public final CoreComponent coreComponent;

    public FcmStorageProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioStorage get() {
      return Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for the post office, which feeds the messenger.
   */
  public static class FcmPostOfficeProvider implements Provider<PostOffice> {
    public final CoreComponent coreComponent;

    public FcmPostOfficeProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for Moshi, read by both the messenger and the courier.
   */
  public static class FcmMoshiProvider implements Provider<BrimevioMoshi> {
    public final CoreComponent coreComponent;

    public FcmMoshiProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioMoshi get() {
      return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
