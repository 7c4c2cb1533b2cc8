/*
 * Starts the Adjust SDK in production mode with verbose logging, forwards attribution data to
 * native code, and reports named events and purchases. onCreate sets up the SDK that the other
 * calls use. Attribution arrives either through the registered listener or by polling with
 * retreiveAttributions, and both paths go through setAttributions.
 */
package com.midera.motorworldcarfactory;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import java.util.Locale;

public class jniAdjust
{
    static final private String TAG = "jniAdjust";

    public static void init()
    {
    }

    public static void onCreate()
    {
        String env = AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(CarFabricBox2D.sCurrentActivity, CarFabricBox2D.sCurrentActivity.getString(R.string.adjust_id), env);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                setAttributions(attribution);
            }
        });
        Adjust.onCreate(config);
    }

    public static void retreiveAttributions()
    {
        // Null until Adjust has an attribution, in which case nothing is sent to native code.
        AdjustAttribution attribution = Adjust.getAttribution();
        if(attribution != null)
        {
            setAttributions(attribution);
        }
    }

    public static void setAttributions(AdjustAttribution attribution)
    {
        // Null fields become empty strings, so the native side always receives four non-null
        // strings.
        final String network = attribution.network == null ? "" : attribution.network;
        final String adgroup = attribution.adgroup == null ? "" : attribution.adgroup;
        final String campaign = attribution.campaign == null ? "" : attribution.campaign;
        final String creative = attribution.creative == null ? "" : attribution.creative;

        Log.d(TAG, String.format(Locale.getDefault(), "network=%s, adgroup=%s, campaign=%s, creative=%s", network, adgroup, campaign, creative));

        setAttributionDataJNI(network, adgroup, campaign, creative);
    }

    public static void reportEvent(String name)
    {
        Adjust.trackEvent(new AdjustEvent(name));
    }

    public static void reportPurchase(String name, double totalCost)
    {
        AdjustEvent adjustEvent = new AdjustEvent(name);
        // Revenue is always recorded in US dollars.
        adjustEvent.setRevenue(totalCost, "USD");
        Adjust.trackEvent(adjustEvent);
    }

    public static native void setAttributionDataJNI(String network, String adgroup, String campaign, String creative);
}
