/*
 * Schedules and cancels local notifications through AlarmManager, which broadcasts to
 * NotificationRunner when the time arrives. createPendingIntent uses the notification type as the
 * intent action, so adding the same type again replaces the pending alarm and cancelling with that
 * type removes it. Every method uses CarFabricBox2D.sCurrentActivity as the context and logs
 * exceptions instead of throwing them.
 */
package com.midera.motorworldcarfactory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Date;

public class NotificationsManager {
	private static final String TAG = "NotificationsManager";
	/**
	 * delay is in seconds and may be fractional: 1.5 becomes 1500 ms past the current wall-clock
	 * time.
	 */
	public static void addNotification(double delay, boolean bypassCheckIsActive, String message, String notificationType, String soundFilePath) {
		try {
			Log.d(TAG, "add notification " + notificationType + ", " + delay);
			AlarmManager am = (AlarmManager) CarFabricBox2D.sCurrentActivity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent intent = createPendingIntent(message, notificationType, soundFilePath);
			    
			long delayInMillis = (long)(1000 * delay);
		    long finish_time = System.currentTimeMillis() + delayInMillis;
		    // The Date is used only for the log line.
		    Date date = new Date(finish_time);
		    Log.d(TAG, "notification "  + notificationType + " set at " + date);
			
		    // From Android M on, setAndAllowWhileIdle lets the alarm fire during Doze; RTC alarms
		    // do not wake the device.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	am.setAndAllowWhileIdle(AlarmManager.RTC, finish_time, intent);
		    } else {
		    	am.set(AlarmManager.RTC, finish_time, intent);
		    }
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	    
	}
	/**
	 * Alarm matching compares the intent's action, data and component but not its extras, so msg
	 * is irrelevant; soundFilePath matters because it can set the data Uri.
	 */
	public static void cancelByType(String msg, String notificationType, String soundFilePath) {
		try {
			Log.d(TAG, "cancel notification " + notificationType);
			AlarmManager am = (AlarmManager) CarFabricBox2D.sCurrentActivity.getSystemService(Context.ALARM_SERVICE);
			PendingIntent intent = createPendingIntent(msg, notificationType, soundFilePath);
			  	 
			am.cancel(intent);
		    
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
    /**
     * Every intent uses request code 0, so the action alone keeps the types apart, and
     * FLAG_UPDATE_CURRENT overwrites the extras with the newest message. Returns null if any step
     * throws.
     */
    public static PendingIntent createPendingIntent(String msg, String notificationType, String soundFilePath) {
    	PendingIntent intent = null;
		try {
			Context context = CarFabricBox2D.sCurrentActivity;
			
			Intent msgIntent = new Intent(context, NotificationRunner.class);
			msgIntent.setAction(notificationType);
			msgIntent.putExtra("message", msg);
			msgIntent.putExtra("deeplink", notificationType);
			
			// custom notification sound bundled in res/raw
		    if (soundFilePath.equalsIgnoreCase("hothondashort.mp3")) {
				Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" +  R.raw.hothondashort);
		        msgIntent.setData(soundUri);
		    }

			intent = PendingIntent.getBroadcast(context, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	    return intent;
    }
}
