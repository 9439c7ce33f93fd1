/*
 * Dagger factory that makes a new HmsConfig from the app manifest on each get(); the HMS component
 * caches the result with DoubleCheck.
 */
package co.brimevio.plus.hms;

import co.brimevio.plus.AppManifest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmsConfigFactory implements Factory<HmsConfig> {
  public final Provider<AppManifest> manifest;

  public HmsConfigFactory(Provider<AppManifest> manifest) {
    this.manifest = manifest;
  }

  @Override
  public HmsConfig get() {
    return new HmsConfig(manifest.get());
  }
}
