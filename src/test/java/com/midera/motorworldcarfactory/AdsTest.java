/*
 * Checks the jniAdinCube bridge against the AdinCube SDK under Robolectric, with the ad callbacks
 * the game receives shadowed into Natives. The banner is read as the last child of
 * Cocos2dxActivity's frame layout, where it sits at the bottom centre with dp margins converted by
 * jniAdinCube.dpToPx. Interstitial and rewarded shows are checked by the sequence of callbacks
 * they leave.
 */
package com.midera.motorworldcarfactory;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.*;
import android.widget.FrameLayout;

import com.adincube.sdk.*;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.Game.class, Natives.AdinCube.class})
public class AdsTest
{
   CarFabricBox2D activity;

   @Before
   public void start() throws Exception
   {
      activity = Launcher.start();
      Natives.clear();
   }

   // Relies on the banner being the frame's final child; any view added after it would be returned
   // instead.
   static View banner()
   {
      FrameLayout frame = Cocos2dxActivity.mFrameLayout;
      return frame.getChildAt(frame.getChildCount() - 1);
   }

   // Expected margins go through the same dpToPx conversion, so h and v are in dp and the check
   // holds at any screen density.
   static void assertShift(int h, int v)
   {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
      assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
      assertEquals(jniAdinCube.dpToPx(h), params.leftMargin);
      assertEquals(jniAdinCube.dpToPx(v), params.bottomMargin);
   }

   @Test
   public void theStartPutsTheHiddenBannerAtTheBottomAndFetchesARewardedVideo()
   {
      assertTrue(banner() instanceof BannerView);
      assertEquals(View.GONE, banner().getVisibility());
      // At the start the banner is shifted 35 dp sideways and 0 dp up.
      assertShift(35, 0);
      assertTrue(jniAdinCube.isRVAvailable());
   }

   @Test
   public void anInterstitialOpensAndCloses()
   {
      assertTrue(jniAdinCube.isInterstitialLoaded());
      jniAdinCube.showInterstitial("");
      // Showing uses up the loaded interstitial: it sends opened then closed, and afterwards
      // nothing is loaded.
      assertEquals(asList("onInterstitialVideoAdOpened", "onInterstitialVideoAdClosed"), Natives.calls());
      assertFalse(jniAdinCube.isInterstitialLoaded());
   }

   @Test
   public void aRewardedVideoRewardsThenANewOneIsFetchedAndWithNoneReadyItOnlyFetches()
   {
      jniAdinCube.showRewardedVideo("");
      // After the reward sequence a new rewarded video is fetched, so one is ready again.
      assertEquals(asList("onRewardedVideoAdOpened", "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed"), Natives.calls());
      assertTrue(AdinCube.Rewarded.isReady(activity));

      // None ready.
      ReflectionHelpers.setStaticField(AdinCube.Rewarded.class, "sReady", false);
      Natives.clear();
      // With none ready, show sends no callback but still fetches, so one is ready afterwards.
      jniAdinCube.showRewardedVideo("");
      assertTrue(Natives.calls().isEmpty());
      assertTrue(AdinCube.Rewarded.isReady(activity));
   }

   @Test
   public void theBannerMovesLoadsShowsAndHides()
   {
      // setBannerShift(10, 20) moves the left and bottom margins to 10 and 20 dp.
      jniAdinCube.setBannerShift(10, 20);
      assertShift(10, 20);
      jniAdinCube.loadBanner();
      assertTrue(jniAdinCube.isLoadedBanner());
      jniAdinCube.showBanner(true);
      // showBanner switches between VISIBLE and GONE.
      assertEquals(View.VISIBLE, banner().getVisibility());
      jniAdinCube.showBanner(false);
      assertEquals(View.GONE, banner().getVisibility());
   }
}
