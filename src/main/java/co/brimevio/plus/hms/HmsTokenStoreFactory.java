/*
 * Dagger factory for HmsTokenStore. Unlike the FCM store, this one also takes a context along with
 * device info and storage; each get() makes a new store.
 */
package co.brimevio.plus.hms;

import android.content.Context;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmsTokenStoreFactory implements Factory<HmsTokenStore> {
  public final Provider<Context> context;

  public final Provider<HmsDeviceInfo> deviceInfo;

  public final Provider<BrimevioStorage> storage;

  public HmsTokenStoreFactory(Provider<Context> context, Provider<HmsDeviceInfo> deviceInfo,
      Provider<BrimevioStorage> storage) {
    this.context = context;
    this.deviceInfo = deviceInfo;
    this.storage = storage;
  }

  @Override
  public HmsTokenStore get() {
    return new HmsTokenStore(context.get(), deviceInfo.get(), storage.get());
  }
}
