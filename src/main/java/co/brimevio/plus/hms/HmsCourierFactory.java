/*
 * Dagger factory that assembles an HmsCourier from device info, messenger, token store, config and
 * Moshi, read from their providers when get() runs.
 */
package co.brimevio.plus.hms;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmsCourierFactory implements Factory<HmsCourier> {
  public final Provider<HmsDeviceInfo> deviceInfo;

  public final Provider<HmsMessenger> messenger;

  public final Provider<HmsTokenStore> tokenStore;

  public final Provider<HmsConfig> config;

  public final Provider<BrimevioMoshi> moshi;

  public HmsCourierFactory(Provider<HmsDeviceInfo> deviceInfo,
      Provider<HmsMessenger> messenger, Provider<HmsTokenStore> tokenStore,
      Provider<HmsConfig> config, Provider<BrimevioMoshi> moshi) {
    this.deviceInfo = deviceInfo;
    this.messenger = messenger;
    this.tokenStore = tokenStore;
    this.config = config;
    this.moshi = moshi;
  }

  /**
   * Builds a new courier on every call. In HmsComponentImpl each of these providers except Moshi
   * is cached, so every courier would share those four objects.
   */
  @Override
  public HmsCourier get() {
    return new HmsCourier(deviceInfo.get(), messenger.get(), tokenStore.get(), config.get(), moshi.get());
  }
}
