/*
 * Stand-in for the Unity Ads SDK (an ad service that can't run here), with the members the adapter
 * calls: initialisation succeeds for a game id, a placement is ready once initialised, and a show
 * plays the placement it names, reporting its start and a completed end to the listeners.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    private static boolean initialized;
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        listeners.clear();
        initialized = gameId != null && !gameId.isEmpty();
        if (initialized) {
            listener.onInitializationComplete();
        } else {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
        }
    }

    /**
     * Any placement id is ready once initialised in this stub, unlike Unity Ads, which answers per
     * placement.
     */
    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static PlacementState getPlacementState(String placementId) {
        return initialized ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static void show(Activity activity, String placementId) {
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            if (!initialized) {
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialised");
            } else {
                listener.onUnityAdsStart(placementId);
                // Every show here ends COMPLETED, unlike Unity Ads, which reports SKIPPED for a
                // skipped ad.
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        }
    }
}
