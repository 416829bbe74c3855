/*
 * Holds the game's activity in a static weak reference, which onBack reads to build its dialog;
 * the positive button finishes that same activity.
 */
package com.lantenor.kof;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lantenor.kof.uc.R;

import java.lang.ref.WeakReference;

/**
 * Answers the game's back key through the activity set by setMainActivity: it asks before the
 * game is closed.
 */
public class ISDK {

	/**
	 * Weak so this static field never keeps a finished activity in memory; it is null until
	 * setMainActivity runs, and onBack throws NullPointerException before then.
	 */
	private static WeakReference<Activity> mainActivity;

	public static void setMainActivity(Activity activity) {
		mainActivity = new WeakReference<Activity>(activity);
	}

	public static void onBack() {
		final Activity activity = mainActivity.get();
		new AlertDialog.Builder(activity)
				.setTitle(R.string.quit_title)
				.setMessage(R.string.quit_content)
				.setPositiveButton(R.string.quit_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				// The dialog closes itself and the game goes on.
				.setNegativeButton(R.string.quit_cancel, null)
				.show();
	}
}
