package ir.tapsell.plus.adnetworks.general;

/**
 * What an ad type reports to its network about a shown ad, by placement id.
 */
public interface AdEventListener {
    /**
     * Each event names its placement, so one listener can serve several placements.
     */
    void onAdClosed(String placementId);

    void onAdOpened(String placementId);

    void onAdRewarded(String placementId);

    void onAdError(String placementId, String error);
}
