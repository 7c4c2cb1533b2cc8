/*
 * Receives the broadcasts that NotificationsManager schedules and turns each into a status-bar
 * notification that opens CarFabricBox2D with the deeplink extra. The message, deeplink and
 * optional sound Uri come from the intent, and an intent without a message is dropped. The
 * deeplink also chooses the notification id, so notifications of the same kind replace each other
 * while different kinds stack.
 */
package com.midera.motorworldcarfactory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationRunner extends BroadcastReceiver  {
	private static final String TAG = NotificationRunner.class.getSimpleName();
		
	@Override 
	public void onReceive(Context context, Intent intent) {
		// Any exception is logged and swallowed, so a malformed broadcast cannot crash the
		// receiver.
		try {
			String message = intent.getStringExtra("message");
			String deeplink = intent.getStringExtra("deeplink");
			Uri soundUri = intent.getData();
			
			if (message != null) {
				sendNotification(context, message, soundUri, deeplink);
			}
		} catch(Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void sendNotification(Context context, String msg, Uri soundUri, String deeplink) {
		int iconResourceId = R.drawable.icon;
		
	    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    Intent intent = new Intent(context, CarFabricBox2D.class);
	    intent.putExtra("deeplink", deeplink);
	    // Uses the notification id as the request code, so each kind gets its own PendingIntent;
	    // FLAG_CANCEL_CURRENT replaces an older one so a tap delivers the latest deeplink.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, getNotificationId(deeplink), intent, PendingIntent.FLAG_CANCEL_CURRENT);

	    // From Lollipop on, small icons are drawn from their alpha channel only, so a silhouette
	    // asset is used there and the full icon on older versions.
	    boolean silhouetteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),  R.drawable.icon);
	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(context)
	            .setSmallIcon(silhouetteIcon ? R.drawable.silhouette_ic : iconResourceId)
	            .setLargeIcon(bitmap)
	            .setSound(soundUri)
	            .setDefaults(soundUri != null ? Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE : Notification.DEFAULT_ALL)
	            .setAutoCancel(true)
	            .setContentTitle(context.getString(R.string.app_name))
	            .setContentText(msg)
	            .setTicker(msg)
	            .setContentIntent(contentIntent)
	            .setWhen(System.currentTimeMillis());
	    
	    int notificationId = getNotificationId(deeplink);
	    
	    mNotificationManager.notify(notificationId, mBuilder.build());
	}
	
	/**
	 * Substring tests run in a fixed order and the first match wins, e.g. "eventBreeding" gives 2
	 * because "breeding" is checked before "event". Null and unmatched deeplinks share id 1.
	 */
	public int getNotificationId(String deeplink) {
		if (deeplink != null) {
			if (deeplink.contains("breeding"))
				return 2;
			if (deeplink.contains("research"))
				return 3;
			if (deeplink.contains("donuts"))
				return 4;
			if (deeplink.contains("allCarAreSold"))
				return 5;
			if (deeplink.contains("missYou"))
				return 6;
			if (deeplink.contains("event"))
				return 7;
		}
		return 1;
	}
	
}
