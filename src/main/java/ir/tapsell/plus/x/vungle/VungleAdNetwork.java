/*
 * Connects Vungle rewarded video and interstitial ads to the shared ad-network flow. The
 * constructor starts the Vungle SDK with the app id from SdkState. The request methods load a
 * placement through VungleRewardedVideo or VungleInterstitial and cache the resulting
 * VungleReadyAd in the inherited adResponses map under its placement id. The show methods play
 * that cached ad once and then drop it. Both ad types share one cache and one listener, so a
 * placement cached by either request path passes the other's readiness check. Playback events
 * return through the listener and are routed by placement id to the AdShowListener held in
 * showListeners.
 */
package ir.tapsell.plus.x.vungle;

import android.app.Activity;
import android.app.Application;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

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
import ir.tapsell.plus.reporting.ErrorReporter;

public class VungleAdNetwork extends AdNetworkImp {
    /**
     * Receives events from both helpers and forwards each one to the notify method that looks up
     * the show listener by placement id.
     */
    private AdEventListener listener = new AdEventListener() {
        @Override
        public void onAdClosed(String placementId) {
            VungleAdNetwork.this.notifyClosed(placementId);
        }

        @Override
        public void onAdOpened(String placementId) {
            VungleAdNetwork.this.notifyOpened(placementId);
        }

        @Override
        public void onAdRewarded(String placementId) {
            VungleAdNetwork.this.notifyRewarded(placementId);
        }

        @Override
        public void onAdError(String placementId, String error) {
            VungleAdNetwork.this.notifyError(placementId, error);
        }
    };

    public VungleAdNetwork(Application application) {
        initialize(application, SdkState.getInstance().adNetworkIds.vungleId);
    }

    /**
     * VungleRewardedVideo triggers this only for completed views. The reward reaches the caller
     * only if a show listener exists for the id.
     */
    private void notifyRewarded(String id) {
        AdShowListener adShowListener = showListeners.get(id);
        if (adShowListener != null) {
            adShowListener.onRewarded();
        }
    }

    /**
     * The cast relies on the cache holding VungleReadyAd values for these ids; storeResponse, the
     * only place this class adds entries, stores that type.
     */
    private boolean hasNoReadyAd(String placementId) {
        VungleReadyAd ad = (VungleReadyAd) adResponses.get(placementId);
        return ad == null || !ad.isReady;
    }

