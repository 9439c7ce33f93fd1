/* Stand-in for the Vungle SDK's initialisation callback (see Vungle). */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
