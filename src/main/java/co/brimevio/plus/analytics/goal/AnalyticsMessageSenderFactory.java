/*
 * Builds an AnalyticsMessageSender from four providers, one for each constructor argument in the
 * same order. get() reads each provider and passes the results to a new sender. Whether two
 * senders share a storage or registry depends only on what the providers return.
 */
package co.brimevio.plus.analytics.goal;

import android.content.Context;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building AnalyticsMessageSender from its providers, read on each get().
 */
public final class AnalyticsMessageSenderFactory implements Factory<AnalyticsMessageSender> {
  /**
   * The fields are public and final, each set once in the constructor.
   */
  public final Provider<Context> context;

  public final Provider<BrimevioMoshi> brimevioMoshi;

  public final Provider<AnalyticsRegistry> analyticsRegistry;

  public final Provider<BrimevioStorage> brimevioStorage;

  /**
   * Stores the providers without checking them; each must be non-null, because get() dereferences
   * all four.
   */
  public AnalyticsMessageSenderFactory(Provider<Context> context, Provider<BrimevioMoshi> brimevioMoshi, Provider<AnalyticsRegistry> analyticsRegistry, Provider<BrimevioStorage> brimevioStorage) {
    this.context = context;
    this.brimevioMoshi = brimevioMoshi;
    this.analyticsRegistry = analyticsRegistry;
    this.brimevioStorage = brimevioStorage;
  }

  @Override
  public AnalyticsMessageSender get() {
    // Java evaluates the arguments left to right, so the context provider is read first and the
    // storage provider last.
    return new AnalyticsMessageSender(context.get(), brimevioMoshi.get(), analyticsRegistry.get(), brimevioStorage.get());
  }
}
