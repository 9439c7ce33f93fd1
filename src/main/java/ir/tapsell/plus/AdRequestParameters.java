package ir.tapsell.plus;

import ir.tapsell.plus.model.AdTypeEnum;

/**
 * One ad request: its id and the type of ad asked for.
 */
public class AdRequestParameters {
    /**
     * Public and mutable. adType selects the branch in AdNetworkImp.requestAd.
     */
    public String requestId;
    public AdTypeEnum adType;

    public AdRequestParameters(String requestId, AdTypeEnum adType) {
        this.requestId = requestId;
        this.adType = adType;
    }
}
