// Stand-in for the AdinCube ad SDK, which is not served: the rewarded callbacks jniAdinCube implements.
package com.adincube.sdk;

public interface AdinCubeRewardedEventListener {
    void onAdFetched();
    void onFetchError(String anErrorMessage);
    void onAdShown();
    void onError(String anErrorMessage);
    void onAdCompleted();
    void onAdClicked();
    void onAdHidden();
}
