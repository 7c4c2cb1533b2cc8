// Small replacement for the billing helper's result (not served): a response code and a message.
package com.android.vending.util;

public class IabResult
{
   int    mResponse;
   String mMessage;

   public IabResult(int response, String message)
   {
      mResponse = response;
      mMessage = message;
   }

   public boolean isSuccess()
   {
      return mResponse == 0;
   }

   @Override
   public String toString()
   {
      return "IabResult: " + mMessage + " (response " + mResponse + ")";
   }
}
