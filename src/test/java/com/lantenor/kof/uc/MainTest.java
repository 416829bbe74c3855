/*
 * Robolectric tests of the game activity and the helpers it registers with. Each test gets its own
 * Main built through setup(), so onCreate has already run. idle() runs what was posted to the main
 * looper, so checks of posted view changes, dialog clicks and broadcasts follow it.
 */
package com.lantenor.kof.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantenor.pslib.PSLibHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Main main = Robolectric.buildActivity(Main.class).setup().get();
	private final ViewGroup content = main.findViewById(android.R.id.content);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() {
		assertTrue(content.getChildAt(0) instanceof VSGLSurfaceView);
		assertEquals("1.0", VSHelper.getVersion());
		assertEquals(main.getCacheDir().getAbsolutePath(), VSHelper.getCacheDir());
		assertEquals(Build.MANUFACTURER + Build.MODEL, VSHelper.getDevice());
		assertEquals("android " + Build.VERSION.RELEASE, VSHelper.getOS());
	}

	/**
	 * A full down and up pair, as a real press sends; afterwards the quit dialog must be up and
	 * the activity not yet finishing.
	 */
	private AlertDialog pressBack() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());
		return dialog;
	}

	@Test
	public void backAsksBeforeQuitting() {
		AlertDialog dialog = pressBack();
		assertEquals("Quit", shadowOf(dialog).getTitle().toString());
		assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing() || main.isFinishing());

		dialog = pressBack();
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void setUpDataPathCopiesTheAssetFolder() throws Exception {
		// With no document path, setUpDataPath gives its argument back unchanged; with one, it
		// copies the data asset folder under it and returns that folder.
		VSHelper.setDocumentPath(null);
		assertEquals("data", VSHelper.setUpDataPath("data"));
		VSHelper.setDocumentPath(main.getFilesDir().getPath());
		String path = VSHelper.setUpDataPath("data");
		assertEquals(new File(main.getFilesDir(), "data").getPath(), path);
		assertEquals("first asset\n", new String(Files.readAllBytes(new File(path, "a.txt").toPath())));
		assertEquals("second asset\n", new String(Files.readAllBytes(new File(path, "b.txt").toPath())));
	}

	@Test
	public void activityCircleShowsAtTheTopRightAndHides() {
		// Two shows in a row still add one view, and one hide removes it, so shows don't stack.
		VSHelper.showActivityCircle();
		VSHelper.showActivityCircle();
		idle();
		assertEquals(2, content.getChildCount());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
		VSHelper.hideActivityCircle();
		idle();
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void networkChangesReachTheNativeLibrary() throws Exception {
		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		// Catches exceptions thrown on other threads, such as the Cocos2dxHelper thread, which
		// would not fail the test by themselves.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
		// Robolectric starts with an active network, so the first broadcast takes the connected
		// branch; with null network info the second takes the disconnected one.
		assertTrue(VSHelper.checkNetworkReachability());
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(VSHelper.checkNetworkReachability());
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();

		CountDownLatch done = new CountDownLatch(1);
		// A marker queued after anything the network calls sent to the GL thread; once it has run,
		// those tasks have too, and none may have thrown.
		Cocos2dxHelper.runOnGLThread(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNull(thrown.get());
	}

	@Test
	public void copyToClipBoard() {
		PSLibHelper.CopyToClipBoard("friend code 42");
		assertEquals("friend code 42", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
	}

	private static void assertAbout(long expected, long actual) {
		assertTrue(expected + " vs " + actual, Math.abs(actual - expected) < 1000);
	}

	@Test
	public void localNotificationsScheduleAndPost() throws Exception {
		long now = System.currentTimeMillis();
		// As used here the arguments are message, delay in seconds, id and daily repeat; alarms
		// come back in the order they were set.
		PSLibHelper.showLocalNotification("once", 60, 1, false);
		PSLibHelper.showLocalNotification("in an hour, daily", 3600, 2, true);
		PSLibHelper.showLocalNotification("an hour ago, daily", -3600, 3, true);
		ScheduledAlarm once = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, once.type);
		assertEquals(0, once.interval);
		assertAbout(now + 60000, once.triggerAtTime);
		assertAbout(now + 3600000, alarms.getNextScheduledAlarm().triggerAtTime);
		ScheduledAlarm daily = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
		// The daily alarm an hour in the past is moved a day on: now - 3600000 + 86400000 = now +
		// 23 hours.
		assertAbout(now + 23 * 3600000, daily.triggerAtTime);

		// Firing the one-shot alarm's PendingIntent delivers its broadcast; once idled,
		// notification 1 holds its message and the app name, KOF, as title.
		once.operation.send();
		idle();
		Notification posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("once", shadowOf(posted).getContentText());
		assertEquals("KOF", shadowOf(posted).getContentTitle());

		PSLibHelper.showLocalNotification("cancelled", 60, 4, false);
		PSLibHelper.cancelLocalNotification(4);
		// Empty because cancelLocalNotification removed alarm 4 and getNextScheduledAlarm had
		// already taken out the first three.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void notificationAtHourIsTodayOrTomorrow() {
		// A zone where it is now between 12:00 and 13:00: 15:00 is ahead, 9:00 is past.
		int hoursToNoon = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// E.g. at 20:30 UTC hoursToNoon is -8, and GMT-8 makes it 12:30; the offset always stays
		// within -11 to +12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hoursToNoon)));
		PSLibHelper.showLocalNotificationAtHour("afternoon", 15, 5);
		PSLibHelper.showLocalNotificationAtHour("morning", 9, 6);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// Milliseconds aren't cleared, leaving up to 999 ms, inside assertAbout's one-second
		// bound.
		today.set(Calendar.HOUR_OF_DAY, 15);
		assertAbout(today.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
		today.set(Calendar.HOUR_OF_DAY, 9);
		ScheduledAlarm morning = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, morning.interval);
		// 9:00 has passed, so the first firing is tomorrow's, one INTERVAL_DAY after today's, and
		// it repeats daily.
		assertAbout(today.getTimeInMillis() + AlarmManager.INTERVAL_DAY, morning.triggerAtTime);
	}
}
