/*
 * Adds a content size setter that takes two floats and wraps them in a CGSize.
 */
package com.norratro.sm;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/**
 * A puzzle tile: a node whose content size is the cell it fills.
 */
public class CCNodeExt extends CCNode {
	public void setContentSize(float width, float height) {
		setContentSize(CGSize.make(width, height));
	}
}
