/*
 * Bridges the OneSignal push SDK to native game code. init(Context) sets logging and registers two
 * static listeners, and init(String) only tags the player with an id. The getters read the SDK's
 * subscription state and fall back to "" or false when the read throws. postNotification sends a
 * JSON notification and only logs the outcome. The received listener only logs. The opened
 * listener passes the payload's "type" value to the native callback and then brings up
 * CarFabricBox2D with an "openURL" extra, which needs CarFabricBox2D.sCurrentActivity to be set.
 */
package com.midera.motorworldcarfactory;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class jniOneSignal {

    private    static String                   TAG = "jniOneSignal";

    /**
     * Implemented in native code, not Java; the opened listener calls it with the payload's "type"
     * value, only when that value is present.
     */
    public     static native void              notificationOpenedHandler   ( String customKey      );

    // Public functions
    public     static void                     init                        ( Context context       ) {

        // Debug-level trace logs, no visual alerts
        OneSignal.setLogLevel( OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE );

        // Both handler fields are static initializers, so they are already built when this runs.
        // With in-focus display set to Notification, pushes still show in the tray while the app
        // is in the foreground.
        OneSignal.startInit( context )
                 .setNotificationReceivedHandler( sNotificationReceivedHandler )
                 .setNotificationOpenedHandler  ( sNotificationOpenedHandler   )
                 .inFocusDisplaying             ( OneSignal.OSInFocusDisplayOption.Notification )
                 .unsubscribeWhenNotificationsAreDisabled( true )
                 .init();
    }

    /**
     * Does not start the SDK; it only sends the given id as the "player_id" tag.
     */
    public     static void                     init                        ( String userId         ) {
        OneSignal.sendTag( "player_id", userId );
    }

    public     static String                   getUserId                   (  ) {
        String userID = "";

        // Any exception is printed, and the "" default is returned instead.
        try {
            OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
            userID = status.getSubscriptionStatus().getUserId();
        } catch( Exception e ) { e.printStackTrace(); }

        Log.d( TAG, "userID = " + userID );

        return userID;
    }

    public     static String                   getPushToken                (  ) {
        String pushToken = "";

        try {
            OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
            pushToken = status.getSubscriptionStatus().getPushToken();
        } catch( Exception e ) { e.printStackTrace(); }

        Log.d( TAG, "pushToken = " + pushToken );

        return pushToken;
    }

    /**
     * Returns false when the subscription state cannot be read.
     */
    public     static boolean                  isSubscribed                (  ) {
        boolean isSubscribed = false;

        try {
            OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();
            isSubscribed = status.getSubscriptionStatus().getSubscribed();
        } catch( Exception e ) { e.printStackTrace(); }

        Log.d( TAG, "isSubscribed = " + isSubscribed );

        return isSubscribed;
    }

    /**
     * jsonString must parse as a JSON object; a parse failure lands in the catch below. The send
     * result arrives only through the handler and is only logged, so callers get no status.
     */
    public     static void                     postNotification            ( String jsonString     ) {
        Log.d( TAG, "postNotification " + jsonString );

        try {
            JSONObject json = new JSONObject( jsonString );

            OneSignal.postNotification(
                json
               ,new OneSignal.PostNotificationResponseHandler() {
                    @Override
                    public void onSuccess( JSONObject response ) {
                        Log.i( TAG, "postNotification Success: " + response.toString() );
                    }

                    @Override
                    public void onFailure( JSONObject response ) {
                        Log.e( TAG, "postNotification Failure: " + response.toString() );
                    }
                }
            );

        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    // Listener objects
    private    static OneSignal.NotificationReceivedHandler     sNotificationReceivedHandler   = new OneSignal.NotificationReceivedHandler() {
        @Override
        public void notificationReceived( OSNotification notification ) {
            JSONObject  data                = notification.payload.additionalData;
            String      notificationID      = notification.payload.notificationID;
            String      title               = notification.payload.title;
            String      body                = notification.payload.body;
            String      smallIcon           = notification.payload.smallIcon;
            String      largeIcon           = notification.payload.largeIcon;
            String      bigPicture          = notification.payload.bigPicture;
            String      smallIconAccentColor= notification.payload.smallIconAccentColor;
            String      sound               = notification.payload.sound;
            String      ledColor            = notification.payload.ledColor;
            int         lockScreenVisibility= notification.payload.lockScreenVisibility;
            String      groupKey            = notification.payload.groupKey;
            String      groupMessage        = notification.payload.groupMessage;
            String      fromProjectNumber   = notification.payload.fromProjectNumber;
            String      rawPayload          = notification.payload.rawPayload;

            // Identifier of the notification
            Log.i( TAG,"NotificationID received: " + notificationID );

            // additionalData is null when the push carries no custom data. optString with a null
            // fallback returns null when "customkey" is absent, so the value is logged only when
            // present.
            if ( data != null ) {
                String customKey = data.optString( "customkey", null );

                if ( customKey != null ) { Log.i( TAG,"customkey set with value: " + customKey ); }
            }
        }
    };

    /**
     * Runs when the user taps a notification or one of its buttons. The activity is started even
     * when the payload has no data.
     */
    private    static OneSignal.NotificationOpenedHandler       sNotificationOpenedHandler     = new OneSignal.NotificationOpenedHandler() {
        @Override
        public void notificationOpened( OSNotificationOpenResult result ) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data       = result.notification.payload.additionalData;
            String launchURL      = result.notification.payload.launchURL;
            String openURL        = null;
            Class cls             = CarFabricBox2D.class;

            if ( data  != null ) {
                // This listener reads "type", while the received listener reads "customkey"; only
                // this value reaches the native callback.
                String customKey      = data.optString( "type",    null );
                       openURL        = data.optString( "openURL", null );

                if ( customKey != null ) {
                    Log.i( TAG, "customkey set with value: " + customKey );
                    notificationOpenedHandler( customKey );
                }

                if ( openURL != null ) {
                    Log.i( TAG, "openURL to webview with URL value: " + openURL );
                }
            }

            // ActionTaken means a notification button was pressed rather than the body. In every
            // branch the target class stays CarFabricBox2D; only the log line differs.
            if ( actionType == OSNotificationAction.ActionType.ActionTaken ) {
                Log.i( TAG, "Button pressed with id: " + result.action.actionID );

                if ( result.action.actionID.equals( "id1" ) ) {
                    Log.i( TAG, "button id called: " + result.action.actionID );
                    cls = CarFabricBox2D.class;
                } else {
                    Log.i( TAG, "button id called: " + result.action.actionID );
                }
            }

            // Throws if CarFabricBox2D.sCurrentActivity has not been set; its application context
            // is used to build the intent.
            Intent intent = new Intent( CarFabricBox2D.sCurrentActivity.getApplicationContext(), cls );

            // NEW_TASK allows the start from a non-activity context, and REORDER_TO_FRONT brings a
            // running CarFabricBox2D forward instead of creating another.
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
            // Is null when the payload had no data or no "openURL" key, so the receiving activity
            // must accept a missing URL.
            intent.putExtra( "openURL", openURL );

            Log.i( TAG, "openURL = " + openURL );

            CarFabricBox2D.sCurrentActivity.startActivity( intent );
        }
    };
}
