/*
 * Extends the Cocos2d-x GL surface view so a back key press first notifies ISDK.onBack and then
 * still reaches the base key handling.
 */
package com.lantenor.kof.uc;

import android.content.Context;
import android.view.KeyEvent;

import com.lantenor.kof.ISDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VSGLSurfaceView extends Cocos2dxGLSurfaceView {
	public VSGLSurfaceView(Context context) {
		super(context);
	}

	// android press back
	@Override
	public boolean onKeyDown(final int pKeyCode, KeyEvent pKeyEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			ISDK.onBack();
		}
		
		return super.onKeyDown(pKeyCode, pKeyEvent);
	}
}
