/*
 * A plain stand-in for cocos2d-android's CCGLSurfaceView: a view that draws nothing and hands
 * touches (down: ccTouchesBegan, up: ccTouchesEnded) and keys (ccKeyDown) to the running scene's
 * enabled layers. A key that a layer handles is consumed.
 */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down and up reach layers here, while cocos2d-android also passes moves and cancels
		// to ccTouchesMoved and ccTouchesCancelled.
		int action = event.getActionMasked();
		for (CCLayer layer : CCDirector.sharedDirector().layers()) {
			if (layer.isTouchEnabled()
					&& (action == MotionEvent.ACTION_DOWN ? layer.ccTouchesBegan(event)
							: action == MotionEvent.ACTION_UP && layer.ccTouchesEnded(event))) {
				break;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (CCLayer layer : CCDirector.sharedDirector().layers()) {
			if (layer.isKeyEnabled() && layer.ccKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
