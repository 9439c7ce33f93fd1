package ir.tapsell.plus.adnetworks.general;

/**
 * One ad type of a network; it reports its ads' events to the listener it is built with.
 */
public class AdTypeImp {
    /**
     * Protected and not final, so a subclass can change where events go.
     */
    protected AdEventListener listener;

    public AdTypeImp(AdEventListener listener) {
        this.listener = listener;
    }
}
