/*
 * Turns a broadcast into one status-bar notification, titled with the app's name, reading its text
 * and its id from the intent's extras.
 */
package com.lantenor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantenor.kof.uc.R;

/**
 * Posts the notification of an alarm set by PSLibHelper: its message as the text, and its tag
 * as the id, so that a tag has one notification at a time.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Built anew for each broadcast; nothing is kept between calls.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// An intent without notification_id falls back to id 0, so all such broadcasts replace one
		// another's notification.
		manager.notify(intent.getIntExtra("notification_id", 0), notification);
	}
}
