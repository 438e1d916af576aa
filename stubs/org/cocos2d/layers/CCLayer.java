/*
 * A plain stand-in for cocos2d-android's CCLayer: a node that the engine's view hands touches and
 * keys to while they are enabled. A handler returns true when it has handled the event.
 */
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

/**
 * This stub has no moved or cancelled touch handlers, which cocos2d's CCLayer has.
 */
public class CCLayer extends CCNode {
	private boolean touchEnabled;
	private boolean keyEnabled;

	public void setIsTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setIsKeyEnabled(boolean enabled) {
		keyEnabled = enabled;
	}

	public boolean isKeyEnabled() {
		return keyEnabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
