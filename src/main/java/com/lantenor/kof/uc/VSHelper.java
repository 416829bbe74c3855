/*
 * Static bridge between the native game code and the main activity. It is given the activity once
 * through setMainActivity, then answers queries for paths, app version, device, OS and network
 * state, and forwards spinner requests as messages to a VSHandler. The activity is held weakly,
 * and methods that read mainActivity without a null check require setMainActivity to have run
 * first. Network changes are relayed to native callbacks on the GL thread, and four native getters
 * supply keys and channels.
 */
package com.lantenor.kof.uc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;

public class VSHelper {
	private static WeakReference<Main> mainActivity;
	private static VSHandler vsHandler;
	
	public static void setMainActivity(Main activity) {
		mainActivity = new WeakReference<Main>(activity);
		vsHandler = new VSHandler(activity);
	}
	
	/**
	 * Copies the asset folder path into documentPath/path and returns that destination, e.g. "res"
	 * with document path "/d" gives "/d/res". Returns path unchanged when no activity is set or it
	 * was collected, when no document path is set, or on any I/O error.
	 */
	public static String setUpDataPath(String path) {
		if(mainActivity != null) {
			String dstPath = getDocumentPath();
			if(dstPath != null) {
				dstPath = dstPath + File.separator + path;
				
				try {
					Activity theActivity = mainActivity.get();
					if (theActivity == null) {
						return path;
					}					
					
					// Only the top level of the asset folder is listed, and an empty listing still
					// returns the destination path.
					String[] files = theActivity.getAssets().list(path);
					for(int i = 0; i < files.length; i++) {
						String file = files[i];
						InputStream in = theActivity.getAssets().open(path + File.separator + file);
						OutputStream out = null;
						try {
							File directory = new File(dstPath);
							if(directory.exists() == false) {
								directory.mkdirs();
							}
							
							out = new FileOutputStream(dstPath + File.separator + file);
							byte[] buf = new byte[1024];
							int len;
							// read returns -1 at end of stream, which ends the loop. An existing
							// file with the same name is overwritten.
							while((len = in.read(buf)) > 0)
							{
								out.write(buf, 0, len);
							}
						} finally {
							in.close();
							if (out != null) {
								out.close();
							}
						}
					}
				} catch(IOException e) {
					// Files copied before the failure stay on disk, but the original path is
					// returned.
					return path;
				}
				
				path = dstPath;
			}
		}
		
		return path;
	}
	
	private static String documentPath = null;
	/**
	 * documentPath is null until setDocumentPath is called, and a null value makes setUpDataPath
	 * skip copying.
	 */
	public static String getDocumentPath() {
		return documentPath;
	}
	
	public static void setDocumentPath(String documentPath) {
		VSHelper.documentPath = documentPath;
	}
	
	public static String getCacheDir() {
		Activity theActivity = mainActivity.get();
		if (theActivity == null) {
			return "";
		} else {
			return theActivity.getCacheDir().getAbsolutePath();
		}
	}
	
	public static String getVersion() {
		Activity theActivity = mainActivity.get();
		if (theActivity == null) {
			return "";
		}
		
		String versionName = "";
		try {
			PackageInfo pi = theActivity.getPackageManager().getPackageInfo( 
					theActivity.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}

		return versionName;
	}
	
	public static String getDevice() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Joined without a separator, e.g. "Maker" and "M1" give "MakerM1".
		return manufacturer + model;
	}
	
	public static String getOS() {
		return "android " + Build.VERSION.RELEASE;
	}
	
	public static void showActivityCircle() {
		if (vsHandler != null) {
			// Queued rather than run directly, so the spinner changes on the thread that called
			// setMainActivity.
			Message msg = new Message();  
			msg.what = VSHandler.HANDLER_SHOW_ACTIVITY_CIRCLE;
			vsHandler.sendMessage(msg);
		}
	}
	
	public static void hideActivityCircle() {
		if (vsHandler != null) {
			Message msg = new Message();  
			msg.what = VSHandler.HANDLER_HIDE_ACTIVITY_CIRCLE;
			vsHandler.sendMessage(msg);
		}
	}
	
	public static boolean checkNetworkReachability() {
		boolean ret = false;
		
		Main theActivity = mainActivity.get();
		if (theActivity != null) {
			ConnectivityManager cm = (ConnectivityManager) theActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			
			// Reports false when there is no active network, when that network is not available,
			// or when the activity has been collected.
			if(networkInfo != null && networkInfo.isAvailable()) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	public static void NetworkDisconnected() {
				// Defers the native callback to the GL thread, so native code is entered on the
				// thread the engine renders on.
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onNetworkDisconnected();
					}
				});
	}

    public static void NetworkConnected() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onNetworkConnected();
            }
        });
    }

	private static native void onNetworkDisconnected();
    public static native void onNetworkConnected();

	public static native String getRYAppKey();
	
	public static native String getRYChannel();
	
	public static native String getTDGAAppKey();
	
	public static native String getTDGAChannel();
}
