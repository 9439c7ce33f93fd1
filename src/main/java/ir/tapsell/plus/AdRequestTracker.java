/*
 * Holds, in one shared instance, the last reported state of each ad request per ad network, keyed
 * first by request id and then by network. Each new state is also written as a debug log line.
 */
package ir.tapsell.plus;

import java.util.HashMap;
import java.util.Map;

import ir.tapsell.plus.model.AdNetworkEnum;

/**
 * Records the state of each ad request per ad network.
 */
public class AdRequestTracker {
    private static final AdRequestTracker INSTANCE = new AdRequestTracker();

    private final Map<String, Map<AdNetworkEnum, String>> states = new HashMap<>();

    public static AdRequestTracker getInstance() {
        return INSTANCE;
    }

    public void onRequestSent(String requestId, AdNetworkEnum network) {
        record(requestId, network, "SENT");
    }

    public void onRequestSucceeded(String requestId, AdNetworkEnum network) {
        record(requestId, network, "SUCCEEDED");
    }

    public void onRequestFailed(String requestId, AdNetworkEnum network, String error) {
        record(requestId, network, "FAILED: " + error);
    }

    /**
     * Synchronized on the shared instance so that concurrent reports do not interleave updates to
     * the nested maps; a later state for the same request and network replaces the earlier one.
     */
    private synchronized void record(String requestId, AdNetworkEnum network, String state) {
        Map<AdNetworkEnum, String> byNetwork = states.get(requestId);
        if (byNetwork == null) {
            byNetwork = new HashMap<>();
            states.put(requestId, byNetwork);
        }
        byNetwork.put(network, state);
        Logger.log(false, "AdRequestTracker", requestId + " " + network + " " + state);
    }
}
