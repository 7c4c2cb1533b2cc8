// Stand-in for the Play Store's billing service, which can't run here. It answers unpaid: billing
// is supported and item details are built from the ids asked for, but getBuyIntent gives no buy
// intent and nothing is owned unless a test's own call (allowPurchases, addOwnedPurchase) says so.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub
{
   static final int                RESULT_OK                  = 0;
   static final int                RESULT_BILLING_UNAVAILABLE = 3;
   static final int                RESULT_ITEM_NOT_OWNED      = 8;

   private Context                 mPaymentContext            = null;
   private final ArrayList<String> mOwnedSkus                 = new ArrayList<String>();
   private final ArrayList<String> mOwnedData                 = new ArrayList<String>();
   private final ArrayList<String> mOwnedSignatures           = new ArrayList<String>();

   /**
    * Test-only: lets getBuyIntent hand out a pending intent for the purchase screen, made in this
    * context.
    */
   public synchronized void allowPurchases(Context context)
   {
      mPaymentContext = context;
   }

   /**
    * Test-only: records an owned purchase, as the Play Store would after a payment.
    */
   public synchronized void addOwnedPurchase(String sku, String purchaseJson, String signature)
   {
      mOwnedSkus.add(sku);
      mOwnedData.add(purchaseJson);
      mOwnedSignatures.add(signature);
   }

   @Override
   public int isBillingSupported(int apiVersion, String packageName, String type)
   {
      return RESULT_OK;
   }

   @Override
   public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
   {
      // Details made from each id asked for; the store here has no prices of its own.
      ArrayList<String> details = new ArrayList<String>();
      for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST"))
      {
         HashMap<String, String> item = new HashMap<String, String>();
         item.put("productId", id);
         item.put("type", type);
         item.put("price", "$0.99");
         item.put("title", id);
         item.put("description", id);
         details.add(new JSONObject(item).toString());
      }
      Bundle result = new Bundle();
      result.putInt("RESPONSE_CODE", RESULT_OK);
      result.putStringArrayList("DETAILS_LIST", details);
      return result;
   }

   @Override
   public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
   {
      Bundle result = new Bundle();
      if (mPaymentContext == null)
      {
         // No way to pay here: no buy intent.
         result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
         return result;
      }
      Intent purchase = new Intent("com.android.vending.billing.PURCHASE");
      purchase.setPackage("com.android.vending");
      purchase.putExtra("productId", sku);
      purchase.putExtra("developerPayload", developerPayload);
      result.putInt("RESPONSE_CODE", RESULT_OK);
      // Pending intents match without their extras: a new one replaces the last, so it names this item.
      result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mPaymentContext, 0, purchase, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
      return result;
   }

   @Override
   public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
   {
      // One page holds everything owned, so no continuation token is given.
      Bundle result = new Bundle();
      result.putInt("RESPONSE_CODE", RESULT_OK);
      result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(mOwnedSkus));
      result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwnedData));
      result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(mOwnedSignatures));
      return result;
   }

   @Override
   public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
   {
      for (int i = 0; i < mOwnedData.size(); i++)
      {
         String token = null;
         try
         {
            token = new JSONObject(mOwnedData.get(i)).optString("purchaseToken", null);
         }
         catch (JSONException e)
         {
            // An entry that doesn't parse has no token.
         }
         if (token != null && token.equals(purchaseToken))
         {
            mOwnedSkus.remove(i);
            mOwnedData.remove(i);
            mOwnedSignatures.remove(i);
            return RESULT_OK;
         }
      }
      return RESULT_ITEM_NOT_OWNED;
   }
}
