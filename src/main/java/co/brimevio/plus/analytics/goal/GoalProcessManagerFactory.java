/*
 * Builds a GoalProcessManager from six providers, one per constructor argument. Four of them
 * (session buffer, recorder, data store and sender) come from factories in the same package, each
 * of which makes a new object per get(). Unless those providers are scoped, every manager gets its
 * own copies of them.
 */
package co.brimevio.plus.analytics.goal;

import co.brimevio.plus.analytics.AppLifeCycleListener;
import co.brimevio.plus.internal.BrimevioMoshi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building GoalProcessManager from its providers, read on each get().
 */
public final class GoalProcessManagerFactory implements Factory<GoalProcessManager> {
  public final Provider<AppLifeCycleListener> appLifeCycleListener;

  public final Provider<SessionEventBuffer> sessionEventBuffer;

  public final Provider<EventRecorder> eventRecorder;

  public final Provider<DataEventStore> dataEventStore;

  public final Provider<AnalyticsMessageSender> analyticsMessageSender;

  public final Provider<BrimevioMoshi> brimevioMoshi;

  /**
   * The providers are stored without any check; each must be non-null.
   */
  public GoalProcessManagerFactory(Provider<AppLifeCycleListener> appLifeCycleListener, Provider<SessionEventBuffer> sessionEventBuffer, Provider<EventRecorder> eventRecorder, Provider<DataEventStore> dataEventStore, Provider<AnalyticsMessageSender> analyticsMessageSender, Provider<BrimevioMoshi> brimevioMoshi) {
    this.appLifeCycleListener = appLifeCycleListener;
    this.sessionEventBuffer = sessionEventBuffer;
    this.eventRecorder = eventRecorder;
    this.dataEventStore = dataEventStore;
    this.analyticsMessageSender = analyticsMessageSender;
    this.brimevioMoshi = brimevioMoshi;
  }

  @Override
  public GoalProcessManager get() {
    // The providers are read left to right, so the listener is read first and Moshi last. Any side
    // effects of building these objects happen in that order.
    return new GoalProcessManager(appLifeCycleListener.get(), sessionEventBuffer.get(), eventRecorder.get(), dataEventStore.get(), analyticsMessageSender.get(), brimevioMoshi.get());
  }
}
