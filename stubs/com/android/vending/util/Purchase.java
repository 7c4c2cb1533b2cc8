// Small replacement for the billing helper's purchase (not served): the purchase JSON as the
// store gave it, its signature, and the sku read from the JSON's productId.
package com.android.vending.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
   String mOriginalJson;
   String mSignature;
   String mSku;

   public Purchase(String originalJson, String signature) throws JSONException
   {
      mOriginalJson = originalJson;
      mSignature = signature;
      mSku = new JSONObject(originalJson).optString("productId");
   }

   public String getSku()
   {
      return mSku;
   }

   public String getOriginalJson()
   {
      return mOriginalJson;
   }

   public String getSignature()
   {
      return mSignature;
   }
}
