/*
 * Connects native game code with the AdinCube ad SDK for interstitials, rewarded videos and one
 * bottom banner. init runs first: it sets the app key from resources, creates and attaches the
 * banner, registers listeners, initializes interstitials, starts a rewarded fetch, then loads the
 * banner and hides it. SDK callbacks log events and forward openings, closings and rewards to
 * native code through the native methods. The rewarded listener also keeps sIsRVAvailable in step
 * with fetch results, and banner layout and visibility changes are posted to the activity's UI
 * thread.
 */
package com.midera.motorworldcarfactory;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.adincube.sdk.BannerView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class jniAdinCube
{
    static final private String TAG = "jniAdinCube";

    /**
     * True after a rewarded fetch succeeds; reset on a fetch error or when a shown video is
     * hidden.
     */
    private static boolean sIsRVAvailable = false;

    /**
     * Single banner shared by all banner calls; it is null until createBanner runs, so the banner
     * methods need init first.
     */
    private static BannerView sBannerView;

    public static void init()
    {
        String appKey = CarFabricBox2D.sCurrentActivity.getString(R.string.adincube_app_key);
        AdinCube.setAppKey(appKey);
        // The banner must exist before its listener is registered below.
        createBanner();

        // Set the interstitial's event listener (optional):
        AdinCube.Interstitial.setEventListener(sInterstitialEventListener);

        // Set the rewarded's event listener (optional):
        AdinCube.Rewarded.setEventListener(sRewardedEventListener);

        // Initialize the Interstitial:
        AdinCube.Interstitial.init(CarFabricBox2D.sCurrentActivity);

        // Set the banner's event listener (optional):
        AdinCube.Banner.setEventListener(sBannerView, sBannerEventListener);

        // requestRewardedVideo does not use the placement id, so an empty one is passed.
        requestRewardedVideo("");
        loadBanner();
        // The banner is loaded at start but kept hidden until showBanner(true) is called.
        showBanner(false);
    }

    //***********
    // INTERSTIALS
    //***********
    public static void requestInterstitial(String placement_id) {}

    /**
     * When no interstitial is ready, nothing is shown and no native callback fires.
     */
    public static void showInterstitial(String placement_id) {
        // Check if the the Interstitial is ready to be displayed:
        if (AdinCube.Interstitial.isReady(CarFabricBox2D.sCurrentActivity)) {
            // Show the Interstitial:
            AdinCube.Interstitial.show(CarFabricBox2D.sCurrentActivity);
        }
    }

    public static boolean isInterstitialLoaded() {
        return AdinCube.Interstitial.isReady(CarFabricBox2D.sCurrentActivity);
    }

    /**
     * The listener fields are static initializers, so they exist when init registers them even
     * though they are declared later.
     */
    private static AdinCubeInterstitialEventListener sInterstitialEventListener = new AdinCubeInterstitialEventListener() {
        public void onAdCached() {
            Log.d(TAG, "AdinCube: onAdCached");
        }

        public void onAdShown() {
            Log.d(TAG, "AdinCube: onAdShown");
            jniAdinCube.onInterstitialVideoAdOpened();
        }

        public void onError(String anErrorMessage) {
            Log.d(TAG, "AdinCube: onError " + anErrorMessage);
        }

        public void onAdClicked() {
            Log.d(TAG, "AdinCube: onAdClicked");
        }

        public void onAdHidden() {
            Log.d(TAG, "AdinCube: onAdHidden");
            jniAdinCube.onInterstitialVideoAdClosed();
        }
    };

    //***********
    // REWARDED VIDEOS
    //***********
    public static void requestRewardedVideo(String placement_id){
        AdinCube.Rewarded.fetch(CarFabricBox2D.sCurrentActivity);
    }

    /**
     * If no video is cached, a fetch is started instead, and this call shows nothing.
     */
    public static void showRewardedVideo (String placement_id){
        if (AdinCube.Rewarded.isReady(CarFabricBox2D.sCurrentActivity)) {
            AdinCube.Rewarded.show(CarFabricBox2D.sCurrentActivity);
        } else {
            requestRewardedVideo(placement_id);
        }
    }

    public static boolean isRVAvailable(){
        return sIsRVAvailable;
    }

    private static AdinCubeRewardedEventListener sRewardedEventListener = new AdinCubeRewardedEventListener() {
        public void onAdFetched() {
            Log.d(TAG, "AdinCube: onAdFetched");
            sIsRVAvailable = true;
        }
        public void onFetchError(String anErrorMessage) {
            Log.d(TAG, "AdinCube: onFetchError " + anErrorMessage);
            sIsRVAvailable = false;
        }
        public void onAdShown() {
            Log.d(TAG, "AdinCube: onAdShown");
            jniAdinCube.onRewardedVideoAdOpened();

        }
        public void onError(String anErrorMessage) {
            Log.d(TAG, "AdinCube: onError " + anErrorMessage);
        }
        public void onAdCompleted() {
            Log.d(TAG, "AdinCube: onAdCompleted");
            // The reward goes to native code on completion, separately from the close callback.
            jniAdinCube.onRewardedVideoAdRewarded();

        }
        public void onAdClicked() {
            Log.d(TAG, "AdinCube: onAdClicked");
        }
        public void onAdHidden() {
            Log.d(TAG, "AdinCube: onAdHidden");
            // Availability is cleared and a new fetch is started after each hide, so the next
            // video waits for onAdFetched.
            sIsRVAvailable = false;
            jniAdinCube.onRewardedVideoAdClosed();
            jniAdinCube.requestRewardedVideo("");
        }
    };

    //***********
    // BANNER
    //***********
    public static void createBanner() {
        sBannerView = AdinCube.Banner.createView(CarFabricBox2D.sCurrentActivity, AdinCube.Banner.Size.BANNER_320x50);
        // Shifts the banner by 35 dp of left margin and no bottom margin.
        setBannerShift(35, 0);
        Cocos2dxActivity.mFrameLayout.addView(sBannerView);
    }

    /**
     * Bottom-center gravity places the banner at the bottom of the screen; the horizontal offset
     * becomes a left margin and the vertical offset a bottom margin, both converted from dp. The
     * parameters are applied later on the UI thread.
     */
    public static void setBannerShift(final int nOffsetH, final int nOffsetV){
        CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                params.bottomMargin = dpToPx(nOffsetV);
                params.leftMargin = dpToPx(nOffsetH);

                sBannerView.setLayoutParams(params);

            }
        });
    }

    public static void loadBanner (){
        AdinCube.Banner.load(sBannerView);
    }

    public static boolean isLoadedBanner(){
        return AdinCube.Banner.isLoaded(sBannerView);
    }

    public static void showBanner(final boolean shouldShow){
        CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sBannerView.setVisibility(shouldShow?View.VISIBLE:View.GONE);
            }
        });
    }

    private static AdinCubeBannerEventListener sBannerEventListener = new AdinCubeBannerEventListener() {
        public void onAdLoaded(BannerView theBannerView) {
            Log.d(TAG, "AdinCube: onAdLoaded");
        }
        public void onLoadError(BannerView theBannerView, String anErrorMessage) {
            Log.d(TAG, "AdinCube: onLoadError " + anErrorMessage);
        }
        public void onAdShown(BannerView aBannerView) {
            Log.d(TAG, "AdinCube: onAdShown");
        }
        public void onError(BannerView theBannerView, String anErrorMessage) {
            Log.d(TAG, "AdinCube: onError " + anErrorMessage);
        }
        public void onAdClicked(BannerView aBannerView) {
            Log.d(TAG, "AdinCube: onAdClicked");
        }
    };

    public static native void onInterstitialVideoAdOpened();
    public static native void onInterstitialVideoAdClosed();
    public static native void onRewardedVideoAdOpened();
    public static native void onRewardedVideoAdRewarded();
    public static native void onRewardedVideoAdClosed();

    static public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = CarFabricBox2D.sCurrentActivity.getResources().getDisplayMetrics();
        // Scales by the horizontal physical dpi over the 160 dpi baseline; with an xdpi of 320, 35
        // dp gives 70 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
}
