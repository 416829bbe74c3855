/*
 * Logs a single debug line under ReYunConst.TAG when test is called.
 */
package com.reyun.reyunchannel;

import android.util.Log;

import com.reyun.utils.ReYunConst;

public class mytest {
	public static void test() {
		Log.d(ReYunConst.TAG, "mytest.test");
	}
}
