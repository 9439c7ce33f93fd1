/*
 * Creates a GeofenceManager by reading the context and pending intent providers each time get()
 * runs, not when the factory is constructed.
 */
package co.brimevio.plus.hms.geofencing;

import android.app.PendingIntent;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the GeofenceManager, over the context and the geofence pending intent.
 */
public final class GeofenceManagerFactory implements Factory<GeofenceManager> {
  public final Provider<Context> context;

  public final Provider<PendingIntent> pendingIntent;

  public GeofenceManagerFactory(Provider<Context> context,
      Provider<PendingIntent> pendingIntent) {
    this.context = context;
    this.pendingIntent = pendingIntent;
  }

  @Override
  public GeofenceManager get() {
    // Each call builds a new manager; one instance is kept only if a caller memoises this factory.
    return new GeofenceManager(context.get(), pendingIntent.get());
  }
}
