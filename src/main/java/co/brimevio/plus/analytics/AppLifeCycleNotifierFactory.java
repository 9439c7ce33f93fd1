/*
 * Builds an AppLifeCycleNotifier from a listener provider. Each get() returns a new notifier; it
 * shares a listener with other notifiers only if the provider hands out the same one.
 */
package co.brimevio.plus.analytics;


import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building AppLifeCycleNotifier from its providers, read on each get().
 */
public final class AppLifeCycleNotifierFactory implements Factory<AppLifeCycleNotifier> {
  public final Provider<AppLifeCycleListener> appLifeCycleListener;

  public AppLifeCycleNotifierFactory(Provider<AppLifeCycleListener> appLifeCycleListener) {
    this.appLifeCycleListener = appLifeCycleListener;
  }

  @Override
  public AppLifeCycleNotifier get() {
    // The provider is read at this call, not in the constructor, so a null provider fails only
    // here.
    return new AppLifeCycleNotifier(appLifeCycleListener.get());
  }
}
