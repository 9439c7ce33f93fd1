/*
 * Each get() builds a new FcmHandlerImpl from the token store and messenger its providers return.
 * The handler reports send results on that messenger's relay, so it must share the messenger a
 * waiting FcmCourier holds.
 */
package co.brimevio.plus.fcm;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building FcmHandlerImpl from its providers, read on each get().
 */
public final class FcmTokenUpdaterFactory implements Factory<FcmHandlerImpl> {
  public final Provider<FcmTokenStore> fcmTokenStore;

  public final Provider<FcmMessenger> fcmMessenger;

  public FcmTokenUpdaterFactory(Provider<FcmTokenStore> fcmTokenStore, Provider<FcmMessenger> fcmMessenger) {
    this.fcmTokenStore = fcmTokenStore;
    this.fcmMessenger = fcmMessenger;
  }

  @Override
  public FcmHandlerImpl get() {
    return new FcmHandlerImpl(fcmTokenStore.get(), fcmMessenger.get());
  }
}
