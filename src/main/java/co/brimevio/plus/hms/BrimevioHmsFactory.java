package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for BrimevioHMS; it gets the same token store instance the updater uses when both
 * are DoubleCheck-wrapped.
 */
public final class BrimevioHmsFactory implements Factory<BrimevioHMS> {
  public final Provider<HmsTokenUpdater> tokenUpdater;

  public final Provider<HmsTokenStore> tokenStore;

  public BrimevioHmsFactory(Provider<HmsTokenUpdater> tokenUpdater,
      Provider<HmsTokenStore> tokenStore) {
    this.tokenUpdater = tokenUpdater;
    this.tokenStore = tokenStore;
  }

  @Override
  public BrimevioHMS get() {
    return new BrimevioHMS(tokenUpdater.get(), tokenStore.get());
  }
}
