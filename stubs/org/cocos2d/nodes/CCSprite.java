/* A plain stand-in for cocos2d-android's CCSprite: a node showing a texture, or a frame of one. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private final CCTexture2D texture;

	private CCSprite(CCTexture2D texture, CGSize size) {
		this.texture = texture;
		setContentSize(size);
	}

	public static CCSprite sprite(String file) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
		return new CCSprite(texture, CGSize.make(texture.getWidth(), texture.getHeight()));
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		return new CCSprite(frame.texture, frame.rect.size);
	}

	public CCTexture2D getTexture() {
		return texture;
	}
}
