/*
 * Shared SDK constants: a log tag, a base URL, and paired request and socket timeouts, with a
 * longer WAP pair.
 */
package com.reyun.utils;

public class ReYunConst {
    public static final String TAG = "ReYunChannel";
    public static final String BASE_URL = "http://log.sdk-tracker.example/";
    public static final int REQUEST_TIMEOUT = 5000;
    public static final int SO_TIMEOUT = 5000;
    public static final int WAP_REQUEST_TIMEOUT = 45000;
    public static final int WAP_SO_TIMEOUT = 45000;
    /**
     * Unlike the fields above, this field and the two below are not final, so any code can
     * reassign them at runtime.
     */
    public static boolean DebugMode = false;
    public static String ry_sdk_name = "android_channel";
    public static String ry_sdk_ver = "1.0.3"; //sdk版本号
}
