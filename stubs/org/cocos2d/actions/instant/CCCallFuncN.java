/* A plain stand-in for cocos2d-android's CCCallFuncN: calls target.selector(node) at once. */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * Invokes the target's public method taking one Object with the node in finish; a missing method
 * throws.
 */
public class CCCallFuncN extends CCAction {
	private final Object target;
	private final Method method;

	private CCCallFuncN(Object target, Method method) {
		super(0);
		this.target = target;
		this.method = method;
	}

	public static CCCallFuncN action(Object target, String selector) {
		try {
			return new CCCallFuncN(target, target.getClass().getMethod(selector, Object.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void finish(CCNode node) {
		try {
			method.invoke(target, node);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
