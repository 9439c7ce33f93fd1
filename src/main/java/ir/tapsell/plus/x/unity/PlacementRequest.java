/*
 * Pairs a placement id with the callback that receives the result of loading that placement.
 */
package ir.tapsell.plus.x.unity;

public class PlacementRequest {
    public String placementId;
    public RequestCallback callback;

    public PlacementRequest(String placementId, RequestCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }
}