    @Override
    public void requestRewardedVideo(Activity activity, final String requestId,
                  final String placementId,
                  final AdRequestCallback callback) {
        Logger.log(false, "VungleImp", "requestRewardedVideoAd");
        // A ready ad already cached for this placement answers at once, with no load and no
        // tracker entry.
        if (!hasNoReadyAd(placementId)) {
            callback.onResponse(AdNetworkEnum.VUNGLE);
        } else {
            // Marked as sent before loading so that the later success or failure pairs with
            // requestId.
            AdRequestTracker.getInstance().onRequestSent(requestId, AdNetworkEnum.VUNGLE);
            getRewardedVideo().loadAd(placementId, new VungleCallback() {
                @Override
                public void onLoaded(VungleReadyAd readyAd) {
                    AdRequestTracker.getInstance().onRequestSucceeded(requestId, AdNetworkEnum.VUNGLE);
                    // The ad is cached and reported on whatever thread the load callback uses, and
                    // no activity is involved.
                    storeResponse(placementId, readyAd, callback);
                }

                @Override
                public void onError(String error) {
                    AdRequestTracker.getInstance().onRequestFailed(requestId, AdNetworkEnum.VUNGLE, error);
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * Maps the boolean to Vungle's opted-in or opted-out consent status, passing a fixed version
     * string. When the class check fails, it logs an error and does nothing else.
     */
    public static void setGdprConsent(boolean consent) {
        if (!ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            Logger.logError("VungleImp", "vungle imp error");
            return;
        }
        if (consent) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, String adId, AdShowParameters request) {
        Logger.log(false, "VungleImp", "showRewardedVideo");
        VungleReadyAd readyAd = (VungleReadyAd) adResponses.get(adId);
        // Removing the entry after playing makes each load showable once; another show needs a new
        // request.
        if (readyAd != null) {
            getRewardedVideo().show(readyAd);
            adResponses.remove(adId);
        } else {
            deliverError(request, "Ad is not ready");
        }
    }

    /**
     * Creates the rewarded helper on first use in the inherited rewardedVideoImp slot and reuses
     * it afterwards.
     */
    private VungleRewardedVideo getRewardedVideo() {
        if (rewardedVideoImp == null) {
            rewardedVideoImp = new VungleRewardedVideo(listener);
        }
        return (VungleRewardedVideo) rewardedVideoImp;
    }

    /**
     * Returns before init when the class check fails. Otherwise it starts the SDK with the
     * application context and only logs the result, so a failed init shows up later when loadAd
     * reports "sdk not initialized".
     */
    private void initialize(Application application, String appId) {
        if (!ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            Logger.logError("VungleImp", "vungle imp error");
            return;
        }
        Logger.log(false, "VungleImp", "initialize");
        Vungle.init(appId, application.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Logger.log(false, "VungleImp", "Initialization has succeeded");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.logError("VungleImp", "Initialization error occurred : " + throwable.getMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Logger.log(false, "VungleImp", "onAutoCacheAdAvailable : " + placementId);
            }
        });
    }

    private void notifyOpened(String id) {
        AdShowListener adShowListener = showListeners.get(id);
        if (adShowListener != null) {
            adShowListener.onOpened();
        }
    }

    @Override
    public void requestAd(Activity activity, AdRequestParameters request, String shortLink, AdRequestCallback callback) {
        super.requestAd(activity, request, shortLink, callback);
        Logger.log(false, "VungleImp", "requestAd");
    }

    @Override
    public void showAd(Activity activity, AdShowParameters request, String adId, AdTypeEnum adType) {
        super.showAd(activity, request, adId, adType);
        Logger.log(false, "VungleImp", "showAd");
    }

    @Override
    public void requestInterstitial(Activity activity, final String requestId,
                  final String placementId,
                  final AdRequestCallback callback) {
        Logger.log(false, "VungleImp", "requestInterstitial");
        // Uses the same cache check as rewarded video, so a placement already loaded by either
        // path answers at once.
        if (!hasNoReadyAd(placementId)) {
            callback.onResponse(AdNetworkEnum.VUNGLE);
        } else {
            AdRequestTracker.getInstance().onRequestSent(requestId, AdNetworkEnum.VUNGLE);
            getInterstitial().loadAd(placementId, new VungleCallback() {
                @Override
                public void onLoaded(VungleReadyAd readyAd) {
                    AdRequestTracker.getInstance().onRequestSucceeded(requestId, AdNetworkEnum.VUNGLE);
                    storeResponse(placementId, readyAd, callback);
                }

                @Override
                public void onError(String error) {
                    AdRequestTracker.getInstance().onRequestFailed(requestId, AdNetworkEnum.VUNGLE, error);
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * Shared by both ad types. Caching comes before the callback so that a show started from
     * onResponse finds the ad.
     */
    private void storeResponse(String placementId, VungleReadyAd readyAd, AdRequestCallback callback) {
        Logger.log(false, "VungleImp", "requestResponse " + placementId);
        adResponses.put(placementId, readyAd);
        callback.onResponse(AdNetworkEnum.VUNGLE);
    }

    /**
     * The interstitial helper, created on first use. Unlike the rewarded helper, it is held in
     * this class's own field.
     */
    private VungleInterstitial interstitial;

    private VungleInterstitial getInterstitial() {
        if (interstitial == null) {
            interstitial = new VungleInterstitial(listener);
        }
        return interstitial;
    }

    @Override
    public void showInterstitial(Activity activity, String adId, AdShowParameters request) {
        Logger.log(false, "VungleImp", "showInterstitial");
        VungleReadyAd readyAd = (VungleReadyAd) adResponses.get(adId);
        if (readyAd != null) {
            // Drops the entry after starting playback, following the same single-use rule as
            // rewarded video.
            getInterstitial().show(readyAd);
            adResponses.remove(adId);
        } else {
            deliverError(request, "Ad is not ready");
        }
    }

    private void notifyClosed(String id) {
        AdShowListener adShowListener = showListeners.get(id);
        if (adShowListener != null) {
            adShowListener.onClosed();
        }
    }

    /**
     * Every playback error is reported, whether or not a show listener is registered for the id.
     */
    private void notifyError(String id, String error) {
        AdShowListener adShowListener = showListeners.get(id);
        ErrorReporter.sendErrorReport(null, error, "PLUS_SHOW_ERROR");
        if (adShowListener != null) {
            adShowListener.onError(error);
        }
    }

    /**
     * Clears the listener after notifying it, so this method does not report to it a second time
     * for the same request.
     */
    private void deliverError(AdShowParameters request, String error) {
        Logger.log(false, "VungleImp", "deliver error " + error);
        ErrorReporter.sendErrorReport(null, error, "PLUS_SHOW_ERROR");
        AdShowListener adShowListener = request.adShowListener;
        if (adShowListener != null) {
            adShowListener.onError(error);
            request.adShowListener = null;
        }
    }

    /**
     * Only the class check gates requests here. On failure, both the tracker and the callback
     * receive "vungle imp error".
     */
    @Override
    public boolean canRequestAd(Activity activity, AdRequestParameters request, AdRequestCallback callback) {
        if (ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            return true;
        }
        Logger.logError("VungleImp", "vungle imp error");
        AdRequestTracker.getInstance().onRequestFailed(request.requestId, AdNetworkEnum.VUNGLE, "vungle imp error");
        callback.onError("vungle imp error");
        return false;
    }

    /**
     * Reports to the listener as deliverError does, but passes the activity to the error report
     * and leaves request.adShowListener set.
     */
    @Override
    public boolean canShowAd(Activity activity, AdShowParameters request) {
        if (ClassUtils.isClassAvailable("com.vungle.warren.InitCallback")) {
            return true;
        } else {
            Logger.logError("VungleImp", "vungle imp error");
            ErrorReporter.sendErrorReport(activity, "vungle imp error", "PLUS_SHOW_ERROR");
            AdShowListener adShowListener = request.adShowListener;
            if (adShowListener != null) {
                adShowListener.onError("vungle imp error");
            }
            return false;
        }
    }
}
