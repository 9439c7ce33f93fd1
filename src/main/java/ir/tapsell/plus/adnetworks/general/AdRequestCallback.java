package ir.tapsell.plus.adnetworks.general;

import ir.tapsell.plus.model.AdNetworkEnum;

/**
 * Outcome of an ad request; one method is called per request.
 */
public interface AdRequestCallback {
    /**
     * Success names the network that filled the request, not the ad.
     */
    void onResponse(AdNetworkEnum adNetwork);

    void onError(String error);
}
