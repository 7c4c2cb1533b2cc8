package com.abc.abc.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midera.motorworldcarfactory.CarFabricBox2D;

/**
 * Registered by CarFabricBox2D.initGeTui for the local broadcasts IntentService sends. Hands the
 * pushed message to the game as a deeplink, the way an opened notification reaches it.
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * The context is the activity that registers it; onReceive is given its own.
	 */
	public MyReceiver(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CarFabricBox2D.onLocalNotifReceived(intent.getStringExtra("message"));
	}
}
