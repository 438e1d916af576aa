/* A plain stand-in for cocos2d-android's CCScrollView: the project only declares a field of it. */
package org.cocos2d.extensions.scroll;

public class CCScrollView {
}
