package ir.tapsell.plus;

/**
 * One ad show: the listener that hears what happens to it.
 */
public class AdShowParameters {
    /**
     * May be null. AdNetworkImp checks for null before reporting an unsupported type.
     */
    public AdShowListener adShowListener;

    public AdShowParameters(AdShowListener adShowListener) {
        this.adShowListener = adShowListener;
    }
}
