package ir.tapsell.plus;

/**
 * What the app hears of an ad it shows.
 */
public interface AdShowListener {
    void onOpened();

    void onClosed();

    void onRewarded();

    /**
     * Also called with a fixed message when the network does not support the ad type.
     */
    void onError(String error);
}
