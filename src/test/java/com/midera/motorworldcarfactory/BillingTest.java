/*
 * Checks the jniOB billing bridge against Launcher's PlayBillingService, which is bound in place
 * of the Play Store's billing service. Each test clears jniOB.mService, builds and sets up a new
 * activity, and idles the main looper so setup finishes. Answers are read from Natives; items()
 * asks for the item list and waits for it. Purchases go through a screen started under request
 * code 1001 and end with onActivityResult.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Billing.class)
public class BillingTest
{
   /**
    * Purchase data with order id GPA.1 and purchase token t1, used as the INAPP_PURCHASE_DATA of
    * results and owned purchases.
    */
   static final String DATA = "{\"orderId\":\"GPA.1\",\"productId\":\"cashpack1\",\"purchaseToken\":\"t1\"}";
   ActivityController<CarFabricBox2D> controller;
   CarFabricBox2D activity;

   @Before
   public void start() throws Exception
   {
      // Reset so the new activity's setup binds and sets the service itself rather than finding
      // the previous test's.
      jniOB.mService = null;
      controller = Launcher.controller().setup();
      activity = controller.get();
      shadowOf(Looper.getMainLooper()).idle();
      Natives.clear();
   }

   /**
    * Asks for items under callback 7 and polls, idling the looper, up to 300 times 10 ms; the
    * answer records the items through Arrays.toString, so what follows the 24-character prefix
    * "onCompleteGetItemsJNI 7 " parses as a JSON array.
    */
   static JSONArray items() throws Exception
   {
      jniOB.getItemsJNI(7);
      for (int i = 0; i < 300 && Natives.calls().isEmpty(); i++)
      {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(10);
      }
      String got = Natives.calls().get(0);
      Natives.clear();
      assertTrue(got.startsWith("onCompleteGetItemsJNI 7 ["));
      return new JSONArray(got.substring(24));
   }

   @Test
   public void setUpAtStartAndOnlyVerifiedPurchasesAreUncompleted()
   {
      assertTrue(ShadowLog.getLogsForTag("CarFabricBox2D").stream().anyMatch(l -> l.msg.equals("Setup finished.")));
      assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Problem setting up")));
      // No answer either with nothing owned or with an owned purchase signed c2ln, so such a
      // purchase is not handed to the game.
      jniOB.retrieveUncompletedPurchasesJNI(4);
      Launcher.billing.addOwnedPurchase("cashpack1", DATA, "c2ln");
      jniOB.retrieveUncompletedPurchasesJNI(4);
      assertEquals(Collections.emptyList(), Natives.calls());
   }

   @Test
   public void itemsComeOnePerSku() throws Exception
   {
      JSONArray items = items();
      // Six cash packs then specialoffer0 to specialoffer10: 17 items in this fixed order.
      String[] skus = {"cashpack1", "cashpack2", "cashpack3", "cashpack4", "cashpack5", "cashpack6", "specialoffer0", "specialoffer1",
         "specialoffer2", "specialoffer3", "specialoffer4", "specialoffer5", "specialoffer6", "specialoffer7", "specialoffer8", "specialoffer9", "specialoffer10"};
      assertEquals(skus.length, items.length());
      for (int i = 0; i < skus.length; i++) assertEquals(skus[i], items.getJSONObject(i).getString("productId"));
   }

   @Test
   public void purchaseFailsUnpaidReportsTheScreensResultOnce() throws Exception
   {
      JSONArray items = items();
      Object item = items.getJSONObject(0);
      // Failure has empty order id, data and signature; each empty argument leaves a doubled space
      // before callback 9.
      String failed = "onCompleteCreateTransactionJNI false    9";
      // Before allowPurchases the service refuses, so this attempt fails at once.
      jniOB.createTransactionJNI(item, 0, "", 9);
      Launcher.billing.allowPurchases(activity);
      jniOB.createTransactionJNI(item, 0, "", 9);
      // An allowed purchase opens the purchase screen through an intent sender under request code
      // 1001.
      assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
      assertEquals("com.android.vending.billing.PURCHASE", shadowOf(activity).getNextStartedActivity().getAction());
      Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", DATA).putExtra("INAPP_DATA_SIGNATURE", "sig");
      // The paid result reports success with order id, data and signature.
      activity.onActivityResult(1001, Activity.RESULT_OK, result);
      // The sixth item is cashpack6, as the started intent's productId shows.
      jniOB.createTransactionJNI(items.getJSONObject(5), 0, "", 9);
      assertEquals("cashpack6", shadowOf(activity).getNextStartedActivity().getStringExtra("productId"));
      // The cancel reports failure, and the later OK result for the same code adds nothing: each
      // screen reports once.
      activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
      activity.onActivityResult(1001, Activity.RESULT_OK, result);
      assertEquals(Arrays.asList(failed, "onCompleteCreateTransactionJNI true GPA.1 " + DATA + " sig 9", failed), Natives.calls());
   }

   @Test
   public void finishingConsumesByToken() throws Exception
   {
      items();
      Launcher.billing.addOwnedPurchase("cashpack1", DATA, "sig");
      // Finishing with the purchase data consumes the owned purchase, leaving the service's list
      // empty.
      jniOB.finishTransactionJNI(DATA);
      assertEquals(Collections.emptyList(), Launcher.billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
   }

   @Test
   public void sandboxAndDestroyUnbinds() throws Exception
   {
      items();
      assertTrue(jniOB.isSandboxJNI());
      // Destroying the activity unbinds the connection kept in jniOB.mServiceConn.
      controller.pause().stop().destroy();
      assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(jniOB.mServiceConn));
   }
}
