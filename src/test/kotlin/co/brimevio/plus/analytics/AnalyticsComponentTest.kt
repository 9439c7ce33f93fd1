/*
 * Checks the analytics graph that starting the SDK registers. The lifecycle listener and the
 * session flow and goal process managers are single instances, and the session flow manager holds
 * the same listener. One connector is shared by the subcomponent, the component and the public
 * API. Each api() call builds a new object from the core's post office and moshi, and inject fills
 * a task's fields from both graphs.
 */
package co.brimevio.plus.analytics

import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.startSdk
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsComponentTest {
    @Test
    fun startRegistersTheAnalyticsGraph() {
        val core = startSdk()
        val analytics = BrimevioInternals.getComponent(AnalyticsComponent::class.java)!!
        val connector = BrimevioInternals.getComponent(AnalyticsSubComponent::class.java)!!.analyticsConnector()

        assertSame(analytics.appLifeCycleListener(), analytics.appLifeCycleListener())
        assertSame(analytics.sessionFlowManager(), analytics.sessionFlowManager())
        assertSame(analytics.goalProcessManager(), analytics.goalProcessManager())
        assertSame(analytics.appLifeCycleListener(), analytics.sessionFlowManager().appLifeCycleListener)
        assertSame(connector, analytics.analyticsConnector())

        val api = analytics.api()
        // api() gives a different object on each call.
        assertNotSame(api, analytics.api())
        assertSame(core.postOffice(), api.postOffice)
        assertSame(core.moshi(), api.moshi)
        assertSame(connector, BrimevioInternals.getApi(BrimevioAnalytics::class.java)!!.analyticsConnector)

        // The task is created directly, so its fields are filled only by the inject call that
        // follows.
        val task = SessionEndDetectorTask()
        analytics.inject(task)
        assertSame(analytics.sessionFlowManager(), task.sessionFlowManager)
        assertSame(core.brimevioLifecycle(), task.brimevioLifecycle)
    }
}
