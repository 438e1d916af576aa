/*
 * A plain stand-in for cocos2d-android's CCNode: children kept in z order with tags, position,
 * anchor, scale and content size, actions and timers. Nothing is drawn. Actions and timers run on
 * the main looper and stop once the node is no longer in the running scene.
 */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	private final List<CCNode> children = new ArrayList<CCNode>();
	private final Map<String, Runnable> timers = new HashMap<String, Runnable>();
	private CCNode parent;
	private int tag = -1;
	private int zOrder;
	private CGPoint position = CGPoint.ccp(0, 0);
	private CGPoint anchorPoint = CGPoint.ccp(0.5f, 0.5f);
	private float scaleX = 1, scaleY = 1;
	private CGSize contentSize = CGSize.make(0, 0);

	public static CCNode node() {
		return new CCNode();
	}

	public void addChild(CCNode child) {
		addChild(child, 0);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children) {
			if (child.tag == tag) {
				return child;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public void removeSelf() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	/**
	 * The cleanup flag is ignored here. Removed children's timers and actions stop only because
	 * the children leave the running scene, whereas cocos2d's cleanup unschedules them.
	 */
	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : children) {
			child.parent = null;
		}
		children.clear();
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/** Positions are copied in and out, so a point the caller holds never moves with the node. */
	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setPosition(CGPoint position) {
		setPosition(position.x, position.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public void setAnchorPoint(CGPoint anchorPoint) {
		setAnchorPoint(anchorPoint.x, anchorPoint.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	public void setContentSize(CGSize contentSize) {
		this.contentSize = contentSize;
	}

	/** Each call runs the action once more, even one that is already running on this node. */
	public void runAction(final CCAction action) {
		// Nothing happens until the duration has passed, and then only if the node is still in the
		// running scene; cocos2d advances the action every frame from the start.
		later(action.getDuration(), new Runnable() {
			@Override
			public void run() {
				if (isRunning()) {
					action.finish(CCNode.this);
				}
			}
		});
	}

	/** Calls the public method selector(float) every interval seconds until unschedule. */
	public void schedule(String selector, final float interval) {
		final Method method;
		try {
			method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				if (!isRunning()) {
					return;
				}
				later(interval, this);
				try {
					// The interval is passed as the elapsed time, while cocos2d passes the time
					// that really passed since the last call.
					method.invoke(CCNode.this, interval);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		};
		unschedule(selector);
		timers.put(selector, tick);
		later(interval, tick);
	}

	public void unschedule(String selector) {
		Runnable tick = timers.remove(selector);
		if (tick != null) {
			CCDirector.sharedDirector().handler.removeCallbacks(tick);
		}
	}

	private void later(float seconds, Runnable runnable) {
		CCDirector.sharedDirector().handler.postDelayed(runnable, (long) (seconds * 1000));
	}

	private boolean isRunning() {
		CCNode root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root == CCDirector.sharedDirector().getRunningScene();
	}
}
