package co.brimevio.plus.fcm;

import co.brimevio.plus.AppManifest;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building FcmConfig from its providers, read on each get().
 */
public final class FcmConfigFactory implements Factory<FcmConfig> {
  public final Provider<AppManifest> appManifest;

  public FcmConfigFactory(Provider<AppManifest> appManifest) {
    this.appManifest = appManifest;
  }

  @Override
  public FcmConfig get() {
    // A new FcmConfig is built per call. It reads the manifest on each senderId access, not here.
    return new FcmConfig(appManifest.get());
  }
}
