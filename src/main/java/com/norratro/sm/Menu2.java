/*
 * Builds a level-select screen for levels 15 to 28 on a four-column grid and turns taps on it into
 * scene changes. The constructor reads the saved best level, then places cleared levels, the next
 * playable level and locked levels as tagged nodes, plus a back button tagged 7777. The two touch
 * handlers share the touch start point: the press lowers the node under it, and the release raises
 * that same node. If the finger moved under 20 pixels sideways, the release also starts the chosen
 * level or returns to the menu. The static push flag gates all touch handling and is cleared by a
 * task the constructor posts to the UI thread.
 */
package com.norratro.sm;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;

public class Menu2 extends CCLayer {
	/**
	 * Shared by all instances and reset from the director's window size in each constructor; every
	 * layout and hit-box size below is a fraction of it.
	 */
	private static CGSize screenSize;
	private CGPoint startlocation, endlocation;
	/**
	 * Touch gate: both touch handlers act only while this is 0. It starts at 10, the constructor
	 * posts a task that sets it to 0, and choosing a level raises it to 1 so no second tap can
	 * start another scene.
	 */
	public static int push = 10;
	/**
	 * Pixels a button drops while pressed and rises again on release.
	 */
	private int move_var = 10;
	/**
	 * Level number picked on release, 15 to 28; it is written here before the game scene is built.
	 */
	static int choosen = 0;
	private GgpsListener listener = null;

	/**
	 * Grid geometry: the border is the band kept above and below the grid (2/13 of the height),
	 * rong is one of four column widths, and cao is one of four row heights in the space left
	 * between the bands.
	 */
	float TILE_SQUARE_SIZE_BORDER, rong, cao;
	/**
	 * Highest level saved in preferences; levels up to it show as cleared and the one after it as
	 * open.
	 */
	int best_level;

