/* A plain stand-in for cocos2d-android's CCSequence: its actions end one after another. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
	private final CCAction[] actions;

	private CCSequence(float duration, CCAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static CCSequence actions(CCAction... actions) {
		float duration = 0;
		for (CCAction action : actions) {
			duration += action.getDuration();
		}
		return new CCSequence(duration, actions);
	}

	@Override
	public void finish(CCNode node) {
		// All steps end together when the whole sequence ends; cocos2d spaces them in time.
		for (CCAction action : actions) {
			action.finish(node);
		}
	}
}
