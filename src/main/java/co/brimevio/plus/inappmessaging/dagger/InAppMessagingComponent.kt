/*
 * Lists the accessors that DaggerInAppMessagingComponent implements: moshi and context pass
 * through from core, and the others return one instance per component.
 */
package co.brimevio.plus.inappmessaging.dagger

import android.content.Context
import co.brimevio.plus.inappmessaging.ActivityLifecycleListener
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging
import co.brimevio.plus.inappmessaging.InAppMessageHandler
import co.brimevio.plus.inappmessaging.display.FullScreenHtmlView
import co.brimevio.plus.inappmessaging.display.PiamPresenter
import co.brimevio.plus.inappmessaging.trigger.TriggerManager
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.DebugCommandProvider

/**
 * The in-app messaging object graph, built on the core component and the analytics
 * sub-component.
 */
interface InAppMessagingComponent : BrimevioComponent {
    fun moshi(): BrimevioMoshi
    fun brimevioInAppMessaging(): BrimevioInAppMessaging
    fun debugCommands(): DebugCommandProvider
    fun context(): Context
    fun activityLifecycleListener(): ActivityLifecycleListener
    fun messageHandler(): InAppMessageHandler
    fun triggerManager(): TriggerManager
    fun piamPresenter(): PiamPresenter
    /**
     * Sets the view's tracker, a new popup window and the context; the view is not constructed
     * with them.
     */
    fun inject(view: FullScreenHtmlView)
}
