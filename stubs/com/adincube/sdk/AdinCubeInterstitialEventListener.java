// Stand-in for the AdinCube ad SDK, which is not served: the interstitial callbacks jniAdinCube implements.
package com.adincube.sdk;

public interface AdinCubeInterstitialEventListener {
    void onAdCached();
    void onAdShown();
    void onError(String anErrorMessage);
    void onAdClicked();
    void onAdHidden();
}
