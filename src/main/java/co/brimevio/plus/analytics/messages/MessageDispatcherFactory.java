/*
 * Builds a MessageDispatcher from a PostOffice provider and a GoalProcessManager provider. Each
 * get() asks for a goal manager; through GoalProcessManagerFactory, that builds a whole chain of
 * new objects unless the provider is scoped.
 */
package co.brimevio.plus.analytics.messages;

import co.brimevio.plus.analytics.goal.GoalProcessManager;
import co.brimevio.plus.messaging.PostOffice;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building MessageDispatcher from its providers, read on each get().
 */
public final class MessageDispatcherFactory implements Factory<MessageDispatcher> {
  public final Provider<PostOffice> postOffice;

  public final Provider<GoalProcessManager> goalProcessManager;

  public MessageDispatcherFactory(Provider<PostOffice> postOffice, Provider<GoalProcessManager> goalProcessManager) {
    this.postOffice = postOffice;
    this.goalProcessManager = goalProcessManager;
  }

  @Override
  public MessageDispatcher get() {
    // The post office is read first, then the goal manager.
    return new MessageDispatcher(postOffice.get(), goalProcessManager.get());
  }
}
