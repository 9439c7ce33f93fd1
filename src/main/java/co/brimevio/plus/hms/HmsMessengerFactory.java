/*
 * Dagger factory that builds an HmsMessenger from the post office, Moshi and device info; the HMS
 * component caches it, so the updater and courier share one.
 */
package co.brimevio.plus.hms;

import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmsMessengerFactory implements Factory<HmsMessenger> {
  public final Provider<PostOffice> postOffice;

  public final Provider<BrimevioMoshi> moshi;

  public final Provider<HmsDeviceInfo> deviceInfo;

  public HmsMessengerFactory(Provider<PostOffice> postOffice, Provider<BrimevioMoshi> moshi,
      Provider<HmsDeviceInfo> deviceInfo) {
    this.postOffice = postOffice;
    this.moshi = moshi;
    this.deviceInfo = deviceInfo;
  }

  @Override
  public HmsMessenger get() {
    return new HmsMessenger(postOffice.get(), moshi.get(), deviceInfo.get());
  }
}
