/*
 * Creates a LocationProvider from the context and the HMS fused location client, both read from
 * their providers only when get() runs.
 */
package co.brimevio.plus.hms.services;

import android.content.Context;

import com.huawei.hms.location.FusedLocationProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for the LocationProvider, over the context and the location client.
 */
public final class LocationProviderFactory implements Factory<LocationProvider> {
  public final Provider<Context> context;

  public final Provider<FusedLocationProviderClient> locationClient;

  public LocationProviderFactory(Provider<Context> context,
      Provider<FusedLocationProviderClient> locationClient) {
    this.context = context;
    this.locationClient = locationClient;
  }

  @Override
  public LocationProvider get() {
    // Nothing is cached here: every call asks both providers again and returns a new
    // LocationProvider.
    return new LocationProvider(context.get(), locationClient.get());
  }
}
