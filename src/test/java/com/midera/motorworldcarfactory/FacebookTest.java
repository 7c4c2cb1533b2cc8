/*
 * Checks the jniFacebook bridge against the Facebook SDK under Robolectric, with the callbacks to
 * the game shadowed into Natives. Login, share and request dialogs show up as FacebookActivity
 * intents started for result and are ended through onActivityResult. opened() takes the next such
 * intent and gives its request code, or -1 if none. await is shared with the other tests for
 * answers that arrive only after idling or waiting.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Facebook.class)
public class FacebookTest
{
   CarFabricBox2D activity;

   /** Polls read, idling the main looper, until its text holds part (5 s at most). */
   static Object await(Callable<?> read, String part) throws Exception
   {
      Object got = null;
      // got starts null and prints as "null", so a part contained in "null" ends the wait before
      // any read; a read that throws is simply retried.
      for (int i = 0; i < 50 && !(got + "").contains(part); i++)
      {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(100);
         try { got = read.call(); } catch (Exception e) { }
      }
      // After the 50 tries, fails with the last text read as the message.
      assertTrue(got + "", (got + "").contains(part));
      return got;
   }

   @Before
   public void start() throws Exception
   {
      activity = Launcher.start();
      Natives.clear();
   }

   int opened()
   {
      var next = shadowOf(activity).getNextStartedActivityForResult();
      if (next == null) return -1;
      // Any screen opened must be the SDK's FacebookActivity.
      assertEquals("com.facebook.FacebookActivity", next.intent.getComponent().getClassName());
      return next.requestCode;
   }

   void cancel()
   {
      activity.onActivityResult(opened(), Activity.RESULT_CANCELED, null);
   }

   @Test
   public void grantedAnswersAtOnceElseCancelledLoginFails()
   {
      assertTrue(FacebookSdk.isInitialized());
      // A token granting both user_friends and publish_actions, with its expiry left null.
      AccessToken.setCurrentAccessToken(new AccessToken("t", "1", "u", Arrays.asList("user_friends", "publish_actions"), null, null, null, null, null));
      // For this token, getExpire reads Long.MAX_VALUE.
      assertEquals("true t 1 " + Long.MAX_VALUE, jniFacebook.isSessionValid() + " " + jniFacebook.getAccessToken() + " " + jniFacebook.getAppId() + " " + jniFacebook.getExpire());
      // With both permissions granted, login and the write check answer at once and open no
      // screen.
      jniFacebook.connectJNI(true, 7);
      jniFacebook.checkWritePermissionsJNI(8);
      assertEquals(-1, opened());

      assertTrue(jniFacebook.logoutJNI());
      assertFalse(jniFacebook.isSessionValid());
      jniFacebook.connectJNI(false, 9);
      // After logout, login and the write check each open a screen; cancelling reports failure to
      // callbacks 9 and 10.
      cancel();
      jniFacebook.checkWritePermissionsJNI(10);
      cancel();
      assertEquals("[onCompletedFacebookLoginJNI true true 7, onCompletedCheckWritePermissionsJNI true 8, "
            + "onCompletedFacebookLoginJNI false false 9, onCompletedCheckWritePermissionsJNI false 10]", Natives.calls() + "");
   }

   @Test
   public void dialogsOpenButNoRequestWithoutMessage() throws Exception
   {
      jniFacebook.shareLinkJNI("https://a.b/l", "https://a.b/p.png", "d", 9);
      // The share dialog's arguments hold the link in the params bundle.
      var shared = shadowOf(activity).peekNextStartedActivityForResult().intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
      assertEquals("https://a.b/l", shared.getBundle("params").getString("link"));
      assertTrue(opened() > 0);
      // A request with a message opens a dialog; the same request without one opens nothing.
      jniFacebook.sendRequestJNI("1", new JSONObject("{message:m,actionType:challenge}"), null);
      assertTrue(opened() > 0);
      jniFacebook.sendRequestJNI("1", new JSONObject("{actionType:challenge}"), null);
      assertEquals(-1, opened());
      // facebook-share 4.41.0 dropped app invites: none opens, no answer.
      jniFacebook.inviteFriendsJNI(10);
      assertEquals(-1, opened());
      assertEquals(0, Natives.calls().size());
   }

   @Test
   public void graphRequestAnswersItsError() throws Exception
   {
      // Returns true once the request is sent; the answer comes later, so it is awaited, with null
      // as its body.
      assertTrue(new jniFacebook(5).runForGraphPathJNI("me", "GET"));
      await(Natives::calls, "onCompletedFacebookGraphPathJNI null");
   }

   @Test
   public void eventsAndPurchasesAreLogged() throws Exception
   {
      // Debug logging of app events makes the SDK log each event, which is where the assertions
      // find them.
      FacebookSdk.setIsDebugEnabled(true);
      FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
      jniFacebook.reportEvent("win", new JSONObject("{level:3}"));
      jniFacebook.reportPurchase("gems", 1.99);
      jniFacebook.startSession();
      jniFacebook.endSession();
      FacebookSdk.setIsDebugEnabled(false);
      String logs = ShadowLog.getLogs() + "";
      // Event parameters are logged as strings, so level 3 shows as "3"; the purchase logs 1.99 as
      // value to sum, with currency USD.
      assertTrue(logs.contains("\"win\"") && logs.contains("\"level\":\"3\"}"));
      assertTrue(logs.contains("\"_valueToSum\":1.99,\"fb_currency\":\"USD\"}"));
      // The SDK tracks sessions itself.
      assertTrue(logs.contains("call activateApp") && logs.contains("call deactivateApp"));
   }
}
