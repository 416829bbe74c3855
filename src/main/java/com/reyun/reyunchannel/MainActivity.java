/*
 * Test activity that shows the plugin_ads layout and, on creation, initializes the channel SDK and
 * reports a login, a registration, a payment and a custom event with fixed sample values.
 */
package com.reyun.reyunchannel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lantenor.kof.uc.R;
import com.reyun.sdk.ReYunChannel;

public class MainActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_ads);
		/**
		 * @description 推荐初始化方法:传入appk和渠道
		 */
		ReYunChannel.initWithKeyAndChanelId(getApplicationContext(), "test");
		ReYunChannel.setLoginSuccessBusiness("======Business====");
		ReYunChannel.setRegisterWithAccountID("=====registere=====");
		//代金券货币类型
		ReYunChannel.setPayment("liushuihao", "FREE", "CNY", 1200);
		
		ReYunChannel.setEvent("=====setEvent====");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, shows a short toast, blocks for one second, finishes the activity and shuts the
		// SDK down before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this,"11",Toast.LENGTH_SHORT).show();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			mytest.test();
			ReYunChannel.exitSdk();
		}
		return super.onKeyDown(keyCode, event);
	}
}
