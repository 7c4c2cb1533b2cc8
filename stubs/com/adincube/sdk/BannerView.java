// Stand-in for the AdinCube ad SDK, which is not served: the banner is a plain empty view that
// keeps its listener and whether it was loaded.
package com.adincube.sdk;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
    AdinCubeBannerEventListener mListener;
    boolean mLoaded;

    public BannerView(Context context) {
        super(context);
    }
}
