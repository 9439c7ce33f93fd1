/*
 * Loads and plays Vungle interstitial placements for VungleAdNetwork. loadAd needs an initialized
 * SDK and turns the load result into a VungleReadyAd or an error for the callback. show plays a
 * ready ad and relays its start, end and error events to the AdEventListener under the ad's stored
 * placement id.
 */
package ir.tapsell.plus.x.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.adnetworks.general.AdEventListener;

public class VungleInterstitial {
    private AdEventListener listener;

    VungleInterstitial(AdEventListener listener) {
        this.listener = listener;
    }

    void loadAd(final String placementId, final VungleCallback callback) {
        Logger.log(false, "VungleInterstitial", "requestInterstitial");


        // Without init, the callback fails at once with "sdk not initialized"; nothing is queued
        // for later.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(placementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String reportedPlacementId) {
                    Logger.log(false, "VungleInterstitial", "onInterstitialOnAdLoad");
                    // Builds the ad from the requested placement id rather than the id the SDK
                    // reports.
                    callback.onLoaded(new VungleReadyAd(placementId));
                }

                @Override
                public void onError(String reportedPlacementId, Throwable throwable) {
                    Logger.logError("VungleInterstitial", "onInterstitialOnError " + throwable.getLocalizedMessage());
                    callback.onError("onError " + throwable.getLocalizedMessage());
                }
            });
        } else {
            callback.onError("sdk not initialized");
            Logger.logError("VungleInterstitial", "sdk not initialized");
        }
    }


    public void show(final VungleReadyAd readyAd) {
        Logger.log(false, "VungleInterstitial", "show");
        // If the SDK reports that it cannot play the placement, an error goes to the listener and
        // no playback starts.
        if (Vungle.canPlayAd(readyAd.placementId)) {
            Vungle.playAd(readyAd.placementId, null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    Logger.log(false, "VungleInterstitial", "onRewardedVideoOnAdStart");
                    listener.onAdOpened(readyAd.placementId);
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    Logger.log(false, "VungleInterstitial", "onRewardedVideoOnAdEnd");
                    // An interstitial end only sends a close; no reward event is sent, whatever
                    // the completed flag says.
                    listener.onAdClosed(readyAd.placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    Logger.logError("VungleInterstitial", "onRewardedAdOnError " + throwable.getLocalizedMessage());
                    // The error message is the throwable's message with a fixed prefix, reported
                    // under the stored placement id.
                    listener.onAdError(readyAd.placementId, "onRewardedAdOnError " + throwable.getLocalizedMessage());
                }
            });
        } else {
            listener.onAdError(readyAd.placementId, "The ad wasn't loaded yet.");
            Logger.logError("VungleInterstitial", "The ad wasn't loaded yet.");
        }
    }
}
