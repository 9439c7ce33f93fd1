/*
 * Robolectric tests drive UnityAdNetwork through requestAd and showAd and compare the callback
 * events, in order, that a Heard recorder collects. Each test first puts a game id into the shared
 * SdkState and only then builds the network. The main test loads two rewarded placements and then
 * shows each one. It checks that each show yields opened, rewarded and closed, and that a second
 * show of the same placement fails. Other tests cover the error when there is no usable game id,
 * the rejection of interstitials, and where the GDPR consent is stored.
 */
package ir.tapsell.plus.x

import android.app.Activity
import android.content.Context
import ir.tapsell.plus.AdRequestParameters
import ir.tapsell.plus.AdShowParameters
import ir.tapsell.plus.SdkState
import ir.tapsell.plus.model.AdTypeEnum
import ir.tapsell.plus.x.unity.UnityAdNetwork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnityAdNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The id is written into the process-wide SdkState before the constructor runs, so a network
     * that reads it at construction sees this test's value.
     */
    private fun network(gameId: String?): UnityAdNetwork {
        SdkState.getInstance().adNetworkIds.unityAdId = gameId
        return UnityAdNetwork(app)
    }

    @Test
    fun eachRequestedPlacementIsShownOnceAndRewardedOnce() {
        val network = network("game-1")
        // Both placements are loaded before either is shown. A show therefore passes only if
        // loading a second placement leaves the first one ready.
        for (placement in listOf("video", "bonus")) {
            val request = Heard()
            network.requestAd(activity, AdRequestParameters("r-$placement", AdTypeEnum.REWARDED_VIDEO), placement, request)
            assertEquals(listOf("response UNITY_ADS"), request.events)
        }

        for (placement in listOf("video", "bonus")) {
            val show = Heard()
            network.showAd(activity, AdShowParameters(show), placement, AdTypeEnum.REWARDED_VIDEO)
            // The placement is the assertion message, so a failure names which of the two
            // placements gave the wrong events.
            assertEquals(placement, listOf("opened", "rewarded", "closed"), show.events)
        }

        // A placement that was already shown must not be shown again without a new request. Each
        // successful load serves exactly one show.
        val again = Heard()
        network.showAd(activity, AdShowParameters(again), "video", AdTypeEnum.REWARDED_VIDEO)
        assertEquals(listOf("error Ad is not ready"), again.events)
    }

    @Test
    fun requestFailsWhenUnityDidNotInitialize() {
        val network = network("")
        val request = Heard()
        network.requestAd(activity, AdRequestParameters("r2", AdTypeEnum.REWARDED_VIDEO), "video", request)
        // Exactly one error event and no response is expected, so a response followed by an error
        // would also fail this test.
        assertEquals(listOf("error Placement is not ready!"), request.events)
    }

    @Test
    fun interstitialIsNotHandled() {
        val network = network("game-1")
        val request = Heard()
        // The game id here is the same one that succeeds in the first test, so the error comes
        // from the ad type alone.
        network.requestAd(activity, AdRequestParameters("r3", AdTypeEnum.INTERSTITIAL), "video", request)
        assertEquals(listOf("error interstitial is not supported"), request.events)
    }

    @Test
    fun gdprConsentIsCommittedToMetadata() {
        UnityAdNetwork.setGdprConsent(app, false)
        // The preferences file is read directly rather than through the network, so the test
        // checks what was persisted, not what the object remembers.
        val metadata = app.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE)
        assertEquals("false", metadata.getString("gdpr.consent", null))
    }
}
