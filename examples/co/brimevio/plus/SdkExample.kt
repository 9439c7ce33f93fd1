package co.brimevio.plus

import co.brimevio.plus.analytics.BrimevioAnalytics
import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.datalytics.publicip.IpInfoClient
import co.brimevio.plus.internal.BrimevioInitProvider
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.icon.NotificationIconHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The SDK as an app starts it, with Robolectric as the Android host: Android creates the SDK's
 * start provider, and each step prints what the start registered and what it does.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        Robolectric.setupContentProvider(BrimevioInitProvider::class.java)
        val core = BrimevioInternals.getComponent(CoreComponent::class.java)!!
        println("core: registered ${core.javaClass.simpleName}, package ${core.context().packageName}, " +
                "location collection ${core.appManifest().locationCollectionEnabled}")
        println("core: the public IP parser reads ${IpInfoClient.parse("198.51.100.20")}")
        println("core: icon URL for this screen " +
                NotificationIconHelper.buildDensityIconUrl(core.context(), "https://cdn.example.org/icon.png"))

        val analytics = BrimevioInternals.getComponent(AnalyticsComponent::class.java)!!
        val task = SessionEndDetectorTask().also { analytics.inject(it) }
        println("analytics: registered ${analytics.javaClass.simpleName}, API ${BrimevioInternals.getApi(BrimevioAnalytics::class.java)}, " +
                "session end detector injected with ${task.sessionFlowManager.javaClass.simpleName}")
    }
}
