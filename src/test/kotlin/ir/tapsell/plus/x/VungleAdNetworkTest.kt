/*
 * Robolectric tests run VungleAdNetwork through a request followed at once by a show on the same
 * placement, and record the callbacks with Heard. The app id is set in the shared SdkState before
 * each network is built. Rewarded video must report opened, rewarded and closed, and then refuse a
 * second show. An interstitial must open and close with no reward. Without an app id the load must
 * fail, and the static setGdprConsent must change the consent status that Vungle reports.
 */
package ir.tapsell.plus.x

import android.app.Activity
import com.vungle.warren.Vungle
import ir.tapsell.plus.AdRequestParameters
import ir.tapsell.plus.AdShowParameters
import ir.tapsell.plus.SdkState
import ir.tapsell.plus.model.AdTypeEnum
import ir.tapsell.plus.x.vungle.VungleAdNetwork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VungleAdNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun network(appId: String?): VungleAdNetwork {
        SdkState.getInstance().adNetworkIds.vungleId = appId
        return VungleAdNetwork(app)
    }

    /**
     * The placement and request names come from the ad type, for example "placement-INTERSTITIAL".
     * The show is attempted even when the request failed, and both recorders are returned so each
     * test can check the one it needs.
     */
    private fun requestAndShow(network: VungleAdNetwork, type: AdTypeEnum): Pair<Heard, Heard> {
        val request = Heard()
        network.requestAd(activity, AdRequestParameters("r-$type", type), "placement-$type", request)
        val show = Heard()
        network.showAd(activity, AdShowParameters(show), "placement-$type", type)
        return request to show
    }

    @Test
    fun rewardedVideoIsRequestedShownOnceAndRewarded() {
        val network = network("app-1")
        val (request, show) = requestAndShow(network, AdTypeEnum.REWARDED_VIDEO)
        assertEquals(listOf("response VUNGLE"), request.events)
        assertEquals(listOf("opened", "rewarded", "closed"), show.events)

        val again = Heard()
        // This reuses the placement name that requestAndShow built for REWARDED_VIDEO, so it
        // targets the ad that was just shown.
        network.showAd(activity, AdShowParameters(again), "placement-REWARDED_VIDEO", AdTypeEnum.REWARDED_VIDEO)
        assertEquals(listOf("error Ad is not ready"), again.events)
    }

    @Test
    fun interstitialIsRequestedAndShownWithoutReward() {
        val (request, show) = requestAndShow(network("app-1"), AdTypeEnum.INTERSTITIAL)
        assertEquals(listOf("response VUNGLE"), request.events)
        // Only the absence of "rewarded" separates this from the rewarded flow. The same helper
        // and the same ids are used.
        assertEquals(listOf("opened", "closed"), show.events)
    }

    @Test
    fun loadFailsWhenVungleDidNotInitialize() {
        // The show recorder is discarded because only the failed load is under test here.
        val (request, _) = requestAndShow(network(null), AdTypeEnum.INTERSTITIAL)
        assertEquals(listOf("error sdk not initialized"), request.events)
    }

    @Test
    fun gdprConsentReachesVungle() {
        // Consent is set both ways in turn, so a status left over from an earlier call could not
        // satisfy both assertions.
        VungleAdNetwork.setGdprConsent(true)
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus())
        VungleAdNetwork.setGdprConsent(false)
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus())
    }
}
