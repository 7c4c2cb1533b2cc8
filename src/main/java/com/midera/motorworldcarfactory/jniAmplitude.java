/*
 * Forwards analytics calls to the Amplitude SDK singleton. init is the only method that configures
 * that instance, using the current activity and the given key, and it turns on foreground
 * tracking. The later calls log user properties, events and revenue through the same instance.
 * startSession and endSession do nothing.
 */
package com.midera.motorworldcarfactory;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;
import com.android.vending.util.PublicKeyObfuscator;

import org.json.JSONException;
import org.json.JSONObject;

public class jniAmplitude
{
   public static void init(String key)
   {
      Amplitude.getInstance().initialize(CarFabricBox2D.sCurrentActivity, key).enableForegroundTracking(CarFabricBox2D.sCurrentActivity.getApplication());
   }

   public static void startSession()
   {
   }

   public static void setUserProperties(JSONObject properties)
   {
      // A userId key also sets the Amplitude user id. If reading it throws JSONException, the
      // error is only printed and the full property set is still sent.
      if (properties.has("userId"))
      {
         try
         {
            Amplitude.getInstance().setUserId(properties.getString("userId"));
         }
         catch (JSONException e)
         {
            e.printStackTrace();
         }
      }
      Amplitude.getInstance().setUserProperties(properties);
   }

   public static void endSession()
   {
   }

   public static void reportEvent(String event, JSONObject _params)
   {
      Amplitude.getInstance().logEvent(event, _params);
   }

   public static void reportPurchase(String id, double price, String json, String signature)
   {
      String obPublicKey = CarFabricBox2D.sCurrentActivity.getString(R.string.base64key);
      String clearPublicKey = PublicKeyObfuscator.deObfuscate(obPublicKey);

      // A failed put is only printed, so the revenue is still logged, with empty properties.
      JSONObject obProperties = new JSONObject();
      try
      {
         obProperties.put("GOOGLE_PLAY_KEY", clearPublicKey);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // Each purchase is logged as one unit at the given price, with the store receipt JSON and
      // its signature attached.
      Revenue revenue = new Revenue();
      revenue.setProductId(id);
      revenue.setQuantity(1);
      revenue.setPrice(price);
      revenue.setReceipt(json, signature);
      revenue.setEventProperties(obProperties);
      Amplitude.getInstance().logRevenueV2(revenue);
   }
}
