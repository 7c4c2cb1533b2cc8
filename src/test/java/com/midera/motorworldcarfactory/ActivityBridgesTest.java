/*
 * Checks how CarFabricBox2D and its static bridges answer Android under Robolectric, with the
 * game, billing and Facebook native callbacks shadowed into Natives. Each test gets a fresh
 * activity from Launcher and clears Natives. It then drives one bridge and compares either the
 * Natives.calls() record or the intent the bridge started against an expected string. The areas
 * covered are activity results, permission results, user and device ids, connectivity broadcasts,
 * and the email, SMS and tweet screens.
 */
package com.midera.motorworldcarfactory;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.*;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.Game.class, Natives.Billing.class, Natives.Facebook.class})
public class ActivityBridgesTest
{
   CarFabricBox2D activity;

   @Before
   public void start() throws Exception
   {
      activity = Launcher.start();
      Natives.clear();
   }

   Intent started()
   {
      return shadowOf(activity).getNextStartedActivity();
   }

   // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no installed
   // activity resolves a started intent, so the toast the bridge falls back to is what show
   // leaves; returns that toast's text.
   String toastWithNoApp(Runnable show)
   {
      shadowOf(activity.getApplication()).checkActivities(true);
      show.run();
      return ShadowToast.getTextOfLatestToast();
   }

   @Test
   public void activityResults()
   {
      ShadowActivity shadow = shadowOf(activity);
      PlatformInterface.pickImageFromLocalStorage(7);
      PlatformInterface.pickImageFromLocalStorage(8);
      ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
      assertEquals("image/* 2049 2048", pick.intent.getType() + " " + pick.requestCode + " " + shadow.getNextStartedActivityForResult().requestCode);
      // An OK result turns into a JSON object for callback 7: each extra is stored as a
      // JSON-quoted string, so "v" becomes \"v\", and the uri key holds only the path /img.
      activity.onActivityResult(2048, -1, new Intent().setData(Uri.parse("content://m/img")).putExtra("k", "v"));
      // A cancelled pick with no data still answers callback 8, with an empty object.
      activity.onActivityResult(2049, 0, null);
      // The purchase result is answered with the callback kept in jniOB.transactionCallback, here
      // 5; the expected call shows empty order id and signature around the {} data.
      jniOB.transactionCallback = 5;
      activity.onActivityResult(1001, -1, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
      jniFacebook.connectJNI(false, 9);
      // Cancelling the Facebook login screen that connectJNI opened reports a failed,
      // non-reconnect login to callback 9.
      activity.onActivityResult(shadow.getNextStartedActivityForResult().requestCode, 0, null);
      assertEquals("[onCompletedActivityJNI 7 {\"k\":\"\\\"v\\\"\",\"uri\":\"\\/img\"}, onCompletedActivityJNI 8 {}, onCompleteCreateTransactionJNI true  {}  5,"
            + " onCompletedFacebookLoginJNI false false 9]", Natives.calls().toString());
   }

   @Test
   public void permissions()
   {
      shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
      // With WRITE_EXTERNAL_STORAGE denied, the request goes out under code 1 and lists
      // READ_PHONE_STATE before the denied permission.
      activity.checkPermision();
      ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
      assertEquals(1, asked.requestCode);
      assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
      String[] p = {GET_ACCOUNTS};
      // Of these three results only the granted one under code 10000 reaches the game; code 1 and
      // the denied 10000 send nothing, leaving a single call.
      activity.onRequestPermissionsResult(1, p, new int[] {0});
      activity.onRequestPermissionsResult(10000, p, new int[] {-1});
      activity.onRequestPermissionsResult(10000, p, new int[] {0});
      assertEquals("[onRequestAccountsPermissionJNI]", Natives.calls().toString());
   }

   @Test
   public void ids()
   {
      // Idling lets the sign-in started at launch finish, so getUserId_2 holds the player's id
      // until the disconnect empties it.
      ShadowLooper.idleMainLooper();
      assertNotEquals("", CarFabricBox2D.getUserId_2());
      MWGameCenterManager.getInstance().disconnect();
      assertEquals("", CarFabricBox2D.getUserId_2());
      // The device id follows Secure.ANDROID_ID: empty while the setting has no value, "a1" once
      // it is set.
      assertEquals("", CarFabricBox2D.getDeviceId_2());
      Secure.putString(activity.getContentResolver(), Secure.ANDROID_ID, "a1");
      assertEquals("a1", CarFabricBox2D.getDeviceId_2());
   }

   @Test
   public void connectivity()
   {
      for (boolean on : new boolean[] {false, true})
      {
         // Runs once disconnected and once connected; the connectivity broadcast updates what all
         // three checks report, so the text reads falsefalsefalse, then truetruetrue.
         NetworkInfo net = ShadowNetworkInfo.newInstance(null, 0, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
         shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(net);
         activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
         ShadowLooper.idleMainLooper();
         assertEquals("" + on + on + on, "" + PlatformInterface.isConnectedToNet() + EmailSender.canSendMail() + tweetSender.canSendTweet());
      }
   }

   @Test
   public void email()
   {
      EmailSender.setSubject("Hi");
      EmailSender.setMessageBody("Plain", false);
      EmailSender.addRecipient("a@b.c");
      EmailSender.show();
      // The started intent carries the mail itself as its EXTRA_INTENT, where type, body, subject
      // and recipients are read.
      Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals("text/plain Plain Hi a@b.c", mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_TEXT) + " "
            + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
      EmailSender.setMessageBody("<b>Bold</b>", true);
      EmailSender.show();
      mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
      // An HTML body switches the type to text/html and sends the text as a CharSequence whose
      // string form drops the tags, so <b>Bold</b> reads Bold.
      assertEquals("text/html Bold", mail.getType() + " " + mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
      assertEquals("There are no email apps installed.", toastWithNoApp(EmailSender::show));
   }

   @Test
   public void sms()
   {
      // canSendText follows the phone type: true on Robolectric's default, false with
      // PHONE_TYPE_NONE.
      assertTrue(smsSender.canSendText());
      shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
      assertFalse(smsSender.canSendText());
      smsSender.setMessageBody("Hey");
      smsSender.show();
      // The message body travels in the sms_body extra.
      assertEquals("Hey", started().getStringExtra("sms_body"));
      assertEquals("There are no messaging apps installed.", toastWithNoApp(smsSender::show));
   }

   @Test
   public void tweet()
   {
      tweetSender.setText("Top & #1");
      tweetSender.setImage("/sd/a b.png");
      tweetSender.show();
      // Text and image path are form-encoded into the query: a space becomes +, & becomes %26, #
      // becomes %23 and / becomes %2F.
      assertEquals("https://twitter.com/intent/tweet?text=Top+%26+%231&img=%2Fsd%2Fa+b.png", started().getDataString());
   }
}
