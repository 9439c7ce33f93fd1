/*
 * Builds AppLifeCycleListener directly with its no-argument constructor. It has no providers, so
 * each get() returns a new, independent listener.
 */
package co.brimevio.plus.analytics;


import dagger.internal.Factory;

/**
 * Dagger factory building AppLifeCycleListener.
 */
public final class ListenerModule_ProvideLifecycleListenerFactory implements Factory<AppLifeCycleListener> {
  @Override
  public AppLifeCycleListener get() {
    return new AppLifeCycleListener();
  }

  /**
   * The shared factory instance is created when this holder class is first loaded, which the JVM
   * does once.
   */
  public static final class InstanceHolder {
    public static final ListenerModule_ProvideLifecycleListenerFactory INSTANCE = new ListenerModule_ProvideLifecycleListenerFactory();
  }
}
