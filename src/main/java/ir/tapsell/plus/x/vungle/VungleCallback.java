/*
 * Reports a Vungle load result: a ready ad for the placement, or an error message.
 */
package ir.tapsell.plus.x.vungle;

public interface VungleCallback {
    void onLoaded(VungleReadyAd readyAd);

    void onError(String error);
}
