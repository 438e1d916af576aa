/*
 * A plain stand-in for cocos2d-android's CCBitmapFontAtlas: a text label. The font file is read
 * from the assets as a TrueType font, and the texture has the size of the text set in it.
 */
package org.cocos2d.opengl;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class CCBitmapFontAtlas extends CCNode {
	private final Paint paint = new Paint();
	private String string;
	private ccColor3B color;

	private CCBitmapFontAtlas(String string, Typeface font) {
		this.string = string;
		paint.setTypeface(font);
	}

	public static CCBitmapFontAtlas bitmapFontAtlas(String string, String fntFile) {
		return new CCBitmapFontAtlas(string,
				Typeface.createFromAsset(CCDirector.sharedDirector().getActivity().getAssets(), fntFile));
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	/**
	 * The colour is only stored here and never tints the text, unlike cocos2d-android, which
	 * applies it to the letters.
	 */
	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public CCTexture2D getTexture() {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return new CCTexture2D(paint.measureText(string), metrics.descent - metrics.ascent);
	}
}
