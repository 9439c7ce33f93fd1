/*
 * Each get() builds a new FcmMessenger, and with it a new messageEvents relay, from the post
 * office, Moshi and device info its providers return. A send result reaches a waiting FcmCourier
 * only through the relay of the very messenger that courier was built with.
 */
package co.brimevio.plus.fcm;

import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building FcmMessenger from its providers, read on each get().
 */
public final class FcmMessengerFactory implements Factory<FcmMessenger> {
  public final Provider<PostOffice> postOffice;

  public final Provider<BrimevioMoshi> brimevioMoshi;

  public final Provider<FcmDeviceInfo> fcmDeviceInfo;

  public FcmMessengerFactory(Provider<PostOffice> postOffice, Provider<BrimevioMoshi> brimevioMoshi, Provider<FcmDeviceInfo> fcmDeviceInfo) {
    this.postOffice = postOffice;
    this.brimevioMoshi = brimevioMoshi;
    this.fcmDeviceInfo = fcmDeviceInfo;
  }

  @Override
  public FcmMessenger get() {
    return new FcmMessenger(postOffice.get(), brimevioMoshi.get(), fcmDeviceInfo.get());
  }
}
