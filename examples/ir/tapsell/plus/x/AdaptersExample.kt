/*
 * Drives two ad-network adapters in a Robolectric test and prints every callback they make.
 * Network ids are first set on the SdkState singleton, and only then are the adapters built. For
 * each adapter and ad type, run() requests an ad and then shows it twice under the same placement,
 * without waiting for the request's answer. After that it sets GDPR consent on each network and
 * prints what each one reports.
 */
package ir.tapsell.plus.x

import android.app.Activity
import ir.tapsell.plus.AdRequestParameters
import ir.tapsell.plus.AdShowListener
import ir.tapsell.plus.AdShowParameters
import ir.tapsell.plus.SdkState
import ir.tapsell.plus.adnetworks.general.AdNetworkImp
import ir.tapsell.plus.adnetworks.general.AdRequestCallback
import ir.tapsell.plus.model.AdNetworkEnum
import ir.tapsell.plus.model.AdTypeEnum
import ir.tapsell.plus.x.unity.UnityAdNetwork
import ir.tapsell.plus.x.vungle.VungleAdNetwork
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The ad adapters as an app uses them, with Robolectric as the Android host: it sets the network ids,
 * creates each adapter, requests an ad, shows it twice and prints what it heard.
 */
@RunWith(RobolectricTestRunner::class)
class AdaptersExample {
    /**
     * Built once per test instance. setup() brings the activity to resumed before any adapter sees
     * it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * One object serves as both the request callback and the show listener. Each line it prints
     * starts with the given name, so the output shows which call it answers.
     */
    private fun say(name: String) = object : AdRequestCallback, AdShowListener {
        override fun onResponse(adNetwork: AdNetworkEnum) = println("$name: request answered by $adNetwork")
        override fun onError(error: String) = println("$name: error $error")
        override fun onOpened() = println("$name: opened")
        override fun onClosed() = println("$name: closed")
        override fun onRewarded() = println("$name: rewarded")
    }

    private fun run(name: String, network: AdNetworkImp, type: AdTypeEnum) {
        // Named "placement" in every call, so only the request id and ad type differ between runs.
        network.requestAd(activity, AdRequestParameters("request-$name", type), "placement", say(name))
        network.showAd(activity, AdShowParameters(say(name)), "placement", type)
        // The second show gets its own listener name, so its output is told apart from the first
        // show's.
        network.showAd(activity, AdShowParameters(say("$name again")), "placement", type)
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The ids go in before the adapters are constructed.
        SdkState.getInstance().adNetworkIds.unityAdId = "example-game"
        SdkState.getInstance().adNetworkIds.vungleId = "example-app"
        run("Unity rewarded", UnityAdNetwork(app), AdTypeEnum.REWARDED_VIDEO)
        UnityAdNetwork.setGdprConsent(app, true)
        // Reads the value back from the "unityads-metadata" preferences in private mode; it prints
        // null if "gdpr.consent" was never written.
        println("Unity consent: " + app.getSharedPreferences("unityads-metadata", 0).getString("gdpr.consent", null))
        val vungle = VungleAdNetwork(app)
        // The same Vungle adapter instance serves both ad types.
        run("Vungle rewarded", vungle, AdTypeEnum.REWARDED_VIDEO)
        run("Vungle interstitial", vungle, AdTypeEnum.INTERSTITIAL)
        VungleAdNetwork.setGdprConsent(true)
        println("Vungle consent: " + com.vungle.warren.Vungle.getConsentStatus())
    }
}
