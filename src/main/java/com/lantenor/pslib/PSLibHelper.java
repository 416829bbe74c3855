/*
 * Schedules, repeats and cancels local notifications through AlarmManager, and copies text to the
 * clipboard, using an activity stored weakly by setMainActivity. Each alarm carries a broadcast
 * PendingIntent for LocalNotificationReceiver whose request code is the tag. A later call with the
 * same tag therefore replaces the earlier alarm and extras, and cancelLocalNotification with that
 * tag removes it. Every method dereferences the stored activity directly, so setMainActivity must
 * run first.
 */
package com.lantenor.pslib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.lantenor.LocalNotificationReceiver;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class PSLibHelper {

	private static WeakReference<Activity> mainActivity;

	public static void setMainActivity(Activity activity) {
		mainActivity = new WeakReference<Activity>(activity);
	}
	
	/**
	 * The clipboard write is posted to the UI thread, and the activity is fetched again when the
	 * runnable runs.
	 */
	public static void CopyToClipBoard(final String input) {
		mainActivity.get().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				ClipboardManager clipboard = (ClipboardManager) mainActivity.get().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(input);
			}
		});
	}
	
	
	
	/**
	 * interval is in seconds from now. For a daily alarm, a time not in the future is pushed one
	 * day plus 1 ms ahead, e.g. interval -60 first fires about 23h59m later and then daily.
	 */
	public static void showLocalNotification(String message, int interval, int tag, boolean isDaily) {
		PendingIntent sender = getPendingIntent(message, tag);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, interval);


		AlarmManager am = (AlarmManager) mainActivity.get().getSystemService(Activity.ALARM_SERVICE);
		
		if (isDaily){
			long _alarm;
			if (calendar.getTimeInMillis() <= System.currentTimeMillis()){
				_alarm = calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY+1;
			}else{
				_alarm = calendar.getTimeInMillis();
				
			}
				
			am.setRepeating(AlarmManager.RTC_WAKEUP,
			_alarm, AlarmManager.INTERVAL_DAY, sender);
		}else
			am.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), sender);
		
	}
	public static void showLocalNotificationAtHour(String message, int hour, int tag){
		PendingIntent sender = getPendingIntent(message, tag);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Targets today at hour:00:00 in the default time zone, keeping the current milliseconds.
		// If that moment has passed, the first alarm moves to tomorrow, e.g. hour 9 at 10:30 first
		// fires at 9:00 the next day.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		AlarmManager am = (AlarmManager) mainActivity.get().getSystemService(Activity.ALARM_SERVICE);

		long _alarm;
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()){
			_alarm = calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY+1;
		}else{
			_alarm = calendar.getTimeInMillis();
		}

		am.setRepeating(AlarmManager.RTC_WAKEUP,
				_alarm, AlarmManager.INTERVAL_DAY, sender);
	}

	public static void cancelLocalNotification(int tag) {
		// Intent matching ignores extras, so the null message does not matter and only the tag
		// identifies the alarm to cancel.
		PendingIntent sender = getPendingIntent(null, tag);

		AlarmManager am = (AlarmManager) mainActivity.get().getSystemService(Activity.ALARM_SERVICE);
		am.cancel(sender);
	}

	private static PendingIntent getPendingIntent(String message, int tag) {
		// The tag is used both as an extra and as the request code, which keeps pending intents
		// for different tags distinct.
		Intent i = new Intent(mainActivity.get().getApplicationContext(), LocalNotificationReceiver.class);
		i.putExtra("notification_id", tag);
		i.putExtra("message", message);
		return PendingIntent.getBroadcast(mainActivity.get(), tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
