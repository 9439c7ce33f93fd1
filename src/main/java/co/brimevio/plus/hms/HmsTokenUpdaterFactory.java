/*
 * Dagger factory pairing the token store and messenger into a new HmsTokenUpdater on each get();
 * the component caches the result.
 */
package co.brimevio.plus.hms;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmsTokenUpdaterFactory implements Factory<HmsTokenUpdater> {
  public final Provider<HmsTokenStore> tokenStore;

  public final Provider<HmsMessenger> messenger;

  public HmsTokenUpdaterFactory(Provider<HmsTokenStore> tokenStore,
      Provider<HmsMessenger> messenger) {
    this.tokenStore = tokenStore;
    this.messenger = messenger;
  }

  @Override
  public HmsTokenUpdater get() {
    return new HmsTokenUpdater(tokenStore.get(), messenger.get());
  }
}
