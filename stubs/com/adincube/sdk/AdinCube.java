// Stand-in for the AdinCube ad SDK, which is not served: only the calls jniAdinCube makes. An
// interstitial is ready once initialised, a rewarded ad once fetched; showing one uses it up and
// reports shown, (rewarded) completed, then hidden. Everything runs synchronously.
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;

public class AdinCube {
    private static String sAppKey;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static class Interstitial {
        private static AdinCubeInterstitialEventListener sListener;
        private static boolean sReady;

        public static void setEventListener(AdinCubeInterstitialEventListener listener) {
            sListener = listener;
        }

        public static void init(Context context) {
            sReady = true;
            if (sListener != null) sListener.onAdCached();
        }

        public static boolean isReady(Context context) {
            return sReady;
        }

        public static void show(Activity activity) {
            if (!sReady) return;
            sReady = false;
            if (sListener != null) {
                sListener.onAdShown();
                sListener.onAdHidden();
            }
        }
    }

    public static class Rewarded {
        private static AdinCubeRewardedEventListener sListener;
        private static boolean sReady;

        public static void setEventListener(AdinCubeRewardedEventListener listener) {
            sListener = listener;
        }

        public static void fetch(Context context) {
            sReady = true;
            if (sListener != null) sListener.onAdFetched();
        }

        public static boolean isReady(Context context) {
            return sReady;
        }

        // Used up before the listener hears of it, so a fetch from onAdHidden makes a new one ready.
        public static void show(Activity activity) {
            if (!sReady) return;
            sReady = false;
            if (sListener != null) {
                sListener.onAdShown();
                sListener.onAdCompleted();
                sListener.onAdHidden();
            }
        }
    }

    public static class Banner {
        public enum Size { BANNER_320x50 }

        public static BannerView createView(Context context, Size size) {
            return new BannerView(context);
        }

        public static void setEventListener(BannerView view, AdinCubeBannerEventListener listener) {
            view.mListener = listener;
        }

        public static void load(BannerView view) {
            view.mLoaded = true;
            if (view.mListener != null) view.mListener.onAdLoaded(view);
        }

        public static boolean isLoaded(BannerView view) {
            return view.mLoaded;
        }
    }
}
