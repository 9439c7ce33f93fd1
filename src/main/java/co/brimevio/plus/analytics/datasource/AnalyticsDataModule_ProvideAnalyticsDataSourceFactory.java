/*
 * Builds AnalyticsDataSource with its no-argument constructor. It needs no providers, and each
 * get() returns a fresh source.
 */
package co.brimevio.plus.analytics.datasource;


import dagger.internal.Factory;

/**
 * Dagger factory building AnalyticsDataSource.
 */
public final class AnalyticsDataModule_ProvideAnalyticsDataSourceFactory implements Factory<AnalyticsDataSource> {
  @Override
  public AnalyticsDataSource get() {
    return new AnalyticsDataSource();
  }

  /**
   * A single factory instance, created once when the holder class is loaded.
   */
  public static final class InstanceHolder {
    public static final AnalyticsDataModule_ProvideAnalyticsDataSourceFactory INSTANCE = new AnalyticsDataModule_ProvideAnalyticsDataSourceFactory();
  }
}
