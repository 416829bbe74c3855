/*
 * Shows and removes a progress spinner in the top-right corner of an activity in response to
 * handler messages. The activity is held weakly, so both actions do nothing once it has been
 * collected. Messages run on the looper of the thread that constructed the handler.
 */
package com.lantenor.kof.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class VSHandler extends Handler {
	public final static int HANDLER_SHOW_ACTIVITY_CIRCLE = 1;
	public final static int HANDLER_HIDE_ACTIVITY_CIRCLE = 2;
	
	private WeakReference<Activity> activity = null;
	private ProgressBar progressBar = null;
	
	public VSHandler(Activity act) {
		activity = new WeakReference<Activity>(act);
	}
	
	@Override
	public void handleMessage(Message msg) {
	    // Message codes other than the two constants are ignored.
	    switch(msg.what) {
	    	case HANDLER_SHOW_ACTIVITY_CIRCLE:
	    		showActivityCircle();
	    		break;
	    	case HANDLER_HIDE_ACTIVITY_CIRCLE:
	    		hideActivityCircle();
	    		break;
	    }
	}
	
	private void showActivityCircle() {
		Activity theActivity = activity.get();
		if (theActivity == null) {
			return;
		}
		
		// The bar is reused until a hide detaches it and drops the reference. While it is shown,
		// another show leaves it as it is.
		if (progressBar == null) {
			progressBar = new ProgressBar(theActivity);
		} else if (progressBar.getParent() != null) {
			return;
		}
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Pins the spinner to the top-right corner, laid over the activity's existing content.
		param.gravity = Gravity.RIGHT | Gravity.TOP;
		theActivity.addContentView(progressBar, param);
	}
	
	public void hideActivityCircle() {
		Activity theActivity = activity.get();
		if (theActivity == null) {
			return;
		}

		if (progressBar != null) {
			ViewGroup viewGroup = (ViewGroup) progressBar.getParent();
			// A bar that was never attached keeps its reference, so the next show attaches that
			// same instance instead of creating a new one.
			if (viewGroup != null) {
				viewGroup.removeView(progressBar);
				progressBar = null;
			}
		}
	}
}
