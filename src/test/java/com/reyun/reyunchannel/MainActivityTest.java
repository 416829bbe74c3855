/*
 * Robolectric tests of the demo activity and ReYunChannel against a real loopback HTTP server.
 * listen points the reyun.url property at it, so each post from the SDK's worker lands in
 * received. Each test calls exitSdk, which waits for the queued sends, before reading received or
 * counting unsent rows with stored. tearDown resets the process-wide state the tests change.
 */
package com.reyun.reyunchannel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.reyun.sdk.ReYunChannel;
import com.reyun.utils.ReYunConst;
import com.reyun.utils.ReYunSqlConst;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Filled on the server's handler thread and read on the test thread, hence a copy-on-write
	 * list.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	/** A loopback tracking server on port that keeps each POST as "path body" and answers 200. */
	private int listen(int port) throws Exception {
		// Port 0 lets the system choose a free port, which the method returns so a test can listen
		// on it again.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestURI().getPath() + " "
					+ new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			// A length of -1 sends the 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Set before init, which reads it; the trailing slash joins with the record's what, e.g.
		// /event.
		System.setProperty("reyun.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		ReYunChannel.exitSdk();
		server.stop(0);
		ReYunConst.DebugMode = false;
	}

	private void assertReceived(int index, String path, String... values) {
		String record = received.get(index);
		// E.g. path /event must begin the line with /event {"appid":"test","what":"event".
		assertTrue(record, record.startsWith(path + " {\"appid\":\"test\",\"what\":\"" + path.substring(1) + "\""));
		for (String value : values) {
			assertTrue(record, record.contains(value));
		}
		assertTrue(record, record.endsWith(",\"ry_sdk_name\":\"android_channel\",\"ry_sdk_ver\":\"1.0.3\"}"));
	}

	private static long stored() {
		// A separate read-only connection to the SDK's database file, opened once exitSdk has run.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath(ReYunSqlConst.DATABASENAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		long rows = DatabaseUtils.queryNumEntries(db, ReYunSqlConst.TABLE_NAME);
		db.close();
		return rows;
	}

	@Test
	public void demoStartSendsItsFourRecords() throws Exception {
		listen(0);
		Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Shadows.shadowOf(demo).getContentView() instanceof FrameLayout);
		ReYunChannel.exitSdk();
		assertEquals(4, received.size());
		assertReceived(0, "/loggedin", "\"accountid\":\"======Business====\"");
		assertReceived(1, "/register", "\"accountid\":\"=====registere=====\"");
		assertReceived(2, "/payment", "\"transactionid\":\"liushuihao\",\"paymenttype\":\"FREE\","
				+ "\"currencytype\":\"CNY\",\"currencyamount\":1200");
		assertReceived(3, "/event", "\"eventname\":\"=====setEvent====\"");
		assertEquals(0, stored());
	}

	@Test
	public void offlineRecordsWaitForTheServer() throws Exception {
		int port = listen(0);
		// Stopping the server just started leaves the port refusing connections, so every post
		// fails.
		server.stop(0);
		ReYunConst.DebugMode = true;
		Context context = RuntimeEnvironment.getApplication();
		ReYunChannel.initWithKeyAndChanelId(context, "test");
		ReYunChannel.setEvent("first");
		ReYunChannel.setEvent("second");
		ReYunChannel.exitSdk();
		// Both records stay stored, and DebugMode has the failures logged.
		assertEquals(2, stored());
		assertFalse(ShadowLog.getLogsForTag(ReYunConst.TAG).isEmpty());

		listen(port);
		// Whichever pass runs, rows go out in _id order: first, second, third.
		ReYunChannel.initWithKeyAndChanelId(context, "test");
		ReYunChannel.setEvent("third");
		ReYunChannel.exitSdk();
		assertEquals(3, received.size());
		assertReceived(0, "/event", "first");
		assertReceived(1, "/event", "second");
		assertReceived(2, "/event", "third");
		assertEquals(0, stored());
	}

	@Test
	public void demoBackExitsTheSdk() throws Exception {
		listen(0);
		Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("11", ShadowToast.getTextOfLatestToast());
		assertTrue(demo.isFinishing());
		assertEquals("mytest.test", ShadowLog.getLogsForTag(ReYunConst.TAG).get(0).msg);
		assertEquals(4, received.size());

		ReYunChannel.setEvent("after exit");
		Thread.sleep(200);
		// Dropped because exitSdk left worker null; the short sleep would let a stray post arrive.
		assertEquals(4, received.size());
	}
}
