/*
 * A plain stand-in for cocos2d-android's actions: an action lasts its duration, and then finish
 * leaves the node where the action ends. Nothing is drawn in between.
 */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	private final float duration;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	/**
	 * Only the end state is applied; cocos2d steps actions every frame.
	 */
	public abstract void finish(CCNode node);
}
