package ir.tapsell.plus.adnetworks.general;

/**
 * An ad a network answered a request with.
 */
public class AdResponse {
    /**
     * Starts false, so an ad counts as not ready until something sets this.
     */
    public boolean isReady;
    public String adId;
}
