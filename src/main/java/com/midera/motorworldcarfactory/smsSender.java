/*
 * Opens a messaging app prefilled with text. setMessageBody stores a static body that show() later
 * puts into a view intent, and canSendText reports whether the device has a phone radio.
 */
package com.midera.motorworldcarfactory;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class smsSender {
    private static final String TAG = "smsSender";
    /**
     * Shared by calls; stays as set until the next setMessageBody and is empty by default.
     */
    private static String       message = "";

    public static boolean canSendText() {
        TelephonyManager telephonyManager = (TelephonyManager) CarFabricBox2D.sCurrentActivity.getSystemService( Context.TELEPHONY_SERVICE );

        // A device with no phone radio reports PHONE_TYPE_NONE, giving false. This needs
        // sCurrentActivity to be set.
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static void setMessageBody( String m ) {
        message = m;
    }

    public static void show() {
        Intent sendIntent = new Intent( Intent.ACTION_VIEW);
        sendIntent.putExtra( "sms_body", message );
        // The mms-sms type picks messaging apps; if none can handle it, startActivity throws and
        // the catch below runs.
        sendIntent.setType( "vnd.android-dir/mms-sms" );

        try {
            CarFabricBox2D.sCurrentActivity.startActivity( sendIntent );
        }
        catch(Exception e) {
            Log.e( TAG, "smsSender.show. Error: " + e.toString() );

            // The toast is posted to the UI thread so it shows whatever thread called show().
            CarFabricBox2D.sCurrentActivity.runOnUiThread (
                new Runnable() {
                    public void run(){
                        Toast.makeText( CarFabricBox2D.sCurrentActivity, "There are no messaging apps installed.", Toast.LENGTH_LONG ).show();
                    }
                }
            );
        }
    }
}
