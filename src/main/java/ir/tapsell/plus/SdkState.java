package ir.tapsell.plus;

/**
 * The SDK's shared state: the ids the app gives for each ad network, set before an adapter is created.
 */
public class SdkState {
    private static final SdkState INSTANCE = new SdkState();

    public final AdNetworkIds adNetworkIds = new AdNetworkIds();

    public static SdkState getInstance() {
        return INSTANCE;
    }

    /**
     * Public fields start as null. An adapter reads whatever value was set last.
     */
    public static class AdNetworkIds {
        public String unityAdId;
        public String vungleId;
    }
}
