// Stand-in for the AdinCube ad SDK, which is not served: the banner callbacks jniAdinCube implements.
package com.adincube.sdk;

public interface AdinCubeBannerEventListener {
    void onAdLoaded(BannerView theBannerView);
    void onLoadError(BannerView theBannerView, String anErrorMessage);
    void onAdShown(BannerView aBannerView);
    void onError(BannerView theBannerView, String anErrorMessage);
    void onAdClicked(BannerView aBannerView);
}
