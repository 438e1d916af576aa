/* A plain stand-in for cocos2d-android's CCMoveTo: the node stands at the target once it is over. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
	private final CGPoint target;

	private CCMoveTo(float duration, CGPoint target) {
		super(duration);
		this.target = target;
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, CGPoint.ccp(position.x, position.y));
	}

	@Override
	public void finish(CCNode node) {
		// Sets the end position at once; cocos2d moves the node there over the duration.
		node.setPosition(target);
	}
}
