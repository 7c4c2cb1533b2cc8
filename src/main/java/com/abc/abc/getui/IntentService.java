package com.abc.abc.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives a message pushed through GeTui in its "message" extra and passes it on, in the same
 * extra, as the local broadcast com.abc.abc.getui.BROADCAST that MyReceiver listens for.
 */
public class IntentService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = intent.getStringExtra("message");
		// A start without a message sends nothing.
		if (message != null) {
			Intent broadcast = new Intent("com.abc.abc.getui.BROADCAST");
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast.putExtra("message", message);
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
