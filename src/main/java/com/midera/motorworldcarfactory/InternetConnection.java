/*
 * Each connectivity broadcast triggers a scan of all networks, and the first one in CONNECTED
 * state sets the shared flag true; otherwise the flag becomes false. The flag starts false and
 * changes only when a broadcast arrives. CONNECTIVITY_ACTION is a sticky broadcast, so registering
 * normally delivers the current state at once.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Keeps a static connectivity flag updated by a receiver registered on the given activity, which
 * unregisters it at destroy.
 */
public class InternetConnection
{
      private static final String TAG = "InternetConnection";

      /**
       * Package-private so that CarFabricBox2D.onDestroy can unregister it.
       */
      NetworkChangeReceiver receiver;
      /**
       * Static, so every instance shares it, and whichever receiver fires last sets it.
       */
      private static boolean isConnected = false;

      public InternetConnection(final Activity _activity)
      {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkChangeReceiver();
            _activity.registerReceiver(receiver, filter);
      }

      public static boolean isInternetConnection()
      {
            return isConnected;
      }

      /**
       * A non-static inner class, so each receiver keeps a reference to the InternetConnection
       * that created it.
       */
      public class NetworkChangeReceiver extends BroadcastReceiver
      {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                  Log.v(TAG, "Receieved notification about network status");
                  isNetworkAvailable(context);
            }

            /**
             * Returns at the first CONNECTED entry and logs only on a change from false to true. A
             * null service or a null array falls through to false. onReceive ignores the returned
             * value.
             */
            private boolean isNetworkAvailable(final Context context)
            {
                  final ConnectivityManager connectivity = (ConnectivityManager) context
                              .getSystemService(Context.CONNECTIVITY_SERVICE);
                  if (connectivity != null)
                  {
                        final NetworkInfo[] info = connectivity.getAllNetworkInfo();
                        if (info != null)
                        {
                              for (int i = 0; i < info.length; i++)
                              {
                                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                                    {
                                          if (!isConnected)
                                          {
                                                Log.v(TAG, "Now you are connected to Internet!");
                                                isConnected = true;
                                          }
                                          return true;
                                    }
                              }
                        }
                  }

                  // Reached when no entry is CONNECTED; it logs on every such broadcast, even if
                  // the flag is already false.
                  Log.v(TAG, "You are not connected to Internet!");
                  isConnected = false;
                  return false;
            }
      }
}
