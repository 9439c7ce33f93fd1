/*
 * Each get() builds a new FcmCourier from the device info, messenger, token store, config and
 * Moshi that its five providers return. The courier waits on the messenger's messageEvents for
 * send results, so it and FcmHandlerImpl only meet when both receive the same FcmMessenger from
 * their providers.
 */
package co.brimevio.plus.fcm;

import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building FcmCourier from its providers, read on each get().
 */
public final class FcmCourierFactory implements Factory<FcmCourier> {
  public final Provider<FcmDeviceInfo> fcmDeviceInfo;

  public final Provider<FcmMessenger> fcmMessenger;

  public final Provider<FcmTokenStore> fcmTokenStore;

  public final Provider<FcmConfig> fcmConfig;

  public final Provider<BrimevioMoshi> brimevioMoshi;

  public FcmCourierFactory(Provider<FcmDeviceInfo> fcmDeviceInfo, Provider<FcmMessenger> fcmMessenger, Provider<FcmTokenStore> fcmTokenStore, Provider<FcmConfig> fcmConfig, Provider<BrimevioMoshi> brimevioMoshi) {
    this.fcmDeviceInfo = fcmDeviceInfo;
    this.fcmMessenger = fcmMessenger;
    this.fcmTokenStore = fcmTokenStore;
    this.fcmConfig = fcmConfig;
    this.brimevioMoshi = brimevioMoshi;
  }

  @Override
  public FcmCourier get() {
    return new FcmCourier(fcmDeviceInfo.get(), fcmMessenger.get(), fcmTokenStore.get(), fcmConfig.get(), brimevioMoshi.get());
  }
}