	public Menu2() {
		int i;
		CCSprite no_icon;
		CCNode no_Node;

		screenSize = CCDirector.sharedDirector().winSize();
		// On an 800x480 screen this gives a border of about 73.8, a column width of 200 and a row
		// height of about 83.1, the numbers used in the examples below.
		TILE_SQUARE_SIZE_BORDER = screenSize.height / 13 * 2;
		rong = screenSize.width / 4;
		cao = (screenSize.height - TILE_SQUARE_SIZE_BORDER * 2) / 4;
		CCSprite background = CCSprite.sprite("small_game_bg.png");
		// Scales the background texture separately on each axis so it fills the whole window
		// whatever its aspect ratio; z -5 keeps it under everything else.
		background.setScaleX(screenSize.width / background.getTexture().getWidth());
		background.setScaleY(screenSize.height/ background.getTexture().getHeight());
		background.setAnchorPoint(CGPoint.ccp(0, 0));
		background.setPosition(CGPoint.ccp(0, 0));
		addChild(background, -5);
		CCBitmapFontAtlas bestlevel = CCBitmapFontAtlas.bitmapFontAtlas(
				"Number:00", "bionic.fnt");
		String select_level_text = CCFormatter.format("Select Level");
		 // The scale comes from the font atlas texture, not from the text's width: eight borders
		 // tall and one screen wide.
		 bestlevel.setScaleY((TILE_SQUARE_SIZE_BORDER * 8) /
		 bestlevel.getTexture().getHeight());
		 bestlevel.setScaleX(screenSize.width / bestlevel.getTexture().getWidth());
		bestlevel.setColor(ccColor3B.ccc3(255, 255, 0));
		// Places the title near the top edge; with the 800x480 numbers the offset is (73.8 + 41.5
		// - 88.9) / 2, about 13.2, so y is about 466.8.
		bestlevel.setPosition(CGPoint.ccp(screenSize.width / 2,
				screenSize.height - (TILE_SQUARE_SIZE_BORDER + cao / 2 - screenSize.width / 9) / 2));
		addChild(bestlevel, 301);
		// The label is created with other text and is given the title text here.
		bestlevel.setString(select_level_text);

		// Defaults to 0 when nothing is saved, which lands in the all-locked case below: every
		// level from 15 to 28 gets a lock icon.
		best_level = MainActivity.pref.getInt("your_int_key", 0);

		// Level buttons are tagged 910 + level number (levels 15 to 28)
		for (i = 15; i <= best_level; i++) {
			// Cleared levels use the icon with the _3 suffix; each icon is sized to 2/9 of the
			// screen width and 2/15 of its height.
			no_icon = CCSprite.sprite("small_open_" + i + "_3.png");
			no_icon.setScaleX(screenSize.width / 9 * 2
					/ no_icon.getTexture().getWidth());
			no_icon.setScaleY(screenSize.height / 15 * 2
					/ no_icon.getTexture().getHeight());
			no_Node = CCNode.node();
			no_Node.setTag(i + 910);
			// Maps a level to a grid cell: with n = i - 14, the column is (n - 1) % 4 and the row
			// counted from the bottom is 3 - (n - 1) / 4. Level 15 sits top left and level 28 in
			// the second column of the bottom row; at 800x480, level 15 is at (100, about 364.6).
			// The same table is used for open and locked icons.
			switch (i - 14) {
			case 1:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 2:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 3:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 4:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 5:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 6:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 7:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 8:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 9:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 10:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 11:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 12:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 13:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 0));
				break;
			case 14:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 0));
				break;
			default:
				break;
			}
			// The icon is the node's child with tag 1 at z -1, so moving the node in the touch
			// handlers moves the icon with it.
			no_Node.addChild(no_icon, -1, 1);
			addChild(no_Node, 300);
		}

		// A next level is in range only when best_level is 14 to 27; it gets the plain open icon
		// without the _3 suffix. At 28 every level is already cleared, and below 14 no level is
		// shown as open.
		if (best_level < 28 && best_level >= 14) {
			no_icon = CCSprite.sprite("small_open_" + (best_level + 1) + ".png");
			no_icon.setScaleX(screenSize.width / 9 * 2
					/ no_icon.getTexture().getWidth());
			no_icon.setScaleY(screenSize.height / 15 * 2
					/ no_icon.getTexture().getHeight());
			no_Node = CCNode.node();
			no_Node.setTag(best_level + 910 + 1);
			switch (best_level + 1 - 14) {
			case 1:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 2:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 3:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 4:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 3));
				break;
			case 5:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 6:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 7:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 8:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 2));
				break;
			case 9:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 10:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 11:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 12:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 1));
				break;
			case 13:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 0));
				break;
			case 14:
				no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2
						+ TILE_SQUARE_SIZE_BORDER + cao * 0));
				break;
			default:
				break;
			}
			no_Node.addChild(no_icon, -1, 1);
			addChild(no_Node, 300);
		}

		// Every level after the open one is locked; the i >= 15 test skips numbers below the grid
		// when best_level is low, e.g. best_level 0 starts the loop at 2 and only 15 to 28 get
		// nodes.
		for (i = best_level + 2; i <= 28; i++) {
			if (i >= 15) {
				no_icon = CCSprite.sprite("small_lock_" + i + ".png");
				no_icon.setScaleX(screenSize.width / 9 * 2
						/ no_icon.getTexture().getWidth());
				no_icon.setScaleY(screenSize.height / 15 * 2
						/ no_icon.getTexture().getHeight());
				no_Node = CCNode.node();
				no_Node.setTag(i + 910);
				switch (i - 14) {
				case 1:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));
					break;
				case 2:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));
					break;
				case 3:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));
					break;
				case 4:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));
					break;
				case 5:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));
					break;
				case 6:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));
					break;
				case 7:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));
					break;
				case 8:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));
					break;
				case 9:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));
					break;
				case 10:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));
					break;
				case 11:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));
					break;
				case 12:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));
					break;
				case 13:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 0));
					break;
				case 14:
					no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao
							/ 2 + TILE_SQUARE_SIZE_BORDER + cao * 0));
					break;
				default:
					break;
				}
				no_Node.addChild(no_icon, -1, 1);
				addChild(no_Node, 300);
			}
		}

		// push is cleared on the UI thread, so touches are ignored until that thread runs this
		// task.
		MainActivity.app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				push = 0;
			}
		});
		no_icon = CCSprite.sprite("small_back_button.png");
		no_icon.setScaleX(screenSize.width / 9 * 2
				/ no_icon.getTexture().getWidth());
		no_icon.setScaleY(screenSize.height / 15 * 2
				/ no_icon.getTexture().getHeight());
		no_Node = CCNode.node();
		no_Node.setTag(7777);
		// x is rong / 2 + 2.5 * rong = 3 * rong, the line between the third and fourth columns, in
		// the bottom row; at 800 wide that is x = 600. The bottom row holds only two levels, so
		// this spot is free.
		no_Node.setPosition(CGPoint.ccp(rong / 2
				+ (rong * 2 + rong * 3) / 2, cao / 2 + TILE_SQUARE_SIZE_BORDER
				+ cao * 0));
		no_Node.addChild(no_icon, -1, 1);
		addChild(no_Node, 300);

		// Key and touch callbacks reach this layer only after these calls.
		setIsKeyEnabled(true);
		setIsTouchEnabled(true);
	}

	/**
	 * Wraps a new layer in a scene for the director; each call rebuilds the grid from the current
	 * saved best level.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new Menu2();
		scene.addChild(layer);

		return scene;
	}

	/**
	 * Press feedback: converts the touch to GL coordinates (origin bottom left) and lowers by
	 * move_var any reachable level node or the back button whose hit box holds the point. Returns
	 * true whether or not anything was hit.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (push == 0) {
			startlocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));

			// Tags 925 to 938 are levels 15 to 28; the test keeps only levels up to best_level +
			// 1, the ones with open icons, so locked levels ignore presses.
			for (int i = 925; i < 939; i++) {
				if (i - 910 < best_level + 2) {
					CCNode level_Node = getChildByTag(i);
					// The hit box starts half a cell left of and below the node and is icon-sized,
					// so it is not centered on the icon; for level 15 at 800x480 it spans x 0 to
					// about 177.8 and y about 323.1 to 387.1.
					CGRect spritePos = CGRect.make(level_Node.getPosition().x
							- rong / 2, level_Node.getPosition().y - cao / 2,
							screenSize.width / 9 * 2, screenSize.height / 15 * 2);
					if (spritePos.contains(startlocation.x, startlocation.y)) {
						// A zero-length CCMoveTo moves the node at once.
						level_Node.runAction(CCMoveTo.action(0, CGPoint.make(
								level_Node.getPosition().x,
								level_Node.getPosition().y - move_var)));
					}
				}

			}
			CCNode back_Node = getChildByTag(7777);
			CGRect spritePos = CGRect.make(back_Node.getPosition().x - rong
					/ 2, back_Node.getPosition().y - cao / 2, screenSize.width
					/ 9 * 2, screenSize.height / 15 * 2);
			if (spritePos.contains(startlocation.x, startlocation.y)) {
				back_Node.runAction(CCMoveTo.action(0, CGPoint.make(
						back_Node.getPosition().x,
						back_Node.getPosition().y - move_var)));
			}
		}
		return true;

	}

	/**
	 * Release: tests the start point, not the end point, against the same boxes so it raises
	 * exactly the node ccTouchesBegan lowered. The touch then counts as a tap if it moved less
	 * than 20 pixels sideways; vertical movement is not checked. E.g. start x 100 and end x 115
	 * selects, while end x 125 only raises the button.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// A touch that began on another scene or before this layer took touches has no start
		// point and is ignored.
		if (push == 0 && startlocation != null) {
			endlocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));
			System.out.println(startlocation);
			for (int i = 925; i < 939; i++) {
				if (i - 910 < best_level + 2) {
					CCNode level_Node = getChildByTag(i);
					CGRect spritePos = CGRect.make(level_Node.getPosition().x
							- rong / 2, level_Node.getPosition().y - cao / 2,
							screenSize.width / 9 * 2, screenSize.height / 15 * 2);
					if (spritePos.contains(startlocation.x, startlocation.y)) {
						level_Node.runAction(CCMoveTo.action(0, CGPoint.make(
								level_Node.getPosition().x,
								level_Node.getPosition().y + move_var)));
						if ((Math.abs(startlocation.x - endlocation.x) < 20)
								&& push == 0) {
							// Raising push to 1 blocks the back-button check below and every later
							// touch until a new Menu2 posts its reset.
							push++;
							choosen = i - 910;
							Menu.choosen = 0;
							MainActivity.app.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// The listener field passed here is never assigned in this
										// class, so it is null; an IOException from building the
										// scene is only printed.
										CCDirector.sharedDirector()
												.replaceScene(
														ImageGameLayer
																.scene(listener));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			}
			CCNode back_Node = getChildByTag(7777);
			CGRect spritePos = CGRect.make(back_Node.getPosition().x - rong
					/ 2, back_Node.getPosition().y - cao / 2, screenSize.width
					/ 9 * 2, screenSize.height / 15 * 2);
			if (spritePos.contains(startlocation.x, startlocation.y)) {
				back_Node.runAction(CCMoveTo.action(0, CGPoint.make(
						back_Node.getPosition().x,
						back_Node.getPosition().y + move_var)));
				if ((Math.abs(startlocation.x - endlocation.x) < 20)
						&& push == 0) {
					// Back returns to Menu's scene; unlike a level choice, this leaves push at 0.
					MainActivity.app.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CCDirector.sharedDirector().replaceScene(
									Menu.scene());
						}
					});
					return true;
				}
			}

			return true;
		}
		return true;
	}

	@Override
	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the activity; other keys are left to the system.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.ccKeyDown(keyCode, event);
		}
		MainActivity.app.finish();
		return true;
	}
}
