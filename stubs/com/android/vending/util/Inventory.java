// Small replacement for the billing helper's inventory (not served): the owned purchases.
package com.android.vending.util;

import java.util.List;

public class Inventory
{
   List<Purchase> mPurchases;

   Inventory(List<Purchase> purchases)
   {
      mPurchases = purchases;
   }

   public List<Purchase> getAllPurchases()
   {
      return mPurchases;
   }
}
