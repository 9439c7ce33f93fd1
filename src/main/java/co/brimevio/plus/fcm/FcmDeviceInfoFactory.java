/*
 * Each get() builds a new FcmDeviceInfo from the context and FcmConfig its providers return; the
 * result reads the sender id afresh through that config on every availability check.
 */
package co.brimevio.plus.fcm;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building FcmDeviceInfo from its providers, read on each get().
 */
public final class FcmDeviceInfoFactory implements Factory<FcmDeviceInfo> {
  public final Provider<Context> context;

  public final Provider<FcmConfig> fcmConfig;

  public FcmDeviceInfoFactory(Provider<Context> context, Provider<FcmConfig> fcmConfig) {
    this.context = context;
    this.fcmConfig = fcmConfig;
  }

  @Override
  public FcmDeviceInfo get() {
    return new FcmDeviceInfo(context.get(), fcmConfig.get());
  }
}
