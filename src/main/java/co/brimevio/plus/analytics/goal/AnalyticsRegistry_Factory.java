/*
 * Builds an AnalyticsRegistry around the ApplicationInfoHelper that the provider returns. Each
 * get() creates a new registry, even when the provider keeps returning the same helper.
 */
package co.brimevio.plus.analytics.goal;

import co.brimevio.plus.utils.ApplicationInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building AnalyticsRegistry from its providers, read on each get().
 */
public final class AnalyticsRegistry_Factory implements Factory<AnalyticsRegistry> {
  public final Provider<ApplicationInfoHelper> applicationInfoHelper;

  public AnalyticsRegistry_Factory(Provider<ApplicationInfoHelper> applicationInfoHelper) {
    // Kept unchecked; a null provider fails only when get() reads it.
    this.applicationInfoHelper = applicationInfoHelper;
  }

  @Override
  public AnalyticsRegistry get() {
    return new AnalyticsRegistry(applicationInfoHelper.get());
  }
}
