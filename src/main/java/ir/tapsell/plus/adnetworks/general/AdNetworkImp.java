/*
 * Base for an ad network adapter. requestAd and showAd first ask the subclass's canRequestAd or
 * canShowAd, then route by ad type to per-type methods, which by default report the type as
 * unsupported. showAd stores the app's listener under the ad id before routing, so the listener is
 * in place when the show method runs. adResponses and rewardedVideoImp are kept for subclasses to
 * fill.
 */
package ir.tapsell.plus.adnetworks.general;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import ir.tapsell.plus.AdRequestParameters;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.AdShowParameters;
import ir.tapsell.plus.model.AdTypeEnum;

/**
 * Base of an ad network adapter: dispatches requests and shows by ad type, and keeps the ready ads
 * and show listeners by ad id.
 */
public abstract class AdNetworkImp {
    protected final Map<String, AdShowListener> showListeners = new HashMap<>();
    protected final Map<String, AdResponse> adResponses = new HashMap<>();
    protected AdTypeImp rewardedVideoImp;

    public abstract boolean canRequestAd(Activity activity, AdRequestParameters request, AdRequestCallback callback);

    public abstract boolean canShowAd(Activity activity, AdShowParameters request);

    /**
     * The short link is the placement id the network's ad is requested for.
     */
    public void requestAd(Activity activity, AdRequestParameters request, String shortLink, AdRequestCallback callback) {
        // The gate is handed the callback, so reporting a refused request is left to it; nothing
        // more happens here.
        if (!canRequestAd(activity, request, callback)) {
            return;
        }
        // AdTypeEnum's two values each have a case here.
        switch (request.adType) {
            case REWARDED_VIDEO:
                requestRewardedVideo(activity, request.requestId, shortLink, callback);
                break;
            case INTERSTITIAL:
                requestInterstitial(activity, request.requestId, shortLink, callback);
                break;
        }
    }

    public void showAd(Activity activity, AdShowParameters request, String adId, AdTypeEnum adType) {
        if (!canShowAd(activity, request)) {
            return;
        }
        // The listener is stored even when the network then reports the type as unsupported, and a
        // second show with the same ad id replaces it.
        showListeners.put(adId, request.adShowListener);
        switch (adType) {
            case REWARDED_VIDEO:
                showRewardedVideo(activity, adId, request);
                break;
            case INTERSTITIAL:
                showInterstitial(activity, adId, request);
                break;
        }
    }

    /**
     * This is the default for networks without rewarded video: the request fails through the
     * callback right away.
     */
    public void requestRewardedVideo(Activity activity, String requestId, String placementId, AdRequestCallback callback) {
        callback.onError("rewarded video is not supported");
    }

    public void requestInterstitial(Activity activity, String requestId, String placementId, AdRequestCallback callback) {
        callback.onError("interstitial is not supported");
    }

    public void showRewardedVideo(Activity activity, String adId, AdShowParameters request) {
        notSupported(request, "rewarded video is not supported");
    }

    public void showInterstitial(Activity activity, String adId, AdShowParameters request) {
        notSupported(request, "interstitial is not supported");
    }

    /**
     * A show that has no listener gets no error report.
     */
    private void notSupported(AdShowParameters request, String error) {
        if (request.adShowListener != null) {
            request.adShowListener.onError(error);
        }
    }
}
