/*
 * Loads and plays Vungle rewarded-video placements for VungleAdNetwork, sending events to the
 * listener passed to AdTypeImp. loadAd needs an initialized SDK and reports either a VungleReadyAd
 * for the requested placement or an error. show plays the ad if the SDK says it can, then sends
 * open, reward, close and error events keyed by the ad's placement id.
 */
package ir.tapsell.plus.x.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.adnetworks.general.AdEventListener;
import ir.tapsell.plus.adnetworks.general.AdTypeImp;

public class VungleRewardedVideo extends AdTypeImp {
    public VungleRewardedVideo(AdEventListener listener) {
        super(listener);
    }

    void loadAd(final String placementId, final VungleCallback callback) {
        Logger.log(false, "VungleRewardedVideo", "requestRewardedVideoAd");

        // An uninitialized SDK fails the load right away with "sdk not initialized".
        if (Vungle.isInitialized()) {

            Vungle.loadAd(placementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String reportedPlacementId) {
                    Logger.log(false, "VungleRewardedVideo", "onRewardedVideoAdLoaded");
                    // The ready ad records the requested placement id, which show later passes to
                    // canPlayAd and playAd.
                    callback.onLoaded(new VungleReadyAd(placementId));
                }

                @Override
                public void onError(String reportedPlacementId, Throwable throwable) {
                    Logger.logError("VungleRewardedVideo", "onRewardedVideoAdOnError " + throwable.getLocalizedMessage());
                    // The error text is the throwable's message prefixed with "onError ".
                    callback.onError("onError " + throwable.getLocalizedMessage());
                }    });

        } else {
            callback.onError("sdk not initialized");
            Logger.logError("VungleRewardedVideo", "sdk not initialized");
        }
    }

    public void show(final VungleReadyAd readyAd) {
        Logger.log(false, "VungleRewardedVideo", "show");
        // If the SDK cannot play the placement, the listener gets an error and none of the play
        // callbacks follow.
        if (Vungle.canPlayAd(readyAd.placementId)) {
             Vungle.playAd(readyAd.placementId, null, new PlayAdCallback() {
                 @Override
                 public void onAdStart(String placementId) {
                     Logger.log(false, "VungleRewardedVideo", "onRewardedVideoOnAdStart");
                     // Events use the stored placement id, not the id passed back by the SDK.
                     listener.onAdOpened(readyAd.placementId);
                 }

                 @Override
                 public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                     Logger.log(false, "VungleRewardedVideo", "onRewardedVideoOnAdEnd");
                     // Only a completed view earns the reward, and the reward is sent before close.
                     if (completed){
                         listener.onAdRewarded(readyAd.placementId);
                     }
                     listener.onAdClosed(readyAd.placementId);
                 }

                 @Override
                 public void onError(String placementId, Throwable throwable) {
                     Logger.logError("VungleRewardedVideo", "onRewardedAdOnError " + throwable.getLocalizedMessage());
                     listener.onAdError(readyAd.placementId, "onRewardedAdOnError " + throwable.getLocalizedMessage());
                 }
             });
        } else {
            listener.onAdError(readyAd.placementId, "The ad wasn't loaded yet.");
            Logger.logError("VungleRewardedVideo", "The ad wasn't loaded yet.");
        }
    }
}
