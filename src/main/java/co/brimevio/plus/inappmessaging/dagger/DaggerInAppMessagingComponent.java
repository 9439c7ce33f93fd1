/*
 * Builds the in-app messaging objects from a core component and an analytics sub-component, and is
 * obtained only through the Builder. Each provider is memoised with DoubleCheck, so the first
 * get() runs its lambda and later calls return that same instance. The providers build on one
 * another, so a single trigger manager, holding the single handler and tracker, sits under the
 * listener, the presenter and the public API.
 */
package co.brimevio.plus.inappmessaging.dagger;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.Collections;
import java.util.Map;

import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent;
import co.brimevio.plus.dagger.CoreComponent;
import co.brimevio.plus.inappmessaging.ActivityLifecycleListener;
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging;
import co.brimevio.plus.inappmessaging.InAppMessageHandler;
import co.brimevio.plus.inappmessaging.display.DisplayTracker;
import co.brimevio.plus.inappmessaging.display.FullScreenHtmlView;
import co.brimevio.plus.inappmessaging.display.PiamPresenter;
import co.brimevio.plus.inappmessaging.trigger.TriggerManager;
import co.brimevio.plus.internal.BrimevioMoshi;
import co.brimevio.plus.internal.DebugCommandProvider;
import co.brimevio.plus.internal.DebugInput;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the in-app messaging object graph onto CoreComponent and AnalyticsSubComponent.
 * DoubleCheck-wrapped providers yield one instance per component.
 */
public final class DaggerInAppMessagingComponent implements InAppMessagingComponent {
  public final CoreComponent coreComponent;

  public final Provider<InAppMessageHandler> messageHandler;

  public final Provider<DisplayTracker> displayTracker;

  public final Provider<TriggerManager> triggerManager;

  public final Provider<ActivityLifecycleListener> activityLifecycleListener;

  public final Provider<PiamPresenter> piamPresenter;

  public final Provider<BrimevioInAppMessaging> brimevioInAppMessaging;

  /**
   * The first commit names no in-app debug command, so this provider answers none.
   */
  public final DebugCommandProvider debugCommands = new DebugCommandProvider() {
    @Override
    public boolean handleCommand(String commandId, DebugInput input) {
      return false;
    }

    @Override
    public Map<String, Object> getCommands() {
      return Collections.emptyMap();
    }
  };

  /**
   * Private: instances come only from Builder.build(), which has checked that both parents are
   * set.
   */
  private DaggerInAppMessagingComponent(final CoreComponent coreComponent,
      final AnalyticsSubComponent analyticsSubComponent) {
    this.coreComponent = coreComponent;
    // The lambda asks core for its post office only when the handler is first needed, not here.
    this.messageHandler = DoubleCheck.provider(() -> new InAppMessageHandler(coreComponent.postOffice()));
    this.displayTracker = DoubleCheck.provider(() -> new DisplayTracker(coreComponent.postOffice()));
    // A lambda may read only final fields assigned above it, so these assignments follow the
    // dependency order; moving one above a field it reads stops compilation.
    this.triggerManager = DoubleCheck.provider(() -> new TriggerManager(messageHandler.get(),
        displayTracker.get(), analyticsSubComponent.analyticsConnector()));
    this.activityLifecycleListener =
        DoubleCheck.provider(() -> new ActivityLifecycleListener(triggerManager.get()));
    this.piamPresenter = DoubleCheck.provider(() -> new PiamPresenter(activityLifecycleListener.get()));
    this.brimevioInAppMessaging =
        DoubleCheck.provider(() -> new BrimevioInAppMessaging(triggerManager.get()));
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public BrimevioMoshi moshi() {
    // A null from core raises a NullPointerException with this message rather than being returned.
    return Preconditions.checkNotNull(coreComponent.moshi(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BrimevioInAppMessaging brimevioInAppMessaging() {
    // The first call builds the API through the trigger manager provider; later calls return the
    // same object.
    return brimevioInAppMessaging.get();
  }

  @Override
  public DebugCommandProvider debugCommands() {
    // Returns the same no-op provider object on every call.
    return debugCommands;
  }

  @Override
  public Context context() {
    return Preconditions.checkNotNull(coreComponent.context(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ActivityLifecycleListener activityLifecycleListener() {
    return activityLifecycleListener.get();
  }

  @Override
  public InAppMessageHandler messageHandler() {
    return messageHandler.get();
  }

  @Override
  public TriggerManager triggerManager() {
    return triggerManager.get();
  }

  @Override
  public PiamPresenter piamPresenter() {
    return piamPresenter.get();
  }

  /**
   * Each view gets the shared display tracker, a new popup window and the context.
   */
  @Override
  public void inject(FullScreenHtmlView view) {
    // This is the component's single tracker, the same instance that was passed to the trigger
    // manager.
    view.injectedDisplayTracker = displayTracker.get();
    // Unlike the tracker, each injected view gets a new popup window, built on the component's
    // context.
    view.injectedPopupWindow = new PopupWindow(context());
    view.injectedContext = context();
  }

  public static final class Builder {
    private CoreComponent coreComponent;

    private AnalyticsSubComponent analyticsSubComponent;

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder analyticsSubComponent(AnalyticsSubComponent analyticsSubComponent) {
      this.analyticsSubComponent = Preconditions.checkNotNull(analyticsSubComponent);
      return this;
    }

    public InAppMessagingComponent build() {
      // Fails when a setter was never called; the setters themselves already reject null.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      Preconditions.checkBuilderRequirement(analyticsSubComponent, AnalyticsSubComponent.class);
      return new DaggerInAppMessagingComponent(coreComponent, analyticsSubComponent);
    }
  }
}
