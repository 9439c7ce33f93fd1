/*
 * Describes the analytics object graph as the accessors and one injection method that the other
 * analytics code calls. The initializer builds it over the core and a sub-component whose only job
 * is to hand out the shared AnalyticsConnector. Both interfaces extend BrimevioComponent, so
 * BrimevioInternals can register and look them up by interface.
 */
package co.brimevio.plus.analytics.dagger

import android.content.Context
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.analytics.AppLifeCycleListener
import co.brimevio.plus.analytics.AppLifeCycleNotifier
import co.brimevio.plus.analytics.BrimevioAnalytics
import co.brimevio.plus.analytics.goal.GoalProcessManager
import co.brimevio.plus.analytics.messages.MessageDispatcher
import co.brimevio.plus.analytics.session.SessionFlowManager
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi

/**
 * The analytics object graph, built on the core component and the analytics sub-component.
 */
interface AnalyticsComponent : BrimevioComponent {
    /**
     * In the initializer this is the same connector the sub-component hands out.
     */
    fun analyticsConnector(): AnalyticsConnector
    fun api(): BrimevioAnalytics
    fun appLifeCycleListener(): AppLifeCycleListener
    fun appLifeCycleNotifier(): AppLifeCycleNotifier
    fun context(): Context
    fun goalProcessManager(): GoalProcessManager
    /**
     * Fills the injected members of a task built outside the graph. The example reads the task's
     * sessionFlowManager after calling this.
     */
    fun inject(instance: SessionEndDetectorTask)
    fun messageDispatcher(): MessageDispatcher
    fun moshi(): BrimevioMoshi
    fun brimevioLifecycle(): BrimevioLifecycle
    fun brimevioPrivacy(): BrimevioPrivacy
    fun sessionFlowManager(): SessionFlowManager
}

/**
 * Hands out the analytics connector that other components share.
 */
interface AnalyticsSubComponent : BrimevioComponent {
    /**
     * Always the single connector that the initializer created.
     */
    fun analyticsConnector(): AnalyticsConnector
}
