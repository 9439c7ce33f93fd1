/*
 * Each get() builds a new FcmTokenStore over the device info and storage its two providers return;
 * FcmHandlerImpl, FcmCourier and BrimevioFCM each take a token store as a constructor argument.
 */
package co.brimevio.plus.fcm;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building FcmTokenStore from its providers, read on each get().
 */
public final class FcmTokenStoreFactory implements Factory<FcmTokenStore> {
  public final Provider<FcmDeviceInfo> fcmDeviceInfo;

  public final Provider<BrimevioStorage> brimevioStorage;

  public FcmTokenStoreFactory(Provider<FcmDeviceInfo> fcmDeviceInfo, Provider<BrimevioStorage> brimevioStorage) {
    this.fcmDeviceInfo = fcmDeviceInfo;
    this.brimevioStorage = brimevioStorage;
  }

  @Override
  public FcmTokenStore get() {
    return new FcmTokenStore(fcmDeviceInfo.get(), brimevioStorage.get());
  }
}
