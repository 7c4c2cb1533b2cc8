/*
 * Robolectric tests for the launch screen and the activity lifecycle. They cover the order of the
 * stacked views, how hideSplash hides both the splash and loading views, the Play Games sign-in,
 * deeplink delivery, and registering the time-change receiver.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Game.class)
public class StartTest
{
   @Test
   public void startStacksTheViewsAndHideSplashHidesSplashAndLoading() throws Exception
   {
      CarFabricBox2D activity = Launcher.start();
      // The content root's first child holds four views in order: the Cocos2dx frame layout (GL
      // surface view first), a RelativeLayout, the loading layout and the splash.
      ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
      assertEquals(4, root.getChildCount());
      assertSame(Cocos2dxActivity.mFrameLayout, root.getChildAt(0));
      assertSame(Cocos2dxGLSurfaceView.getInstance(), Cocos2dxActivity.mFrameLayout.getChildAt(0));
      assertTrue(root.getChildAt(1) instanceof RelativeLayout);
      View loading = root.getChildAt(2), splash = root.getChildAt(3);
      assertEquals(R.id.loading_layout, loading.getId());
      assertEquals(View.GONE, loading.getVisibility());
      assertEquals(R.id.splash, splash.getId());
      assertEquals(View.VISIBLE, splash.getVisibility());
      assertTrue(CarFabricBox2D.getShowSplashTime() > 0);

      // Loading is made visible first, so the check below shows hideSplash hides it as well as the
      // splash.
      loading.setVisibility(View.VISIBLE);
      PlatformInterface.hideSplash();
      // hideSplash posts its work, so the main looper must run before visibility changes.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.GONE, splash.getVisibility());
      assertEquals(View.GONE, loading.getVisibility());
   }

   @Test
   public void lifecycleConnectsPlayGamesHandsOnTheDeeplinkAndUnregistersOnDestroy() throws Exception
   {
      ActivityController<CarFabricBox2D> controller = Launcher.controller().setup();
      // Runs the posted start-up work, after which the player is signed in and the GL view has
      // focus.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(MWGameCenterManager.isSignedIn());
      assertTrue(Cocos2dxGLSurfaceView.getInstance().hasFocus());

      controller.newIntent(new Intent().putExtra("deeplink", "event_weekend"));
      // A deeplink extra on a new intent reaches the game as onLocalNotifReceived.
      assertEquals("onLocalNotifReceived event_weekend", Natives.calls().get(Natives.calls().size() - 1));

      controller.pause().stop();
      // Stopping the activity signs the player out.
      assertFalse(MWGameCenterManager.isSignedIn());
      Intent timeChanged = new Intent(Intent.ACTION_TIME_CHANGED);
      // The receiver for ACTION_TIME_CHANGED is registered while the activity lives and is gone
      // after destroy.
      assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(timeChanged));
      controller.destroy();
      assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(timeChanged));
   }
}
