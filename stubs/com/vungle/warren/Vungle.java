/*
 * Stand-in for the Vungle SDK (an ad service that can't run here), with the members the adapter
 * calls: initialisation succeeds for an app id, a placement loads once initialised and can then be
 * played once, a play reports its start and a completed end, and the consent given is kept.
 */
package com.vungle.warren;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    private static Consent consent;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        loaded.clear();
        initialized = appId != null && !appId.isEmpty();
        if (initialized) {
            callback.onSuccess();
        } else {
            callback.onError(new IllegalArgumentException("app id is empty"));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (initialized) {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        } else {
            callback.onError(placementId, new IllegalStateException("sdk not initialized"));
        }
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * adConfig is ignored in this stub, unlike Vungle, which applies it to the play.
     */
    public static void playAd(String placementId, Object adConfig, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new IllegalStateException("ad is not loaded"));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }
}
