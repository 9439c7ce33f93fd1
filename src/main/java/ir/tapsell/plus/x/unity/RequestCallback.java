/*
 * Receives the result of a placement load: a ready ad or an error message.
 */
package ir.tapsell.plus.x.unity;

public interface RequestCallback {
    void onResponse(ReadyAd readyAd);

    void onError(String error);
}
