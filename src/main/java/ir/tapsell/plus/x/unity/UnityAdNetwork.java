/*
 * Connects Unity Ads rewarded video to the shared ad-network flow. The constructor starts the
 * Unity SDK. requestRewardedVideo asks UnityRewardedVideo whether a placement is ready and caches
 * the resulting ReadyAd in the inherited adResponses map under the placement id. showRewardedVideo
 * plays that cached ad once and removes it. Playback events come back through the listener field
 * and are routed by id to the AdShowListener stored in showListeners, so the id passed to show
 * must match the placement id used on request. canRequestAd and canShowAd gate both paths on the
 * Unity class check and API level 19 or higher, failing the caller otherwise.
 */
package ir.tapsell.plus.x.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.Logger;
import ir.tapsell.plus.AdRequestTracker;
import ir.tapsell.plus.AdRequestParameters;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.AdShowParameters;
import ir.tapsell.plus.ClassUtils;
import ir.tapsell.plus.SdkState;
import ir.tapsell.plus.adnetworks.general.AdEventListener;
import ir.tapsell.plus.adnetworks.general.AdNetworkImp;
import ir.tapsell.plus.adnetworks.general.AdRequestCallback;
import ir.tapsell.plus.adnetworks.general.AdResponse;
import ir.tapsell.plus.reporting.ErrorReporter;

