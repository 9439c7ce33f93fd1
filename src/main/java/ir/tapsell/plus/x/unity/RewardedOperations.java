/*
 * Contract for checking a placement for a ready ad and later showing that ad.
 */
package ir.tapsell.plus.x.unity;

public interface RewardedOperations {
    void requestAd(PlacementRequest request);

    void showAd(ShowRequest showRequest);
}
