/*
 * controller() grants every permission the manifest requests, binds a new PlayBillingService to
 * the billing bind intent, and returns a controller for an activity not yet created. start() then
 * runs that controller through setup. Tests stage purchases through billing, so each start
 * replaces it.
 */
package com.midera.motorworldcarfactory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start: does the host's part (the Play Store's billing service, the manifest's permissions)
 * and starts CarFabricBox2D as Android would. Run alone, it prints the view tree before and after
 * PlatformInterface.hideSplash().
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
   /**
    * Replaced on each controller() call; a test reads the one from its own start.
    */
   static PlayBillingService billing;

   static ActivityController<CarFabricBox2D> controller() throws Exception
   {
      Application app = RuntimeEnvironment.getApplication();
      ShadowApplication host = shadowOf(app);
      // Permission checks pass unless a test denies one afterwards.
      host.grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
      billing = new PlayBillingService();
      Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
      // Any bindService for this action and package gets billing as the connected service.
      host.setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
      return Robolectric.buildActivity(CarFabricBox2D.class);
   }

   static CarFabricBox2D start() throws Exception
   {
      return controller().setup().get();
   }

   static void print(View view, String indent)
   {
      // "-" marks a view with no id.
      String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
      String[] visibility = {"VISIBLE", "INVISIBLE", "GONE"};
      // Visibility constants are 0, 4 and 8, so dividing by 4 indexes VISIBLE, INVISIBLE and GONE.
      System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + " " + visibility[view.getVisibility() / 4]);
      if (view instanceof ViewGroup)
      {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
         {
            // Depth-first, two more spaces per level.
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
         }
      }
   }

   @Test
   public void launch() throws Exception
   {
      CarFabricBox2D activity = start();
      print(activity.findViewById(android.R.id.content), "");
      PlatformInterface.hideSplash();
      // Runs what hideSplash left on the main looper before the second print.
      shadowOf(activity.getMainLooper()).idle();
      System.out.println("after PlatformInterface.hideSplash():");
      print(activity.findViewById(android.R.id.content), "");
   }
}
