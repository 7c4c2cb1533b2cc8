/*
 * Robolectric tests for local notifications, OneSignal and GeTui pushes, each checking what
 * reaches the game as the newest entry of Natives.calls(). Each test starts CarFabricBox2D through
 * Launcher. It then drives NotificationsManager, NotificationRunner, jniOneSignal or the GeTui
 * IntentService. Results are read back from shadows of AlarmManager, NotificationManager and
 * started intents. Work the code posts to the main looper runs only when a test idles it, which
 * last() does before reading.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;

import com.abc.abc.getui.IntentService;
import com.abc.abc.getui.PushService;
import com.onesignal.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.Game.class, Natives.OneSignal.class})
public class NotificationsTest
{
   // Idles the main looper first, so calls posted rather than made directly are recorded before
   // the newest entry is taken.
   static String last()
   {
      shadowOf(Looper.getMainLooper()).idle();
      return Natives.calls().get(Natives.calls().size() - 1);
   }

   // Peeks on each call rather than caching, because cancelling removes the alarm and the peek
   // then gives null.
   static ShadowAlarmManager.ScheduledAlarm alarm(Activity activity)
   {
      return shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE)).peekNextScheduledAlarm();
   }

   @Test
   public void anAlarmIsSetAndCancelledByTypeAndSound() throws Exception
   {
      CarFabricBox2D activity = Launcher.start();
      // The delay reads as seconds: 90 here is checked next as 90 000 ms past now, within 1000 ms.
      NotificationsManager.addNotification(90, false, "Come back", "missYou", "hothondashort.mp3");
      assertEquals(AlarmManager.RTC, alarm(activity).type);
      // Robolectric keeps an RTC alarm on the elapsed-time clock.
      assertEquals(SystemClock.elapsedRealtime() + 90000, alarm(activity).triggerAtTime, 1000);
      assertEquals(NotificationRunner.class.getName(), shadowOf(alarm(activity).operation).getSavedIntent().getComponent().getClassName());
      // The empty first argument still cancels, matching the alarm by its type and sound.
      NotificationsManager.cancelByType("", "missYou", "hothondashort.mp3");
      assertNull(alarm(activity));
   }

   @Test
   public void theBroadcastPostsTheNotificationOfItsCategoryWhichOpensTheGame() throws Exception
   {
      // The controller is kept so the notification's content intent can later be delivered to this
      // same activity.
      ActivityController<CarFabricBox2D> controller = Launcher.controller().setup();
      CarFabricBox2D activity = controller.get();
      NotificationsManager.addNotification(1, false, "Sale!", "event_weekend", "hothondashort.mp3");
      // Calls onReceive by hand with the intent saved in the alarm's pending intent, as a firing
      // alarm would.
      new NotificationRunner().onReceive(activity, shadowOf(alarm(activity).operation).getSavedIntent());
      ShadowNotificationManager shown = shadowOf((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE));
      // The event_weekend notification is posted under id 7, while the ids for other categories
      // are pinned at the end of this test.
      Notification notification = shown.getNotification(7);
      assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
      assertEquals("Sale!", shadowOf(notification).getContentText());
      // The sound is a resource URI ending in the raw id, which ties "hothondashort.mp3" to
      // R.raw.hothondashort.
      assertTrue(notification.sound.toString().endsWith("/" + R.raw.hothondashort));
      Intent open = shadowOf(notification.contentIntent).getSavedIntent();
      assertEquals(CarFabricBox2D.class.getName(), open.getComponent().getClassName());
      // Opening the notification hands its category to the game as the deeplink.
      controller.newIntent(open);
      assertEquals("onLocalNotifReceived event_weekend", last());

      // A deeplink with no message posts nothing, so the count stays at 1.
      new NotificationRunner().onReceive(activity, new Intent().putExtra("deeplink", "breeding"));
      assertEquals(1, shown.size());
      // A second delivery, this time with a message, must not cancel the first notification's
      // content intent.
      new NotificationRunner().onReceive(activity, new Intent().putExtra("deeplink", "breeding").putExtra("message", "Eggs!"));
      assertFalse(shadowOf(notification.contentIntent).isCanceled());
      NotificationRunner runner = new NotificationRunner();
      // The ids come out as breeding 2, research_event 3, and 1 for a null category.
      assertArrayEquals(new int[] {2, 3, 1}, new int[] {runner.getNotificationId("breeding"), runner.getNotificationId("research_event"), runner.getNotificationId(null)});
   }

   @Test
   public void oneSignalTagsReportsAndOpensTheGame() throws Exception
   {
      // The player id a former run got from OneSignal's server.
      RuntimeEnvironment.getApplication().getSharedPreferences("OneSignal", 0).edit().putString("GT_PLAYER_ID", "p1").commit();
      CarFabricBox2D activity = Launcher.start();
      OSSubscriptionState state = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus();
      // The user id comes from the player id stored in the OneSignal preferences before launch.
      assertEquals("p1", jniOneSignal.getUserId());
      assertEquals(state.getPushToken(), jniOneSignal.getPushToken());
      assertEquals(state.getSubscribed(), jniOneSignal.isSubscribed());
      // Text that isn't JSON must be taken without throwing.
      jniOneSignal.postNotification("no json");

      jniOneSignal.init("u42");
      final JSONObject[] tags = {null};
      OneSignal.getTags(new OneSignal.GetTagsHandler() { public void tagsAvailable(JSONObject t) { tags[0] = t; } });
      // getTags answers off the main thread, so this polls up to 50 times at 100 ms (about 5 s),
      // idling the looper through last() on each round.
      for (int i = 0; i < 50 && tags[0] == null; i++) { last(); Thread.sleep(100); }
      assertEquals("u42", tags[0].getString("player_id"));

      JSONObject data = new JSONObject().put("type", "event").put("openURL", "https://example.com/sale");
      // The payload's "custom" JSON carries the id in "i" and extra data in "a". Opening it
      // reports the "type" to the game and restarts the activity with "openURL" as an extra.
      OneSignal.handleNotificationOpen(activity, new JSONArray().put(new JSONObject().put("custom", new JSONObject().put("i", "n1").put("a", data).toString())), false, "n1");
      assertEquals("notificationOpenedHandler event", last());
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(CarFabricBox2D.class.getName(), started.getComponent().getClassName());
      assertEquals("https://example.com/sale", started.getStringExtra("openURL"));
   }

   @Test
   public void geTuiStartsItsServiceAndAPushedMessageReachesTheGame() throws Exception
   {
      CarFabricBox2D activity = Launcher.start();
      Intent service;
      // Started services without a component are skipped until the explicit start of PushService
      // turns up.
      do service = shadowOf(activity.getApplication()).getNextStartedService();
      while (service.getComponent() == null);
      assertEquals(PushService.class.getName(), service.getComponent().getClassName());
      // A "message" extra given to the GeTui IntentService reaches the game as
      // onLocalNotifReceived.
      Robolectric.buildService(IntentService.class, new Intent().putExtra("message", "donuts")).create().startCommand(0, 1);
      assertEquals("onLocalNotifReceived donuts", last());
   }
}
