/*
 * The native game library loads when the class is initialised, before any onCreate. onCreate hands
 * this activity to the three helpers before building the GL view, then registers the connectivity
 * receiver, which onDestroy removes before anything else.
 */
package com.lantenor.kof.uc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lantenor.kof.ISDK;
import com.lantenor.pslib.PSLibHelper;

/**
 * The game's launcher activity: it hands itself to the helpers, shows the game's GL view and
 * passes network changes on to native code while it lives.
 */
public class Main extends Activity {
	static {
		System.loadLibrary("game");
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's own extras are ignored; each change reads reachability afresh.
			if (VSHelper.checkNetworkReachability()) {
				VSHelper.NetworkConnected();
			} else {
				VSHelper.NetworkDisconnected();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VSHelper.setMainActivity(this);
		PSLibHelper.setMainActivity(this);
		ISDK.setMainActivity(this);
		// Built after the helpers already hold this activity.
		setContentView(new VSGLSurfaceView(this));
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
