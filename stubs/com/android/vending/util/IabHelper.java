// Small replacement for the Play billing helper, which is not served: written from its callers,
// only the members they use. It binds the billing service, reports setup, and lists the owned
// purchases whose signature verifies against the key it was given.
package com.android.vending.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class IabHelper
{
   static final String          TAG                        = "IabHelper";
   static final int             RESULT_BILLING_UNAVAILABLE = 3;
   static final int             RESULT_ERROR               = 6;

   public interface OnIabSetupFinishedListener
   {
      void onIabSetupFinished(IabResult result);
   }

   Context                      mContext;
   String                       mPublicKey;
   IInAppBillingService         mService                   = null;

   public IabHelper(Context ctx, String base64PublicKey)
   {
      mContext = ctx.getApplicationContext();
      mPublicKey = base64PublicKey;
   }

   /**
    * Binds the billing service; the listener hears once, from the connection, or at once when
    * binding fails.
    */
   public void startSetup(final OnIabSetupFinishedListener listener)
   {
      ServiceConnection conn = new ServiceConnection()
      {
         @Override
         public void onServiceDisconnected(ComponentName name)
         {
            mService = null;
         }

         @Override
         public void onServiceConnected(ComponentName name, IBinder service)
         {
            mService = IInAppBillingService.Stub.asInterface(service);
            if (mService == null)
            {
               listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "No billing service"));
               return;
            }
            int response;
            try
            {
               response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
            }
            catch (RemoteException e)
            {
               response = RESULT_ERROR;
            }
            listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful" : "Billing v3 not supported"));
         }
      };
      Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      serviceIntent.setPackage("com.android.vending");
      if (!mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE))
      {
         listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "Cannot bind to the billing service"));
      }
   }

   /**
    * Owned "inapp" purchases; those whose signature does not verify are left out.
    */
   public Inventory queryInventory() throws Exception
   {
      if (mService == null)
      {
         throw new IllegalStateException("Billing service not connected");
      }
      Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
      int response = owned.getInt("RESPONSE_CODE");
      if (response != 0)
      {
         throw new Exception("Cannot list purchases: " + new IabResult(response, "getPurchases failed"));
      }
      ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
      ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
      List<Purchase> purchases = new ArrayList<Purchase>();
      for (int i = 0; i < data.size(); i++)
      {
         if (verify(data.get(i), signatures.get(i)))
         {
            purchases.add(new Purchase(data.get(i), signatures.get(i)));
         }
      }
      return new Inventory(purchases);
   }

   /**
    * SHA1withRSA over the purchase JSON, with the X.509 key in base64. A key or signature that
    * doesn't decode counts as not verified.
    */
   boolean verify(String purchaseJson, String signature)
   {
      try
      {
         PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
         Signature sig = Signature.getInstance("SHA1withRSA");
         sig.initVerify(key);
         sig.update(purchaseJson.getBytes(StandardCharsets.UTF_8));
         return sig.verify(Base64.decode(signature, Base64.DEFAULT));
      }
      catch (Exception e)
      {
         Log.w(TAG, "Purchase left out, signature check failed: " + e);
         return false;
      }
   }
}
