/*
 * Wires the analytics object graph for Dagger. The constructor keeps a CoreComponent and an
 * AnalyticsSubComponent, then initialize builds one Provider per dependency. Providers for objects
 * taken from CoreComponent are thin adapters that ask it again on every get(). Analytics-owned
 * objects such as the session store, goal manager, session flow manager and message dispatcher are
 * wrapped in DoubleCheck, so each is built once on first use and then reused. Accessor methods
 * either return those cached instances or forward to CoreComponent or the subcomponent with a null
 * check, and inject fills a SessionEndDetectorTask the same way.
 */
package co.brimevio.plus.analytics.component;

import android.content.Context;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioPrivacy;
import co.brimevio.plus.analytics.AnalyticsConnector;
import co.brimevio.plus.analytics.AppLifeCycleListener;
import co.brimevio.plus.analytics.AppLifeCycleNotifier;
import co.brimevio.plus.analytics.AppLifeCycleNotifierFactory;
import co.brimevio.plus.analytics.ListenerModule_ProvideLifecycleListenerFactory;
import co.brimevio.plus.analytics.BrimevioAnalytics;
import co.brimevio.plus.analytics.dagger.AnalyticsComponent;
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent;
import co.brimevio.plus.analytics.goal.DataEventStore;
import co.brimevio.plus.analytics.goal.DataEventStore_Factory;
import co.brimevio.plus.analytics.goal.EventRecorder;
import co.brimevio.plus.analytics.goal.EventRecorder_Factory;
import co.brimevio.plus.analytics.goal.AnalyticsMessageSenderFactory;
import co.brimevio.plus.analytics.goal.AnalyticsRegistry;
import co.brimevio.plus.analytics.goal.GoalProcessManager;
import co.brimevio.plus.analytics.goal.AnalyticsRegistry_Factory;
import co.brimevio.plus.analytics.goal.GoalProcessManagerFactory;
import co.brimevio.plus.analytics.goal.AnalyticsMessageSender;
import co.brimevio.plus.analytics.goal.SessionEventBuffer;
import co.brimevio.plus.analytics.goal.SessionEventBuffer_Factory;
import co.brimevio.plus.analytics.session.SessionFlowManagerFactory;
import co.brimevio.plus.analytics.session.SessionStore;
import co.brimevio.plus.analytics.session.SessionFlowManager;
import co.brimevio.plus.analytics.session.SessionStoreFactory;
import co.brimevio.plus.analytics.messages.MessageDispatcher;
import co.brimevio.plus.analytics.messages.MessageDispatcherFactory;
import co.brimevio.plus.analytics.datasource.AnalyticsDataSource;
import co.brimevio.plus.analytics.datasource.AnalyticsDataModule_ProvideAnalyticsDataSourceFactory;
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.internal.BrimevioConfig;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.internal.task.TaskScheduler;
import co.brimevio.plus.messaging.PostOffice;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.BrimevioStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsComponentImpl implements AnalyticsComponent {
  /**
   * Every Provider field is assigned only inside initialize, which the constructor runs, so all of
   * them are non-null once construction returns.
   */
  public Provider<AppLifeCycleListener> appLifeCycleListenerProvider;

  public Provider<PostOffice> postOfficeProvider;

  public Provider<BrimevioStorage> brimevioStorageProvider;

  public Provider<SessionStore> sessionStoreProvider;

  public Provider<SessionEventBuffer> sessionEventBufferProvider;

  public Provider<EventRecorder> eventRecorderProvider;

  public Provider<DataEventStore> dataEventStoreProvider;

  public Provider<Context> contextProvider;

  public Provider<BrimevioMoshi> brimevioMoshiProvider;

  public Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public Provider<AnalyticsRegistry> analyticsRegistryProvider;

  public Provider<AnalyticsMessageSender> analyticsMessageSenderProvider;

  public Provider<GoalProcessManager> goalProcessManagerProvider;

  public Provider<AnalyticsDataSource> analyticsDataSourceProvider;

  public Provider<BrimevioConfig> brimevioConfigProvider;

  public Provider<BrimevioLifecycle> brimevioLifecycleProvider;

  public Provider<TaskScheduler> taskSchedulerProvider;

  public Provider<SessionFlowManager> sessionFlowManagerProvider;

  public Provider<AppLifeCycleNotifier> appLifeCycleNotifierProvider;

  public Provider<MessageDispatcher> messageDispatcherProvider;

  public final CoreComponent coreComponent;

  /**
   * Used only by analyticsConnector and api, which ask it on every call instead of caching its
   * connector.
   */
  public final AnalyticsSubComponent analyticsSubComponent;

  /**
   * Both components are stored before initialize runs; initialize reads only its coreComponent
   * argument, which is the same object as the field.
   */
  public AnalyticsComponentImpl(CoreComponent coreComponent,
      AnalyticsSubComponent analyticsSubComponent) {
    this.coreComponent = coreComponent;
    this.analyticsSubComponent = analyticsSubComponent;
    initialize(coreComponent);

  }

  /**
   * Assigns providers in dependency order: each factory receives the field's current value, so a
   * provider must already be assigned before it is passed on, or the factory would capture null.
   * Calling this again replaces every DoubleCheck wrapper and drops the instances cached in them.
   */
  @SuppressWarnings("unchecked")
  public final void initialize(final CoreComponent coreComponent) {
    // The module factory is one static instance; the DoubleCheck wrapper makes one listener per
    // component, and that same listener reaches the goal manager, session flow manager, lifecycle
    // notifier and appLifeCycleListener().
    this.appLifeCycleListenerProvider = DoubleCheck.provider(ListenerModule_ProvideLifecycleListenerFactory.InstanceHolder.INSTANCE);
    // Plain adapters, not wrapped in DoubleCheck: each get() asks coreComponent again, so whether
    // the result is shared depends on CoreComponent.
    this.postOfficeProvider = new PostOfficeProvider(coreComponent);
    this.brimevioStorageProvider = new BrimevioStorageProvider(coreComponent);
    // One SessionStore per component, built over the storage adapter and shared by the event
    // buffer, event recorder, data event store and session flow manager below.
    this.sessionStoreProvider = DoubleCheck.provider(new SessionStoreFactory(brimevioStorageProvider));
    this.sessionEventBufferProvider = DoubleCheck.provider(new SessionEventBuffer_Factory(postOfficeProvider, sessionStoreProvider));
    this.eventRecorderProvider = DoubleCheck.provider(new EventRecorder_Factory(postOfficeProvider, sessionStoreProvider));
    this.dataEventStoreProvider = DoubleCheck.provider(new DataEventStore_Factory(postOfficeProvider, sessionStoreProvider));
    this.contextProvider = new ContextProvider(coreComponent);
    this.brimevioMoshiProvider = new BrimevioMoshiProvider(coreComponent);
    this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(coreComponent);
    this.analyticsRegistryProvider = DoubleCheck.provider(new AnalyticsRegistry_Factory(applicationInfoHelperProvider));
    // Needs the registry built just above, so the registry provider must be assigned first.
    this.analyticsMessageSenderProvider = DoubleCheck.provider(new AnalyticsMessageSenderFactory(contextProvider, brimevioMoshiProvider, analyticsRegistryProvider, brimevioStorageProvider));
    // Depends on the listener, the three session-backed stores and the message sender, so it comes
    // after all of them; it is in turn handed to the message dispatcher.
    this.goalProcessManagerProvider = DoubleCheck.provider(new GoalProcessManagerFactory(appLifeCycleListenerProvider, sessionEventBufferProvider, eventRecorderProvider, dataEventStoreProvider, analyticsMessageSenderProvider, brimevioMoshiProvider));
    // Like the listener, a static module factory wrapped in DoubleCheck, so the data source is
    // made once per component.
    this.analyticsDataSourceProvider = DoubleCheck.provider(AnalyticsDataModule_ProvideAnalyticsDataSourceFactory.InstanceHolder.INSTANCE);
    this.brimevioConfigProvider = new BrimevioConfigProvider(coreComponent);
    this.brimevioLifecycleProvider = new BrimevioLifecycleProvider(coreComponent);
    this.taskSchedulerProvider = new TaskSchedulerProvider(coreComponent);
    // Takes nine providers, several of them core adapters assigned just above, so it must follow
    // them; DoubleCheck delays building the manager until its first get().
    this.sessionFlowManagerProvider = DoubleCheck.provider(new SessionFlowManagerFactory(analyticsDataSourceProvider, postOfficeProvider, brimevioConfigProvider, brimevioLifecycleProvider, taskSchedulerProvider, appLifeCycleListenerProvider, sessionStoreProvider, applicationInfoHelperProvider, brimevioStorageProvider));
    this.appLifeCycleNotifierProvider = DoubleCheck.provider(new AppLifeCycleNotifierFactory(appLifeCycleListenerProvider));
    // Assigned last because it depends on the goal manager provider, which in turn depends on most
    // earlier providers.
    this.messageDispatcherProvider = DoubleCheck.provider(new MessageDispatcherFactory(postOfficeProvider, goalProcessManagerProvider));
  }

  @Override
  public AnalyticsConnector analyticsConnector() {
    // Not cached here: each call asks the subcomponent again and throws NullPointerException with
    // this message if it returns null.
    return Preconditions.checkNotNull(analyticsSubComponent.analyticsConnector(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BrimevioAnalytics api() {
    // Builds a new BrimevioAnalytics on every call; any of the three null checks throwing aborts
    // construction.
    return new BrimevioAnalytics(Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(analyticsSubComponent.analyticsConnector(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public AppLifeCycleListener appLifeCycleListener() {
    // DoubleCheck builds the listener on the first get() and returns that same instance
    // afterwards.
    return appLifeCycleListenerProvider.get();
  }

  @Override
  public AppLifeCycleNotifier appLifeCycleNotifier() {
    return appLifeCycleNotifierProvider.get();
  }

  @Override
  public Context context() {
    // Reads coreComponent directly instead of going through contextProvider; both apply the same
    // null check.
    return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GoalProcessManager goalProcessManager() {
    return goalProcessManagerProvider.get();
  }

  @Override
  public void inject(SessionEndDetectorTask instance) {
    // The session flow manager comes from the cached provider while the lifecycle is fetched
    // fresh; if that lifecycle is null, the NullPointerException is thrown after
    // sessionFlowManager has already been set on the instance.
    instance.sessionFlowManager = sessionFlowManagerProvider.get();
    instance.brimevioLifecycle = Preconditions.checkNotNull(coreComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MessageDispatcher messageDispatcher() {
    return messageDispatcherProvider.get();
  }

  @Override
  public BrimevioMoshi moshi() {
    return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BrimevioLifecycle brimevioLifecycle() {
    return Preconditions.checkNotNull(coreComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BrimevioPrivacy brimevioPrivacy() {
    // BrimevioPrivacy has no Provider field in this class; it is only forwarded from
    // coreComponent.
    return Preconditions.checkNotNull(coreComponent.brimevioPrivacy(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SessionFlowManager sessionFlowManager() {
    // Returns the single per-component manager, so SessionEndDetectorTask instances injected above
    // share it with callers of this method.
    return sessionFlowManagerProvider.get();
  }

  /**
   * Each nested adapter holds the CoreComponent and maps get() onto one of its accessors with a
   * null check, turning a component method into a Provider that the factories accept.
   */
  public static class PostOfficeProvider implements Provider<PostOffice> {
    public final CoreComponent coreComponent;

    public PostOfficeProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public PostOffice get() {
      return Preconditions.checkNotNull(coreComponent.postOffice(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioStorageProvider implements Provider<BrimevioStorage> {
    public final CoreComponent coreComponent;

    public BrimevioStorageProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioStorage get() {
      // The session store, message sender and session flow manager factories all receive this
      // adapter.
      return Preconditions.checkNotNull(coreComponent.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class ContextProvider implements Provider<Context> {
    public final CoreComponent coreComponent;

    public ContextProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioMoshiProvider implements Provider<BrimevioMoshi> {
    public final CoreComponent coreComponent;

    public BrimevioMoshiProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioMoshi get() {
      // Passed to the message sender and goal manager factories; api() and moshi() call
      // coreComponent.moshi() directly instead.
      return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class ApplicationInfoHelperProvider implements Provider<ApplicationInfoHelper> {
    public final CoreComponent coreComponent;

    public ApplicationInfoHelperProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public ApplicationInfoHelper get() {
      // Shared by the analytics registry and session flow manager factories.
      return Preconditions.checkNotNull(coreComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioConfigProvider implements Provider<BrimevioConfig> {
    public final CoreComponent coreComponent;

    public BrimevioConfigProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioConfig get() {
      return Preconditions.checkNotNull(coreComponent.config(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class BrimevioLifecycleProvider implements Provider<BrimevioLifecycle> {
    public final CoreComponent coreComponent;

    public BrimevioLifecycleProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public BrimevioLifecycle get() {
      return Preconditions.checkNotNull(coreComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class TaskSchedulerProvider implements Provider<TaskScheduler> {
    public final CoreComponent coreComponent;

    public TaskSchedulerProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public TaskScheduler get() {
      // Only the session flow manager factory receives this adapter.
      return Preconditions.checkNotNull(coreComponent.taskScheduler(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
