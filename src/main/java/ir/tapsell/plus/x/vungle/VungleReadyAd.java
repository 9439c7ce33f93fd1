/*
 * An AdResponse marked ready when built, which remembers the Vungle placement to check and play
 * when shown.
 */
package ir.tapsell.plus.x.vungle;

import ir.tapsell.plus.adnetworks.general.AdResponse;

public class VungleReadyAd extends AdResponse {
    public String placementId;

    public VungleReadyAd() {
        super.isReady = true;
    }

    public VungleReadyAd(String placementId) {
        super.isReady = true;
        this.placementId = placementId;
    }
}
