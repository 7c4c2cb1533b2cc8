/*
 * Runs in-app purchases through the Play billing service interface (API version 3) and reports
 * each step to native code through the native callbacks. getItemsJNI binds the service; the
 * connection object stores the binder in the static mService. A background thread then waits for
 * mService and queries details for a fixed list of product ids taken from string resources.
 * createTransactionJNI needs mService to be bound already: it launches the buy intent with request
 * code 1001 and keeps the native callback in transactionCallback until onTransactionFinished
 * reports once. finishTransactionJNI consumes a purchase by its token, and
 * retrieveUncompletedPurchasesJNI passes back each owned purchase from the activity's mHelper.
 */
package com.midera.motorworldcarfactory;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.util.Inventory;
import com.android.vending.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class jniOB
{
   static final String                             TAG_NAME           = "jniOB";
   /**
    * Null until onServiceConnected runs, and null again after a disconnect. getItemsJNI waits for
    * it; createTransactionJNI and finishTransactionJNI use it directly.
    */
   static IInAppBillingService                     mService           = null;
   /**
    * Native callback of the purchase in flight, with 0 meaning none. onTransactionFinished ignores
    * results while it is 0. A second createTransactionJNI overwrites it.
    */
   static long                                     transactionCallback  = 0;

   public static native void onCompleteInitialiseJNI(long callback);

   public static native void onCompleteGetItemsJNI(long _callback, Object[] _items);

   public static native void onCompleteCreateTransactionJNI(boolean _success, String data, String _data, String _signature, long _callback);
   
   public static native void onRetrieveUncompletedPurchasesJNI(String data, String _data, String _signature, long _callback);

   /**
    * Shared by every bind. It only updates mService and raises no native callback on connect or
    * disconnect.
    */
   static ServiceConnection                        mServiceConn       = new ServiceConnection()
                                                                        {
                                                                           @Override
                                                                           public void onServiceDisconnected(ComponentName name)
                                                                           {
                                                                              Log.d(TAG_NAME, "onServiceDisconnected");
                                                                              mService = null;
                                                                           }

                                                                           @Override
                                                                           public void onServiceConnected(ComponentName name, IBinder service)
                                                                           {
                                                                              Log.d(TAG_NAME, "onServiceConnected");
                                                                              mService = IInAppBillingService.Stub.asInterface(service);
                                                                           }
                                                                        };

   /**
    * initialiseJNI, onResumeJNI and onPauseJNI only log; none of the shown code calls
    * onCompleteInitialiseJNI.
    */
   public static void initialiseJNI(long _callback, long _callbackNotification)
   {
      Log.d(TAG_NAME, "initialiseJNI");
   }

   public static void onResumeJNI()
   {
      Log.d(TAG_NAME, "onResumeJNI");
   }

   public static void onPauseJNI()
   {
      Log.d(TAG_NAME, "onPauseJNI");
   }

   public static void getItemsJNI(final long _callback)
   {
      Log.d(TAG_NAME, "getItemsJNI 1");
      Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      serviceIntent.setPackage("com.android.vending");
      final Context context = CarFabricBox2D.sCurrentActivity.getApplicationContext();
      // If bindService returns false, the method returns before starting the task, so
      // onCompleteGetItemsJNI is not called for this _callback.
      if (!context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
      {
         Log.e(TAG_NAME, "Cannot bind to the billing service");
         return;
      }
      Log.d(TAG_NAME, "getItemsJNI 2");
      AsyncTask.execute(new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               Log.d(TAG_NAME, "Waiting for the service");
               // Polls every 10 ms until onServiceConnected sets mService. If the sleep is
               // interrupted, the loop ends early and the query below may hit a null mService,
               // which lands in the later catch.
               while (mService == null)
               {
                  Thread.sleep(10);
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            Log.d(TAG_NAME, "getItemsJNI 3");
            // Seventeen product ids in total: cashpack1 to cashpack6 and specialoffer0 to
            // specialoffer10, all read from string resources.
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(context.getString(R.string.cashpack1));
            skuList.add(context.getString(R.string.cashpack2));
            skuList.add(context.getString(R.string.cashpack3));
            skuList.add(context.getString(R.string.cashpack4));
            skuList.add(context.getString(R.string.cashpack5));
            skuList.add(context.getString(R.string.cashpack6));
            skuList.add(context.getString(R.string.specialoffer0));
            skuList.add(context.getString(R.string.specialoffer1));
            skuList.add(context.getString(R.string.specialoffer2));
            skuList.add(context.getString(R.string.specialoffer3));
            skuList.add(context.getString(R.string.specialoffer4));
            skuList.add(context.getString(R.string.specialoffer5));
            skuList.add(context.getString(R.string.specialoffer6));
            skuList.add(context.getString(R.string.specialoffer7));
            skuList.add(context.getString(R.string.specialoffer8));
            skuList.add(context.getString(R.string.specialoffer9));
            skuList.add(context.getString(R.string.specialoffer10));
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            ArrayList<JSONObject> itemsList = new ArrayList<JSONObject>();
            Bundle skuDetails;
            try
            {
               Log.d(TAG_NAME, "getItemsJNI 4");
               // Billing API version 3 with item type "inapp"; details are requested for every id
               // in ITEM_ID_LIST in one call.
               skuDetails = mService.getSkuDetails(3, CarFabricBox2D.sCurrentActivity.getPackageName(), "inapp", querySkus);
               Log.d(TAG_NAME, "getItemsJNI 5");
               int response = skuDetails.getInt("RESPONSE_CODE");
               Log.v(TAG_NAME, "getItemsJNI response = " + response);
               // Only RESPONSE_CODE 0 fills the list. For any other code or an exception,
               // onCompleteGetItemsJNI is still called below, with an empty array.
               if (response == 0)
               {
                  ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                  Log.v(TAG_NAME, "getItemsJNI responseList.size() = " + responseList.size());
                  for (String thisResponse : responseList)
                  {
                     try
                     {
                        // Each entry is one product's details as a JSON string. An unparsable
                        // entry is skipped, and the remaining entries are still collected.
                        itemsList.add(new JSONObject(thisResponse));
                     }
                     catch (JSONException e)
                     {
                        e.printStackTrace();
                        Log.d(TAG_NAME, "getItemsJNI JSONException : " + e.getLocalizedMessage());
                     }
                  }
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
               Log.d(TAG_NAME, "getItemsJNI Exception : " + e.getLocalizedMessage());
            }
            // Runs on the AsyncTask thread, not the UI thread, and is reached on every path
            // through run().
            onCompleteGetItemsJNI(_callback, itemsList.toArray());
         }
      });
   }

   public static void createTransactionJNI(Object _item, int jIndex, String jDesc, long _callback)
   {
      try
      {
         // _item has to be a JSONObject carrying a productId key, such as one passed out through
         // onCompleteGetItemsJNI. A failed cast or lookup is reported through the catch below.
         JSONObject json = (JSONObject)_item;
         Bundle buyIntentBundle = mService.getBuyIntent(3, CarFabricBox2D.sCurrentActivity.getPackageName(),
                 json.getString("productId"),"inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
         Intent intent = new Intent();
         // The callback is stored before the purchase UI starts, so that a later
         // onTransactionFinished call carrying the result reaches it.
         transactionCallback = _callback;
         PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
         if (pendingIntent != null)
         {
           CarFabricBox2D.sCurrentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, intent, 0, 0, 0);
         }
         else
         {
            // When the bundle holds no BUY_INTENT, failure is reported at once and no purchase UI
            // is shown.
            onTransactionFinished(false, null, "");
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         onTransactionFinished(false, null, "");
      }
   }

   /**
    * Reports at most once per stored callback, then resets it to 0. A null response or unparsable
    * JSON is reported as failure with three empty strings. Otherwise it passes the orderId (or ""
    * if absent), the raw response and the signature (null becomes "") together with success as
    * given.
    */
   public static void onTransactionFinished(boolean success, String response, String signature)
   {
          Log.v(TAG_NAME, "onTransactionFinished");
          if(transactionCallback != 0)
          {
              try {
                  if(response == null)
                  {
                      onCompleteCreateTransactionJNI(false, "", "", "", transactionCallback);
                  }
                  else
                  {
                      JSONObject json = new JSONObject(response);
                      onCompleteCreateTransactionJNI(success, (json.has("orderId") ? json.getString("orderId") : ""), response, ((signature == null) ? "" : signature), transactionCallback);
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
                  onCompleteCreateTransactionJNI(false, "", "", "", transactionCallback);
              }
              transactionCallback = 0;
          }
   }

   /**
    * _data must be purchase JSON that holds purchaseToken. Consuming the purchase lets the product
    * be bought again. Any failure, including an unbound mService, is only printed.
    */
   public static void finishTransactionJNI(String _data)
   {
       try
       {
           JSONObject _json = new JSONObject(_data);
           mService.consumePurchase(3, CarFabricBox2D.sCurrentActivity.getPackageName(), _json.getString("purchaseToken"));
       }
       catch(Exception e)
       {
           e.printStackTrace();
       }
   }

   /**
    * Calls onRetrieveUncompletedPurchasesJNI once per owned purchase, with the same _callback each
    * time. With no purchases nothing is called. An exception stops the loop, and the remaining
    * purchases are not sent.
    */
   public static void retrieveUncompletedPurchasesJNI(long _callback)
   {

        try
        {
            Inventory inv = CarFabricBox2D.sCurrentActivity.mHelper.queryInventory();
            List<Purchase> purchases = inv.getAllPurchases();
            //send back uncompleted purchases
            for (Purchase purchase : purchases) {
                Log.d(TAG_NAME,"purchase to complete " + purchase.getSku());
                JSONObject json = new JSONObject(purchase.getOriginalJson());
                onRetrieveUncompletedPurchasesJNI( (json.has("orderId") ? json.getString("orderId") : ""), purchase.getOriginalJson(), purchase.getSignature(), _callback);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
   }

   /**
    * Always reports sandbox mode.
    */
   public static boolean isSandboxJNI()
   {
      return true;
   }
}
