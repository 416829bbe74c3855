/*
 * init fills four static fields, and a non-null worker is what lets record and exitSdk act, so
 * calls before init or after exitSdk do nothing. Each public call builds its JSON record on the
 * caller's thread, inserts it and queues a send pass. The single worker runs passes and the final
 * close one after another, so a close never overlaps a pass, and a pass queued behind another
 * posts only the rows the first one left.
 */
package com.reyun.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.reyun.utils.ReYunConst;
import com.reyun.utils.ReYunSqlConst;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The channel SDK. Each call after init stores one record in SQLite; one background worker posts
 * the stored records in order to BASE_URL + what and deletes each one that the server accepts.
 * After a failure the rest stay stored and go with the next call or init. The system property
 * reyun.url, when set, stands for BASE_URL.
 */
public class ReYunChannel {
	private static String appId;
	private static String baseUrl;
	private static SQLiteDatabase database;
	private static ExecutorService worker;

	public static void initWithKeyAndChanelId(Context context, String appKey) {
		appId = appKey;
		baseUrl = System.getProperty("reyun.url", ReYunConst.BASE_URL);
		database = new SQLiteOpenHelper(context, ReYunSqlConst.DATABASENAME, null, ReYunSqlConst.DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + ReYunSqlConst.TABLE_NAME
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, what TEXT, record TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		worker = Executors.newSingleThreadExecutor();
		// Sends rows left from an earlier run, such as records stored while the server could not
		// be reached.
		sendStored();
	}

	public static void setLoginSuccessBusiness(String accountId) {
		record("loggedin", "accountid", accountId);
	}

	public static void setRegisterWithAccountID(String accountId) {
		record("register", "accountid", accountId);
	}

	public static void setPayment(String transactionId, String paymentType, String currencyType, int currencyAmount) {
		record("payment", "transactionid", transactionId, "paymenttype", paymentType,
				"currencytype", currencyType, "currencyamount", currencyAmount);
	}

	public static void setEvent(String eventName) {
		record("event", "eventname", eventName);
	}

	/**
	 * Lets the queued work finish, waiting for it at most one request's timeouts, then closes the
	 * database. Calls after it are ignored until the next init.
	 */
	public static void exitSdk() {
		if (worker == null) {
			return;
		}
		// Captured because the field is set to null below, possibly before the queued close has
		// run.
		final SQLiteDatabase db = database;
		// Queued behind any pending send passes, so they finish with the database still open.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				db.close();
			}
		});
		worker.shutdown();
		try {
			// The wait covers one post's connect and read timeouts; if the queue takes longer it
			// returns early, and the worker still runs the passes and the close afterwards.
			worker.awaitTermination(ReYunConst.REQUEST_TIMEOUT + ReYunConst.SO_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		worker = null;
		database = null;
	}

	/** Stores one record: values holds the call's own names and values in turn. */
	private static void record(String what, Object... values) {
		if (worker == null) {
			return;
		}
		try {
			JSONObject record = new JSONObject();
			record.put("appid", appId);
			record.put("what", what);
			record.put("when", System.currentTimeMillis());
			// values must come in name, value pairs: setPayment's eight give four keys.
			for (int i = 0; i < values.length; i += 2) {
				record.put((String) values[i], values[i + 1]);
			}
			record.put("ry_sdk_name", ReYunConst.ry_sdk_name);
			record.put("ry_sdk_ver", ReYunConst.ry_sdk_ver);

			ContentValues row = new ContentValues();
			row.put("what", what);
			row.put("record", record.toString());
			// Runs on the caller's thread; insert returns -1 on failure instead of throwing, and
			// the record is then not stored.
			database.insert(ReYunSqlConst.TABLE_NAME, null, row);
			sendStored();
		} catch (JSONException e) {
			log(what + ": " + e);
		}
	}

	private static void sendStored() {
		// Copied at queue time so the pass keeps this init's database and URL even if exitSdk
		// nulls the fields before it runs.
		final SQLiteDatabase db = database;
		final String url = baseUrl;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Cursor rows = db.query(ReYunSqlConst.TABLE_NAME, new String[] { "_id", "what", "record" },
						null, null, null, null, "_id");
				try {
					// The && posts only while a row exists and stops at the first refused post:
					// with rows 1, 2, 3 and row 2 refused, 1 is deleted and 2 and 3 wait. The URL
					// is the base plus the row's what, e.g. base + event.
					while (rows.moveToNext() && post(url + rows.getString(1), rows.getString(2))) {
						db.delete(ReYunSqlConst.TABLE_NAME, "_id = ?", new String[] { rows.getString(0) });
					}
				} finally {
					rows.close();
				}
			}
		});
	}

	/** Returns whether the server took the record with a 2xx answer. */
	private static boolean post(String url, String body) {
		try {
			// A malformed URL throws MalformedURLException, an IOException, so it also yields
			// false and the row stays stored.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(ReYunConst.REQUEST_TIMEOUT);
			connection.setReadTimeout(ReYunConst.SO_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			log("POST " + url + ": " + code);
			// Integer division: 200 to 299 give 2, so 204 counts as taken and 302 or 500 do not.
			return code / 100 == 2;
		} catch (IOException e) {
			log("POST " + url + ": " + e);
			return false;
		}
	}

	private static void log(String message) {
		if (ReYunConst.DebugMode) {
			Log.d(ReYunConst.TAG, message);
		}
	}
}
