/*
 * Runs the SDK's start-up in a Robolectric test the way an app would, then pushes data through it
 * and prints what each step left behind. It sets up a device with HMS Core, lets the start
 * provider run, and reads each registered component and API back from BrimevioInternals. Every
 * lookup comes after setupContentProvider and uses !!, so a component missing at that point ends
 * the test with a NullPointerException. Waits are polling loops that sleep 20 ms and, in most of
 * them, idle the main looper until a visible result appears. At the end it installs Play services,
 * adds a sender id and runs the provider again to read what that second start registered.
 */
package co.brimevio.plus

import android.Manifest
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import co.brimevio.plus.analytics.BrimevioAnalytics
import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.datalytics.publicip.IpInfoClient
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.hms.BrimevioHMS
import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging
import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.internal.BrimevioInitProvider
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.icon.NotificationIconHelper
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK as an app starts it, with Robolectric as the Android host: Android creates the SDK's
 * start provider, and each step prints what the start registered and what it does.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        // The device has HMS Core, and the app gives its HMS app id and lets the SDK use location.
        val app = RuntimeEnvironment.getApplication()
        // Registering a package named HuaweiApiAvailability.SERVICES_PACKAGE makes the shadow
        // package manager report it as installed; its ApplicationInfo carries the same package
        // name.
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = HuaweiApiAvailability.SERVICES_PACKAGE
            it.applicationInfo = ApplicationInfo().also { info -> info.packageName = it.packageName }
        })
        // The meta-data goes on the app's own mutable PackageInfo, so later reads of its
        // ApplicationInfo meta-data see this key. It replaces any Bundle that was already there.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
                Bundle().apply { putString("com.huawei.hms.client.appid", "appid=10203") }
        // With the permission granted, code that checks for fine location gets a granted result
        // under the shadow application.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        // Robolectric creates the provider, attaches it and calls its onCreate; the component
        // lookups below rely on that having happened first.
        Robolectric.setupContentProvider(BrimevioInitProvider::class.java)
        val core = BrimevioInternals.getComponent(CoreComponent::class.java)!!
        println("core: registered ${core.javaClass.simpleName}, package ${core.context().packageName}, " +
                "location collection ${core.appManifest().locationCollectionEnabled}")
        println("core: the public IP parser reads ${IpInfoClient.parse("198.51.100.20")}")
        println("core: icon URL for this screen " +
                NotificationIconHelper.buildDensityIconUrl(core.context(), "https://cdn.example.org/icon.png"))

        val analytics = BrimevioInternals.getComponent(AnalyticsComponent::class.java)!!
        // The task is created by hand and its members are filled by the component's inject method.
        // Reading sessionFlowManager afterwards shows that injection took place.
        val task = SessionEndDetectorTask().also { analytics.inject(it) }
        println("analytics: registered ${analytics.javaClass.simpleName}, API ${BrimevioInternals.getApi(BrimevioAnalytics::class.java)}, " +
                "session end detector injected with ${task.sessionFlowManager.javaClass.simpleName}")

        // The parcel is decoded with the SDK's own Moshi adapter and handed in as if it had come
        // from push. Its nested message waits on the event opened_shop, the same name triggered
        // below. fromJson returns null only for a JSON null literal, which !! rejects.
        core.postOffice().onInboundParcelReceived(core.moshi().adapter(DownstreamParcel::class.java).fromJson(
                """{"message_id": "parcel-1", "40": {"message_id": "piam-1", "type": "fullscreen_html",
                   "html": "<h1>Welcome</h1>", "condition": {"event": "opened_shop"}}}""")!!)
        // setup() drives a plain Activity through create, start and resume, so a foreground
        // activity exists when the event fires.
        Robolectric.buildActivity(Activity::class.java).setup()
        BrimevioInternals.getApi(BrimevioInAppMessaging::class.java)!!.triggerEvent("opened_shop")
        // Each pass idles the main looper so posted work runs. ?.isShowing != true also covers the
        // case where no popup exists yet. The loop ends only once a popup reports that it is
        // showing.
        while (shadowOf(app).latestPopupWindow?.isShowing != true) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val popup = shadowOf(app).latestPopupWindow
        println("piam: shown in a popup, ${popup.contentView.findViewById<WebView>(R.id.piam_container).javaClass.simpleName} loaded")
        // The close control is found by its view tag, not by an id, and clicked like a tap. The
        // next line reads the popup's state and the messages then queued upstream.
        popup.contentView.findViewWithTag<View>("piam_close").performClick()
        println("piam: closed (showing ${popup.isShowing}); waiting upstream: " +
                core.postOffice().messageStore.storedMessages.joinToString { it.message.toJson(core.moshi().moshi) })

        val hms = BrimevioInternals.getApi(BrimevioHMS::class.java)!!
        // Set from the callback; the loop below waits for it and for a non-empty advertisement id.
        var token: String? = null
        hms.getToken(object : Brimevio.DataCallback {
            override fun onComplete(data: String) { token = data }
        })
        while (token == null || core.deviceIdHelper().advertisementId.isEmpty()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("hms: registered ${BrimevioInternals.getComponent(HmsComponent::class.java)!!.javaClass.simpleName}, " +
                "courier ${core.courierLounge().sendCourier?.courierId}, geo providers ${core.courierLounge().geoProviders}")
        println("hms: token $token, OAID ${core.deviceIdHelper().advertisementId}")
        // Push data holds only strings, so the nested message under "41" travels as a JSON string.
        // The handler's return value is printed as is.
        val sent = hms.hmsHandler.onMessageReceived(RemoteMessage.Builder("app").setMessageId("9")
                .setData(mapOf("courier" to "brimevio", "41" to """{"message_id": "piam-1"}""")).build())
        println("hms: a cancel message from Huawei push taken: $sent")

        // The piam's impression and dismissal went upstream through HMS; the host answers that each was sent.
        val parcels = HmsMessaging.getInstance(app).sentMessages
        // Counts the parcels already acknowledged. drop(answered) skips them, so no message id is
        // answered twice across passes.
        var answered = 0
        // Runs until the message store is empty. Each pass sleeps 20 ms without idling the looper.
        while (core.postOffice().messageStore.storedMessages.isNotEmpty()) {
            parcels.drop(answered).forEach {
                println("upstream: sent through HMS: ${it.dataOfMap["parcel"]}")
                hms.hmsHandler.onMessageSent(it.messageId)
                answered++
            }
            Thread.sleep(20)
        }
        println("upstream: delivered, ${core.postOffice().messageStore.storedMessages.size} messages waiting")

        // Play services is installed and the app gives a sender id; at the app's next start both couriers are found.
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            // A second fake package, under Play services' package name, is added next to the HMS
            // one; both stay installed.
            it.packageName = GoogleApiAvailability.SERVICES_PACKAGE
            it.applicationInfo = ApplicationInfo().also { info -> info.packageName = it.packageName }
        })
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
                .putString("brimevio_fcm_sender_id", "4711")
        // The provider runs a second time on the same application, and every lookup after this
        // reads what that run registered.
        Robolectric.setupContentProvider(BrimevioInitProvider::class.java)
        val restarted = BrimevioInternals.getComponent(CoreComponent::class.java)!!
        val fcm = BrimevioInternals.getApi(BrimevioFCM::class.java)!!
        // Polls every 20 ms until the FCM token is non-empty. The main looper is not idled in this
        // loop.
        while (fcm.getToken().isEmpty()) Thread.sleep(20)
        println("fcm: registered ${BrimevioInternals.getComponent(FcmComponent::class.java)!!.javaClass.simpleName}, " +
                "courier ${restarted.courierLounge().sendCourier?.courierId}, geo providers ${restarted.courierLounge().geoProviders}")
        println("fcm: token ${fcm.getToken()}")
    }
}
