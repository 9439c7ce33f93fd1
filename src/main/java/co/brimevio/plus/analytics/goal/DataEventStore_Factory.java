/*
 * Builds a DataEventStore from a PostOffice and a SessionStore provider. Each get() makes a new
 * store, and any sharing of the post office or session store between stores comes from the
 * providers.
 */
package co.brimevio.plus.analytics.goal;

import co.brimevio.plus.analytics.session.SessionStore;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building DataEventStore from its providers, read on each get().
 */
public final class DataEventStore_Factory implements Factory<DataEventStore> {
  public final Provider<PostOffice> postOffice;

  public final Provider<SessionStore> sessionStore;

  public DataEventStore_Factory(Provider<PostOffice> postOffice, Provider<SessionStore> sessionStore) {
    this.postOffice = postOffice;
    this.sessionStore = sessionStore;
  }

  @Override
  public DataEventStore get() {
    // The providers are read in argument order, post office first.
    return new DataEventStore(postOffice.get(), sessionStore.get());
  }
}
