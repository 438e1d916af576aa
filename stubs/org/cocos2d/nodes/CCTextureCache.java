/* A plain stand-in for cocos2d-android's CCTextureCache: images from the assets, with their sizes. */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache cache = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return cache;
	}

	/** Loads the named image from the assets once; a missing or unreadable image fails. */
	public CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					throw new IllegalArgumentException("not an image: " + path);
				}
				texture = new CCTexture2D(bitmap.getWidth(), bitmap.getHeight());
			} catch (IOException e) {
				throw new IllegalArgumentException("no image " + path, e);
			}
			textures.put(path, texture);
		}
		return texture;
	}

	public void removeTexture(CCTexture2D texture) {
		textures.values().remove(texture);
	}
}
