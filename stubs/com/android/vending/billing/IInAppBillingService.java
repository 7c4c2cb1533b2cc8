// Stand-in for the Play Store's billing interface (an AIDL interface, not served): only the calls
// made on it. The binder lives in the same process here, so no transact marshalling is written.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
   int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

   Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

   Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

   Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

   int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

   abstract class Stub extends Binder implements IInAppBillingService
   {
      /**
       * Hands back the service itself when the binder is one; any other binder (or null) gives null.
       */
      public static IInAppBillingService asInterface(IBinder obj)
      {
         return (obj instanceof IInAppBillingService) ? (IInAppBillingService)obj : null;
      }

      @Override
      public IBinder asBinder()
      {
         return this;
      }
   }
}
