/*
 * Each shadow class is switched on per test class through @Config(shadows = ...) and replaces the
 * native callbacks with methods that append one line to the shared calls list. Tests clear the
 * list in @Before and compare copies taken with calls(). Every access holds the list's lock, since
 * answers can come from other threads while a test polls.
 */
package com.midera.motorworldcarfactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shadows of the bridges' native callbacks: each call the game would receive is kept in calls as
 * "name arg1 arg2 ...".
 */
public class Natives
{
   /**
    * Static, so it outlives a test; clearing before each test keeps records apart, and reads
    * should take a copy through calls().
    */
   public static final List<String> calls = new ArrayList<String>();

   /**
    * Each argument follows one space, with arrays printed through Arrays.toString and null as
    * "null". For example, call("x", 7, new Object[] {"a"}) gives "x 7 [a]", and an empty string
    * leaves a doubled space.
    */
   static void call(String name, Object... args)
   {
      String text = name;
      for (Object arg : args)
      {
         text += " " + (arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
      }
      synchronized (calls)
      {
         calls.add(text);
      }
   }

   static void clear()
   {
      synchronized (calls)
      {
         calls.clear();
      }
   }

   static List<String> calls()
   {
      synchronized (calls)
      {
         // A copy, so callers can read it while callbacks keep adding.
         return new ArrayList<String>(calls);
      }
   }

   /**
    * Extends ShadowActivity because it shadows the activity class, so shadowOf(activity) still
    * yields the activity shadow the tests use.
    */
   @Implements(CarFabricBox2D.class)
   public static class Game extends ShadowActivity
   {
      @Implementation protected static void onLocalNotifReceived(String deeplink) { call("onLocalNotifReceived", deeplink); }
      @Implementation protected static void onCompletedActivityJNI(long callback, String result) { call("onCompletedActivityJNI", callback, result); }
      @Implementation protected static void onRequestAccountsPermissionJNI() { call("onRequestAccountsPermissionJNI"); }
   }

   @Implements(MWGameCenterManager.class)
   public static class GameCenter
   {
      @Implementation protected static void onSignInJNI(long callback) { call("onSignInJNI", callback); }
      @Implementation protected static void onSignOutJNI(long callback) { call("onSignOutJNI", callback); }
      @Implementation protected static void onCompleteloadAchievementsJNI(long callback, String achievements) { call("onCompleteloadAchievementsJNI", callback, achievements); }
   }

   @Implements(jniOB.class)
   public static class Billing
   {
      /**
       * The items arrive as an Object[] and are recorded in their Arrays.toString form.
       */
      @Implementation protected static void onCompleteGetItemsJNI(long callback, Object[] items) { call("onCompleteGetItemsJNI", callback, items); }
      @Implementation protected static void onCompleteCreateTransactionJNI(boolean success, String orderId, String data, String signature, long callback) { call("onCompleteCreateTransactionJNI", success, orderId, data, signature, callback); }
      @Implementation protected static void onRetrieveUncompletedPurchasesJNI(String orderId, String data, String signature, long callback) { call("onRetrieveUncompletedPurchasesJNI", orderId, data, signature, callback); }
   }

   @Implements(jniFacebook.class)
   public static class Facebook
   {
      /**
       * The only instance callback: the graph answer goes to the jniFacebook object that sent the
       * request.
       */
      @Implementation protected void onCompletedFacebookGraphPathJNI(String body) { call("onCompletedFacebookGraphPathJNI", body); }
      @Implementation protected static void onCompletedFacebookLoginJNI(boolean reconnect, boolean success, long id) { call("onCompletedFacebookLoginJNI", reconnect, success, id); }
      @Implementation protected static void onCompletedCheckWritePermissionsJNI(boolean success, long id) { call("onCompletedCheckWritePermissionsJNI", success, id); }
      @Implementation protected static void onCompletedFacebookInviteFriendsJNI(boolean success, int duration, long id) { call("onCompletedFacebookInviteFriendsJNI", success, duration, id); }
      @Implementation protected static void onCompletedFacebookShareLinkJNI(boolean success, long id) { call("onCompletedFacebookShareLinkJNI", success, id); }
   }

   @Implements(jniAdjust.class)
   public static class Adjust
   {
      /**
       * Arguments are recorded in the order network, adgroup, campaign, creative.
       */
      @Implementation protected static void setAttributionDataJNI(String network, String adgroup, String campaign, String creative) { call("setAttributionDataJNI", network, adgroup, campaign, creative); }
   }

   @Implements(jniOneSignal.class)
   public static class OneSignal
   {
      @Implementation protected static void notificationOpenedHandler(String type) { call("notificationOpenedHandler", type); }
   }

   @Implements(jniAdinCube.class)
   public static class AdinCube
   {
      @Implementation protected static void onInterstitialVideoAdOpened() { call("onInterstitialVideoAdOpened"); }
      @Implementation protected static void onInterstitialVideoAdClosed() { call("onInterstitialVideoAdClosed"); }
      @Implementation protected static void onRewardedVideoAdOpened() { call("onRewardedVideoAdOpened"); }
      @Implementation protected static void onRewardedVideoAdRewarded() { call("onRewardedVideoAdRewarded"); }
      @Implementation protected static void onRewardedVideoAdClosed() { call("onRewardedVideoAdClosed"); }
   }
}
