/*
 * Builds a SessionFlowManager from nine providers, one for each constructor argument, kept in the
 * constructor's parameter order. get() reads them all and passes the results to a new manager. It
 * shares the same PostOffice, SessionStore and BrimevioStorage types with the goal-side factories,
 * but a manager holds the same instances as those objects only if the providers return shared
 * ones. The example reads this manager back through a task's injected member.
 */
package co.brimevio.plus.analytics.session;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.analytics.AppLifeCycleListener;
import co.brimevio.plus.analytics.datasource.AnalyticsDataSource;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building SessionFlowManager from its providers, read on each get().
 */
public final class SessionFlowManagerFactory implements Factory<SessionFlowManager> {
  public final Provider<AnalyticsDataSource> analyticsDataSource;

  public final Provider<PostOffice> postOffice;

  public final Provider<BrimevioConfig> brimevioConfig;

  public final Provider<BrimevioLifecycle> brimevioLifecycle;

  public final Provider<TaskScheduler> taskScheduler;

  public final Provider<AppLifeCycleListener> appLifeCycleListener;

  public final Provider<SessionStore> sessionStore;

  public final Provider<ApplicationInfoHelper> applicationInfoHelper;

  public final Provider<BrimevioStorage> brimevioStorage;

  /**
   * All nine providers are stored without checks and must be non-null for get() to succeed.
   */
  public SessionFlowManagerFactory(Provider<AnalyticsDataSource> analyticsDataSource, Provider<PostOffice> postOffice, Provider<BrimevioConfig> brimevioConfig, Provider<BrimevioLifecycle> brimevioLifecycle, Provider<TaskScheduler> taskScheduler, Provider<AppLifeCycleListener> appLifeCycleListener, Provider<SessionStore> sessionStore, Provider<ApplicationInfoHelper> applicationInfoHelper, Provider<BrimevioStorage> brimevioStorage) {
    this.analyticsDataSource = analyticsDataSource;
    this.postOffice = postOffice;
    this.brimevioConfig = brimevioConfig;
    this.brimevioLifecycle = brimevioLifecycle;
    this.taskScheduler = taskScheduler;
    this.appLifeCycleListener = appLifeCycleListener;
    this.sessionStore = sessionStore;
    this.applicationInfoHelper = applicationInfoHelper;
    this.brimevioStorage = brimevioStorage;
  }

  @Override
  public SessionFlowManager get() {
    // The arguments are evaluated left to right: the analytics data source first, storage last.
    // The task scheduler and config are read once per manager built.
    return new SessionFlowManager(analyticsDataSource.get(), postOffice.get(), brimevioConfig.get(), brimevioLifecycle.get(), taskScheduler.get(), appLifeCycleListener.get(), sessionStore.get(), applicationInfoHelper.get(), brimevioStorage.get());
  }
}