public class UnityAdNetwork
        extends AdNetworkImp {
    /**
     * Adapter handed to UnityRewardedVideo. Each callback forwards to the matching notify method,
     * which looks up the show listener registered under the placement id.
     */
    private AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdClosed(String placementId) {
            UnityAdNetwork.this.notifyClosed(placementId);
        }

        @Override
        public void onAdOpened(String placementId) {
            UnityAdNetwork.this.notifyOpened(placementId);
        }

        @Override
        public void onAdRewarded(String placementId) {
            UnityAdNetwork.this.notifyRewarded(placementId);
        }

        @Override
        public void onAdError(String placementId, String error) {
            UnityAdNetwork.this.notifyError(placementId, error);
        }
    };

    /**
     * Starts the SDK with the Unity game id held in SdkState. The outcome of initialization is
     * only logged and is never reported to callers.
     */
    public UnityAdNetwork(Application context) {
        initialize(context, SdkState.getInstance().adNetworkIds.unityAdId);
    }

    /**
     * Reached only for a COMPLETED finish, through grantRewardIfCompleted. It does nothing if no
     * show listener was registered for the id.
     */
    private void notifyRewarded(String id) {
        AdShowListener adShowListener = showListeners.get(id);
        if (adShowListener != null) {
            adShowListener.onRewarded();
        }
    }

    @Override
    public void requestRewardedVideo(final Activity activity, final String requestId,
                  final String placementId,
                  final AdRequestCallback callback) {
        Logger.log(false, "UnityAdImp", "requestRewardedVideo");
        // A ready ad already cached for this placement answers the caller at once, with no new SDK
        // check and no tracker entry.
        if (!hasNoReadyAd(placementId)) {
            callback.onResponse(AdNetworkEnum.UNITY_ADS);
        } else {
            // Records the request as sent so that the later success or failure can be matched to
            // requestId.
            AdRequestTracker.getInstance().onRequestSent(requestId, AdNetworkEnum.UNITY_ADS);
            RequestCallback cb = new RequestCallback() {
                @Override
                public void onResponse(final ReadyAd readyAd) {
                    Logger.log(false, "UnityAdImp", "requestResponse");
                    // Caching the ad and calling the caller's success callback both run on the
                    // activity's UI thread.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdRequestTracker.getInstance().onRequestSucceeded(requestId, AdNetworkEnum.UNITY_ADS);
                                // Stores the placement id on the ad because
                                // UnityRewardedVideo.showAd plays the ad, and reports its errors,
                                // using ad.adId.
                                readyAd.adId = placementId;
                                // hasNoReadyAd and showRewardedVideo later look the ad up through
                                // this cache entry.
                                adResponses.put(placementId, readyAd);
                                callback.onResponse(AdNetworkEnum.UNITY_ADS);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // Unlike success, errors are passed on directly on the calling thread, without
                    // switching to the UI thread.
                    AdRequestTracker.getInstance().onRequestFailed(requestId, AdNetworkEnum.UNITY_ADS, error);
                    callback.onError(error);
                }
            };
            PlacementRequest request = new PlacementRequest(placementId, cb);
            // getOperationsFor creates the rewarded-video helper on first use and returns the same
            // one afterwards.
            RewardedOperations operations = getOperationsFor(AdTypeEnum.REWARDED_VIDEO);
            operations.requestAd(request);
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, String adId, AdShowParameters request) {
        Logger.log(false, "UnityAdImp", "showRewardedVideo");
        // Registers the listener before showing so that open, reward, close and error events for
        // this id can find it.
        showListeners.put(adId, request.adShowListener);
        ReadyAd readyAd = (ReadyAd) adResponses.get(adId);
        if (readyAd != null) {
            ShowRequest showRequest = new ShowRequest(activity, readyAd);
            RewardedOperations operations = getOperationsFor(AdTypeEnum.REWARDED_VIDEO);
            operations.showAd(showRequest);
            // Removing the cached ad after starting the show makes each ad playable once. A second
            // show for the same id gets "Ad is not ready" until a new request succeeds.
            adResponses.remove(adId);
        } else {
            // The entry is missing when no request succeeded for this id or an earlier show
            // already used the ad.
            deliverError(request, "Ad is not ready");
        }
    }

    /**
     * Writes the consent flag into Unity metadata and commits it. When the Unity class check
     * fails, it logs an error and does nothing else.
     */
    public static void setGdprConsent(final Context context, boolean consent) {
        if (!ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener")) {
            Logger.logError("UnityAdImp", "unity ads imp error");
            return;
        }
        final MetaData gdprConsentMetaData = new MetaData(context);
        gdprConsentMetaData.set("gdpr.consent", consent);
        gdprConsentMetaData.commit();
    }

    /**
     * Initializes only when the Unity class check passes and the device runs API level 19 (KitKat)
     * or higher. Otherwise it logs an error and leaves the SDK uninitialized.
     */
    private void initialize(Application application, final String gameId) {
        if (ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                IUnityAdsInitializationListener initializationListener = new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        Logger.log(false, "UnityAdImp", "onInitializationComplete");
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        Logger.logError("UnityAdImp", "onUnityServicesError" + message);
                    }
                };
                UnityAds.initialize(application, gameId, initializationListener);
            } else {
                Logger.logError("UnityAdImp", "unity ads imp error");
            }
        } else {
            Logger.logError("UnityAdImp", "unity ads imp error");
        }
    }

    /**
     * True when nothing is cached for the placement or the cached response is not ready. ReadyAd
     * sets isReady to true when built, so a stored ReadyAd counts as ready unless that flag is
     * changed.
     */
    private boolean hasNoReadyAd(String placementId) {
        AdResponse ad = (ReadyAd) adResponses.get(placementId);
        return ad == null || !ad.isReady;
    }

    /**
     * Runs the inherited request handling and then adds a log line.
     */
    @Override
    public void requestAd(Activity activity, AdRequestParameters request, String shortLink, AdRequestCallback callback) {
        super.requestAd(activity, request, shortLink, callback);
        Logger.log(false, "UnityAdImp", "requestAd");
    }

    /**
     * Runs the inherited show handling and then adds a log line.
     */
    @Override
    public void showAd(Activity activity, AdShowParameters request, String adId, AdTypeEnum adType) {
        super.showAd(activity, request, adId, adType);
        Logger.log(false, "UnityAdImp", "showAd");
    }

    /**
     * Only REWARDED_VIDEO is mapped. Any other ad type returns null.
     */
    private RewardedOperations getOperationsFor(AdTypeEnum adType) {
        switch (adType) {
            case REWARDED_VIDEO:
                return getRewardedVideo();
        }
        return null;
    }

    /**
     * Creates one UnityRewardedVideo on first use, bound to this network's listener, and keeps it
     * in the inherited rewardedVideoImp slot for later calls.
     */
    private UnityRewardedVideo getRewardedVideo() {
        if (rewardedVideoImp == null) {
            rewardedVideoImp = new UnityRewardedVideo(listener);
        }
        return (UnityRewardedVideo) rewardedVideoImp;
    }

    private void notifyClosed(String id) {
        AdShowListener adShowListener = showListeners.get(id);
        if (adShowListener != null) {
            adShowListener.onClosed();
        }
    }

    /**
     * The error report is sent for every playback error, even when no show listener is registered
     * for the id.
     */
    private void notifyError(String id, String error) {
        AdShowListener adShowListener = showListeners.get(id);
        ErrorReporter.sendErrorReport(null, error, "PLUS_SHOW_ERROR");
        if (adShowListener != null) {
            adShowListener.onError(error);
        }
    }

    private void notifyOpened(String id) {
        AdShowListener adShowListener = showListeners.get(id);
        if (adShowListener != null) {
            adShowListener.onOpened();
        }
    }

    /**
     * Clears the listener after notifying it, so a later deliverError on the same parameters does
     * not report to it again.
     */
    private void deliverError(AdShowParameters request, String error) {
        Logger.log(false, "UnityAdImp", "deliver error " + error);
        ErrorReporter.sendErrorReport(null, error, "PLUS_SHOW_ERROR");
        AdShowListener adShowListener = request.adShowListener;
        if (adShowListener != null) {
            adShowListener.onError(error);
            request.adShowListener = null;
        }
    }

    /**
     * Returns true only when the Unity class check passes and the API level is 19 or higher.
     * Otherwise it marks requestId as failed and sends "unity ads imp error" to the callback.
     */
    @Override
    public boolean canRequestAd(Activity activity, AdRequestParameters request, AdRequestCallback callback) {
        if (ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return true;
            } else {
                Logger.logError("UnityAdImp", "unity ads imp error");
                AdRequestTracker.getInstance().onRequestFailed(request.requestId, AdNetworkEnum.UNITY_ADS, "unity ads imp error");
                callback.onError("unity ads imp error");
                return false;
            }
        } else {
            Logger.logError("UnityAdImp", "unity ads imp error");
            AdRequestTracker.getInstance().onRequestFailed(request.requestId, AdNetworkEnum.UNITY_ADS, "unity ads imp error");
            callback.onError("unity ads imp error");
            return false;
        }
    }

    /**
     * Uses the same gate as canRequestAd, but failures go through deliverError, which also sends
     * an error report and clears the show listener.
     */
    @Override
    public boolean canShowAd(Activity activity, AdShowParameters request) {
        if (ClassUtils.isClassAvailable("com.unity3d.services.monetization.IUnityMonetizationListener")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return true;
            }
            Logger.logError("UnityAdImp", "unity ads imp error");
            deliverError(request, "unity ads imp error");
            return false;
        } else {
            Logger.logError("UnityAdImp", "unity ads imp error");
            deliverError(request, "unity ads imp error");
            return false;
        }
    }
}
