/*
 * Dagger factory that builds HmsDeviceInfo from a context and the HMS config; each get() makes a
 * new object unless the caller caches it.
 */
package co.brimevio.plus.hms;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmsDeviceInfoFactory implements Factory<HmsDeviceInfo> {
  public final Provider<Context> context;

  public final Provider<HmsConfig> config;

  public HmsDeviceInfoFactory(Provider<Context> context, Provider<HmsConfig> config) {
    this.context = context;
    this.config = config;
  }

  @Override
  public HmsDeviceInfo get() {
    return new HmsDeviceInfo(context.get(), config.get());
  }
}
