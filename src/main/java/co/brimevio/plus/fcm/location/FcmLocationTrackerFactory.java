/*
 * Dagger factory that builds an FcmLocationTracker from a context and a fused location client,
 * each read from its provider when get() runs.
 */
package co.brimevio.plus.fcm.location;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmLocationTrackerFactory implements Factory<FcmLocationTracker> {
  public final Provider<Context> context;

  public final Provider<FusedLocationProviderClient> locationClient;

  public FcmLocationTrackerFactory(Provider<Context> context,
      Provider<FusedLocationProviderClient> locationClient) {
    this.context = context;
    this.locationClient = locationClient;
  }

  /**
   * Creates a new tracker on every call; the FCM component wraps this factory in DoubleCheck so
   * that only one tracker is made.
   */
  @Override
  public FcmLocationTracker get() {
    return new FcmLocationTracker(context.get(), locationClient.get());
  }
}
