/*
 * Runs before analytics is used and wires analytics onto a core component that must already be
 * registered; otherwise it throws ComponentNotAvailableException. It creates one
 * AnalyticsConnector and exposes it through a sub-component that returns that same instance on
 * every call. It builds the analytics component from the core and that sub-component, then
 * registers the sub-component, the component and the component's API, in that order.
 */
package co.brimevio.plus.analytics

import android.content.Context
import co.brimevio.plus.analytics.component.AnalyticsComponentImpl
import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.utils.log.Plog

/**
 * Builds the analytics sub-component, which hands out the shared connector, and the analytics
 * component over the core, and registers both and the analytics API.
 */
class AnalyticsInitializer : BrimevioComponentInitializer() {
    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio analytics component")
        val core = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")
        // A single instance, so everything reaching it through the sub-component shares the same
        // analyticsEvents relay.
        val connector = AnalyticsConnector()
        val subComponent = object : AnalyticsSubComponent {
            override fun analyticsConnector() = connector
        }
        val component = AnalyticsComponentImpl(core, subComponent)

        BrimevioInternals.registerComponent("analytics_sub", AnalyticsSubComponent::class.java, subComponent)
        BrimevioInternals.registerComponent("analytics", AnalyticsComponent::class.java, component)
        // The API object comes from the component just built, so it runs on the same core and
        // connector.
        BrimevioInternals.registerApi("analytics", BrimevioAnalytics::class.java, component.api())
    }
}
