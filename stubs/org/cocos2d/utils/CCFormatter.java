/* A plain stand-in for cocos2d-android's CCFormatter. */
package org.cocos2d.utils;

public class CCFormatter {
	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}
