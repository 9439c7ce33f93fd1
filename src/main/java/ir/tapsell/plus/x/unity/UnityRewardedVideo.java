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
        // Only ask for the placement state once the SDK says the placement is ready; otherwise the
        // request fails at once.
        if (isPlacementReady(request.placementId)) {
            createInterstitialDidReceiveResponse(request.placementId, request.callback);
        } else {
            Logger.logError("UnityRewardedVideo", "Placement is not ready!");
            request.callback.onError("Placement is not ready!");
        }
    }

    private void createInterstitialDidReceiveResponse(String placementId, RequestCallback callback) {
        UnityAds.PlacementState placementState = UnityAds.getPlacementState(placementId);
        // A second check guards against the state changing between the two calls; any state but
        // READY becomes an error carrying the state name.
        if (placementState.equals(UnityAds.PlacementState.READY)) {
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
            public void onUnityAdsReady(String s) {
                Logger.log(false, "UnityRewardedVideo", "onUnityAdsReady");
            }

            @Override
            public void onUnityAdsStart(String s) {
                Logger.log(false, "UnityRewardedVideo", "onAdStarted");
                listener.onAdOpened(s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Logger.log(false, "UnityRewardedVideo", "onAdFinished");
                // The reward is granted before close, so the app sees the reward before the ad
                // closes.
                grantRewardIfCompleted(s, finishState);
                listener.onAdClosed(s);
                UnityAds.removeListener(this);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Logger.log(false, "UnityRewardedVideo", "onUnityAdsError");
                // Errors use the ad id, not the placement passed in, so show listeners look them
                // up by that id.
                listener.onAdError(showRequest.ad.adId, s);
                UnityAds.removeListener(this);
            }
        };
        UnityAds.addListener(unityAdsListener);
        UnityAds.show(showRequest.activity, showRequest.ad.adId);
    }

    private void grantRewardIfCompleted(String placement_id, UnityAds.FinishState finishState) {
        // Only a COMPLETED finish grants the reward; skipped or errored finishes only close.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            listener.onAdRewarded(placement_id);
        }
    }
}
