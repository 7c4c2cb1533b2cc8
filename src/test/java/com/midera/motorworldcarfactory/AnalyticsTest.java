/*
 * Checks the jniAdjust and jniAmplitude bridges by reading what the SDKs persist: Adjust's
 * serialized package queue file and the events table of Amplitude's SQLite database. Both are
 * polled with FacebookTest.await until the last item written appears. Adjust's attribution
 * callback to the game is shadowed into Natives.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.AdjustAttribution;
import com.amplitude.api.Amplitude;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Adjust.class)
public class AnalyticsTest
{
   /** Adjust starts once per JVM: its queue is in the first activity's files. */
   static String adjustQueue;
   CarFabricBox2D activity;

   @Before
   public void start() throws Exception
   {
      activity = Launcher.start();
      if (adjustQueue == null) adjustQueue = activity.getFilesDir() + "/AdjustIoPackageQueue";
      Natives.clear();
   }

   @Test
   public void adjustStartsQueuesEventsAndPassesAttributions() throws Exception
   {
      jniAdjust.reportEvent("abc123");
      jniAdjust.reportPurchase("def456", 2.5);
      // The queue is re-read until it holds def456, the last event, so the session and both events
      // are in it; the purchase's 2.5 prints as 2.50000 USD.
      var queue = (java.util.List<?>) FacebookTest.await(() -> new java.io.ObjectInputStream(new java.io.FileInputStream(adjustQueue)).readObject(), "def456");
      assertEquals("[session, event'abc123', event(2.50000 USD, 'def456')]", queue.toString());
      // The first package, the session, carries the expected app token.
      assertEquals("a1b2c3d4e5f6", ((ActivityPackage) queue.get(0)).getParameters().get("app_token"));

      jniAdjust.retreiveAttributions();
      var attribution = new AdjustAttribution();
      attribution.network = "net";
      attribution.campaign = "camp";
      // The attribution reaches the game as network, adgroup, campaign, creative; the unset
      // adgroup and creative arrive as empty strings, hence the doubled spaces.
      jniAdjust.setAttributions(attribution);
      assertEquals("[setAttributionDataJNI net  camp ]", Natives.calls() + "");
   }

   @Test
   public void amplitudeStoresUserIdEventsAndRevenue() throws Exception
   {
      jniAmplitude.init("key");
      jniAmplitude.setUserProperties(new JSONObject("{userId:u42}"));
      jniAmplitude.reportEvent("win", new JSONObject("{level:3}"));
      jniAmplitude.reportPurchase("gems", 1.99, "r", "s");
      // The user id comes from the userId user property.
      FacebookTest.await(() -> Amplitude.getInstance().getUserId(), "u42");
      // Joins every stored event and waits until the revenue event is among them.
      String events = (String) FacebookTest.await(() -> android.database.DatabaseUtils.stringForQuery(
            activity.openOrCreateDatabase("com.amplitude.api", 0, null), "SELECT group_concat(event) FROM events", null), "revenue");
      assertTrue(events.contains("\"win\"") && events.contains("{\"level\":3}"));
      // The purchase event carries the GOOGLE_PLAY_KEY property, and the price, receipt and
      // signature as $price, $receipt and $receiptSig.
      assertTrue(events.contains("\"GOOGLE_PLAY_KEY\":\"PLACEHOLDER_BASE64_PUBLIC_KEY\"") && events.contains("\"$price\":1.99,\"$receipt\":\"r\",\"$receiptSig\":\"s\""));
   }
}
