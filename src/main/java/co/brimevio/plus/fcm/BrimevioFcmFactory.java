/*
 * Each get() builds a new BrimevioFCM from whatever handler and token store its two providers
 * return at that moment.
 */
package co.brimevio.plus.fcm;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building BrimevioFCM from its providers, read on each get().
 */
public final class BrimevioFcmFactory implements Factory<BrimevioFCM> {
  public final Provider<FcmHandlerImpl> fcmHandlerImpl;

  public final Provider<FcmTokenStore> fcmTokenStore;

  public BrimevioFcmFactory(Provider<FcmHandlerImpl> fcmHandlerImpl, Provider<FcmTokenStore> fcmTokenStore) {
    this.fcmHandlerImpl = fcmHandlerImpl;
    this.fcmTokenStore = fcmTokenStore;
  }

  @Override
  public BrimevioFCM get() {
    // The providers are read in the constructor's argument order, the handler before the token
    // store.
    return new BrimevioFCM(fcmHandlerImpl.get(), fcmTokenStore.get());
  }
}
