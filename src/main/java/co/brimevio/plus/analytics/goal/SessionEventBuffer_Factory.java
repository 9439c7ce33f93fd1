/*
 * Builds a SessionEventBuffer from a PostOffice and a SessionStore provider. Each get() gives a
 * new buffer, so any buffered state is per instance unless the providers hand out a shared one.
 */
package co.brimevio.plus.analytics.goal;

import co.brimevio.plus.analytics.session.SessionStore;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building SessionEventBuffer from its providers, read on each get().
 */
public final class SessionEventBuffer_Factory implements Factory<SessionEventBuffer> {
  public final Provider<PostOffice> postOffice;

  public final Provider<SessionStore> sessionStore;

  public SessionEventBuffer_Factory(Provider<PostOffice> postOffice, Provider<SessionStore> sessionStore) {
    this.postOffice = postOffice;
    this.sessionStore = sessionStore;
  }

  @Override
  public SessionEventBuffer get() {
    // The post office provider is read before the session store provider.
    return new SessionEventBuffer(postOffice.get(), sessionStore.get());
  }
}
