/*
 * Implements the Unity rewarded-video steps. requestAd answers at once from the SDK's readiness
 * checks, returning either a ReadyAd or an error. showAd plays the ad and relays its start, finish
 * and error events to the AdEventListener supplied by UnityAdNetwork.
 */
package ir.tapsell.plus.x.unity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import ir.tapsell.plus.Logger;
import ir.tapsell.plus.adnetworks.general.AdEventListener;
import ir.tapsell.plus.adnetworks.general.AdTypeImp;

public class UnityRewardedVideo extends AdTypeImp implements RewardedOperations {
    public UnityRewardedVideo(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void requestAd(PlacementRequest request) {
        Logger.log(false, "UnityRewardedVideo", "requestRewardedVideoAd");
        // Both the isReady check and the READY placement-state check must pass. If the second
        // check fails, the error message is the name of the placement state.
        if (isPlacementReady(request.placementId)) {
            createRewardedVideoDidReceiveResponse(request.placementId, request.callback);
        } else {
            Logger.logError("UnityRewardedVideo", "Placement is not ready!");
            request.callback.onError("Placement is not ready!");
        }
    }

    private void createRewardedVideoDidReceiveResponse(String placementId, RequestCallback callback) {
        UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
        if (placementState.equals(UnityAds.PlacementState.READY)) {
            // The ReadyAd carries no placement id yet; UnityAdNetwork sets adId before caching it.
            callback.onResponse(new ReadyAd(placementState));
        } else {
            Logger.logError("UnityRewardedVideo", " " + placementState.toString());
            callback.onError(placementState.toString());
        }
    }

    private boolean isPlacementReady(String placementId) {
        return UnityAds.isReady(placementId);
    }

    @Override
    public void showAd(final ShowRequest showRequest) {
        Logger.log(false, "UnityRewardedVideo", "show");
        // Each show adds its own listener, which removes itself once the ad ends.
        IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                Logger.log(false, "UnityRewardedVideo", "onUnityAdsReady");
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                Logger.log(false, "UnityRewardedVideo", "onAdStarted");
                listener.onAdOpened(placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                Logger.log(false, "UnityRewardedVideo", "onAdFinished");
                // The reward is sent before the close, so a show listener sees onRewarded ahead of
                // onClosed.
                grantRewardIfCompleted(placementId, finishState);
                listener.onAdClosed(placementId);
                UnityAds.removeListener(this);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Logger.log(false, "UnityRewardedVideo", "onUnityAdsError");
                // Errors use the ad's own id because the SDK error callback supplies no placement
                // id.
                listener.onAdError(showRequest.ad.adId, message);
                UnityAds.removeListener(this);
            }
        };
        // The listener is attached before show is called so that the start event of this show can
        // reach it.
        UnityAds.addListener(unityAdsListener);
        UnityAds.show(showRequest.activity, showRequest.ad.adId);
    }

    /**
     * Skipped and errored finishes close the ad without sending a reward.
     */
    private void grantRewardIfCompleted(String placementId, UnityAds.FinishState finishState) {
        if (finishState == UnityAds.FinishState.COMPLETED) {
            listener.onAdRewarded(placementId);
        }
    }
}
