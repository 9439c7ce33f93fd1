package co.brimevio.plus.analytics.session;

import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building SessionStore from its providers, read on each get().
 */
public final class SessionStoreFactory implements Factory<SessionStore> {
  public final Provider<BrimevioStorage> brimevioStorage;

  public SessionStoreFactory(Provider<BrimevioStorage> brimevioStorage) {
    this.brimevioStorage = brimevioStorage;
  }

  @Override
  public SessionStore get() {
    // Each get() builds a new SessionStore; nothing is cached here, so one shared store depends on
    // who holds this factory.
    return new SessionStore(brimevioStorage.get());
  }
}
