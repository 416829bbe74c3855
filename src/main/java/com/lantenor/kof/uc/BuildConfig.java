package com.lantenor.kof.uc;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
