/*
 * An AdResponse marked ready when built, created once a Unity placement reports the READY state.
 */
package ir.tapsell.plus.x.unity;

import com.unity3d.ads.UnityAds;

import ir.tapsell.plus.adnetworks.general.AdResponse;

public class ReadyAd extends AdResponse {
    public ReadyAd(UnityAds.PlacementState placementState) {
        super.isReady = true;
    }
}
