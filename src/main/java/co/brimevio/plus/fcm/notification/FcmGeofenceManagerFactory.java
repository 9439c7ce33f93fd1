package co.brimevio.plus.fcm.notification;

import android.app.PendingIntent;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get() makes a new geofence manager. The component wraps it in
 * DoubleCheck to share one instance.
 */
public final class FcmGeofenceManagerFactory implements Factory<FcmGeofenceManager> {
  /**
   * Both providers are resolved on every get(), not when the factory is built.
   */
  public final Provider<Context> context;

  public final Provider<PendingIntent> pendingIntent;

  public FcmGeofenceManagerFactory(Provider<Context> context,
      Provider<PendingIntent> pendingIntent) {
    this.context = context;
    this.pendingIntent = pendingIntent;
  }

  @Override
  public FcmGeofenceManager get() {
    // A new manager per call; two calls without the DoubleCheck wrapper give two managers with
    // separate relays.
    return new FcmGeofenceManager(context.get(), pendingIntent.get());
  }
}
