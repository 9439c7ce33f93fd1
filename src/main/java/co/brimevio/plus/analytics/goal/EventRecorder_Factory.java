/*
 * Builds an EventRecorder from a PostOffice and a SessionStore provider. Every get() returns a new
 * recorder; the two argument types differ, so swapped arguments would not compile.
 */
package co.brimevio.plus.analytics.goal;

import co.brimevio.plus.analytics.session.SessionStore;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building EventRecorder from its providers, read on each get().
 */
public final class EventRecorder_Factory implements Factory<EventRecorder> {
  public final Provider<PostOffice> postOffice;

  public final Provider<SessionStore> sessionStore;

  public EventRecorder_Factory(Provider<PostOffice> postOffice, Provider<SessionStore> sessionStore) {
    this.postOffice = postOffice;
    this.sessionStore = sessionStore;
  }

  @Override
  public EventRecorder get() {
    // Both providers are read on each call, post office before session store.
    return new EventRecorder(postOffice.get(), sessionStore.get());
  }
}
