/*
 * Checks MWGameCenterManager, the game-services bridge, under Robolectric, with its callbacks to
 * the game shadowed into Natives. A sign-out is stored in the activity's preferences under
 * ggp_signed_out, and signIn(_, false) is refused while it is set. Results of the sign-in screen
 * come back under 9001. Achievement and leaderboard screens are checked as intents started for
 * result under 9002 and 9003.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.GameCenter.class)
public class GameCenterTest
{
   CarFabricBox2D activity;

   @Before
   public void start() throws Exception
   {
      activity = Launcher.start();
      // Lets the sign-in started at launch settle before the record is cleared.
      idle();
      Natives.clear();
   }

   static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

   /**
    * False when the flag was never written.
    */
   boolean signedOut() { return activity.getPreferences(0).getBoolean("ggp_signed_out", false); }

   void assertScreen(String action, int request)
   {
      IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
      assertEquals(action, started.intent.getAction());
      assertEquals(request, started.requestCode);
   }

   @Test
   public void signOutIsKeptForAutomaticSignInsAndSignInReportsBack()
   {
      MWGameCenterManager.signOut(2);
      assertTrue(signedOut());
      // Refused while signed out, and it sends no callback; signIn with true signs in, clears the
      // flag and answers callback 1.
      MWGameCenterManager.signIn(3, false);
      idle();
      assertFalse(MWGameCenterManager.isSignedIn());
      MWGameCenterManager.signIn(1, true);
      idle();
      assertTrue(MWGameCenterManager.isSignedIn());
      assertFalse(signedOut());
      assertEquals(Arrays.asList("onSignOutJNI 2", "onSignInJNI 1"), Natives.calls());
   }

   @Test
   public void postedAchievementsLoadByTheirGameNames() throws Exception
   {
      MWGameCenterManager.postAchievement("firstCar");
      MWGameCenterManager.postAchievement("unknown");
      MWGameCenterManager.loadAchievements(5);
      // Polls up to 300 times 10 ms; achievements come keyed by game name, and "unknown", which
      // has no id, is absent.
      for (int i = 0; i < 300 && Natives.calls().isEmpty(); i++) Thread.sleep(10);
      assertEquals(Arrays.asList("onCompleteloadAchievementsJNI 5 {\"firstCar\":true}"), Natives.calls());
   }

   @Test
   public void screensOpenForKnownNames()
   {
      MWGameCenterManager.showAchievements();
      assertScreen("com.google.android.gms.games.VIEW_ACHIEVEMENTS", 9002);
      MWGameCenterManager.submitScore("firstCar", 10);
      // An empty name opens the list of all leaderboards; a known name opens that board, with its
      // id from the ggp_firstCar string.
      MWGameCenterManager.showLeaderboard("");
      assertScreen("com.google.android.gms.games.VIEW_LEADERBOARDS", 9003);
      MWGameCenterManager.showLeaderboard("firstCar");
      IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
      assertScreen("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", 9003);
      assertEquals(activity.getString(R.string.ggp_firstCar), started.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
      // An unknown name, and any screen while signed out, start nothing.
      MWGameCenterManager.showLeaderboard("unknown");
      MWGameCenterManager.signOut(0);
      MWGameCenterManager.showAchievements();
      MWGameCenterManager.showLeaderboard("");
      assertNull(shadowOf(activity).getNextStartedActivityForResult());
   }

   @Test
   public void signInResultConnectsCancelsOrStopsSignInsUntilSetup()
   {
      MWGameCenterManager.signOut(0);
      // RESULT_OK connects; RESULT_CANCELED stores the sign-out.
      activity.onActivityResult(9001, Activity.RESULT_OK, null);
      idle();
      assertTrue(MWGameCenterManager.isSignedIn());
      activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
      assertTrue(signedOut());
      MWGameCenterManager.signOut(0);
      // RESULT_FIRST_USER stops even signIn(1, true) until setup runs again.
      activity.onActivityResult(9001, Activity.RESULT_FIRST_USER, null);
      MWGameCenterManager.signIn(1, true);
      idle();
      assertFalse(MWGameCenterManager.isSignedIn());
      MWGameCenterManager.setup(activity);
      MWGameCenterManager.signIn(1, true);
      idle();
      assertTrue(MWGameCenterManager.isSignedIn());
   }

   @Test
   public void userIdIsThePlayersOnceSignedInAndAdvertisingIdIsKept() throws Exception
   {
      // The user id is the player's while signed in, empty after sign-out, and the same player's
      // after signing back in.
      String player = CarFabricBox2D.getUserId_2();
      assertFalse(player.isEmpty());
      MWGameCenterManager.signOut(0);
      assertEquals("", CarFabricBox2D.getUserId_2());
      MWGameCenterManager.signIn(1, true);
      idle();
      assertEquals(player, CarFabricBox2D.getUserId_2());
      String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
      // The advertising id is the one AdvertisingIdClient gives, and a second call returns it too.
      assertEquals(id, PlatformInterface.getAdvertisingID());
      assertEquals(id, PlatformInterface.getAdvertisingID());
   }
}
