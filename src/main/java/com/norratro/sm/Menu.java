/*
 * Builds the level-selection screen as a cocos2d layer: a full-screen background, a title label, a
 * four-column grid of fourteen level icons and a forward button, and it handles taps on them. The
 * constructor reads the best finished level from MainActivity.pref and picks each icon's image by
 * comparing its number with it: done, next to play, or locked. Each icon sits in a CCNode tagged
 * 910 plus its level number, and the button is tagged 6666, so the touch handlers find them again
 * with getChildByTag. The static push counter gates input: a Runnable posted from the constructor
 * sets it to 0, and the first accepted tap raises it so later taps are ignored. A tap on a
 * playable level stores its number in choosen and swaps to ImageGameLayer; a tap on the button
 * swaps to Menu2.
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

public class Menu extends CCLayer{
	
	/**
	 * Static, so each new Menu overwrites it with the current window size; the touch handlers size
	 * their hit boxes from it.
	 */
	private static CGSize screenSize;
	/**
	 * Input gate shared by every Menu: touches act only while it is 0. It starts at 10, so taps do
	 * nothing until the Runnable posted in the constructor has run.
	 */
	public static int push = 10;
	/**
	 * Pixels an icon drops while pressed and rises again on release.
	 */
	private int move_var = 10;

	/**
	 * Touch points in GL coordinates, with the origin at the bottom left; ccTouchesEnded tests the
	 * start point, not this end point, against each icon.
	 */
	private CGPoint endlocation;
	private CGPoint startlocation;
	/**
	 * Handed to ImageGameLayer.scene when a level is picked.
	 */
	private GgpsListener listener = null;

	/**
	 * Grid metrics: TILE_SQUARE_SIZE_BORDER is a band of 2/13 of the screen height, rong is a
	 * quarter of the screen width (one column) and cao is one of four rows in the height left
	 * after two bands.
	 */
	float rong;
	float cao;
	float TILE_SQUARE_SIZE_BORDER;

	public Menu() {
		screenSize = CCDirector.sharedDirector().winSize();
		// For a 480 by 800 window: border = 800 / 13 * 2 ≈ 123.1, rong = 120 and cao = (800 -
		// 246.2) / 4 ≈ 138.5.
		TILE_SQUARE_SIZE_BORDER = screenSize.height / 13.0f * 2.0f;

		rong = screenSize.width / 4.0f;
		cao = (screenSize.height - 2 * TILE_SQUARE_SIZE_BORDER) / 4.0f;

		CCSprite background = CCSprite.sprite("small_game_bg.png");
		// The scale factors stretch the texture to exactly the window size, ignoring its aspect
		// ratio; anchor (0,0) puts its corner at the screen corner, and z order -5 keeps it below
		// the icons at 300.
		background.setScaleX(screenSize.width / background.getTexture().getWidth());
		background.setScaleY(screenSize.height/background.getTexture().getHeight());
		background.setAnchorPoint(CGPoint.ccp(0, 0));
		background.setPosition(CGPoint.ccp(0, 0));
		addChild(background,-5);
		
		
		// The scale is computed from the atlas texture before setString swaps in the title, so it
		// depends on the texture size and not on the final text.
		CCBitmapFontAtlas bestlevel = CCBitmapFontAtlas.bitmapFontAtlas("Number:00", "bionic.fnt");
		String string2 = CCFormatter.format("Select Level");
		bestlevel.setScaleY((TILE_SQUARE_SIZE_BORDER * 8) / bestlevel.getTexture().getHeight());
		bestlevel.setScaleX(screenSize.width / bestlevel.getTexture().getWidth());
		bestlevel
				.setColor(ccColor3B.ccc3(255, 255, 0));
		// The label sits half of (border + cao/2 - width/9) below the top edge; z order 301 keeps
		// it above the icons.
		bestlevel.setPosition(CGPoint.ccp(screenSize.width / 2,
				screenSize.height
						- ((TILE_SQUARE_SIZE_BORDER + (cao / 2)
								- (screenSize.width / 9)) / 2)));

		addChild(bestlevel, 301);
		bestlevel.setString(string2);

		// A missing key yields 0, meaning nothing is finished, so only level 1 is playable and
		// levels 2 to 14 are locked.
		best_level = MainActivity.pref.getInt("your_int_key", 0);

		// Levels already completed
		for(int i = 1; i <= best_level && i < 15; i++){
			CCSprite no_icon = CCSprite.sprite("small_open_"+i+"_3.png");
			// Each icon is scaled to 2/9 of the screen width and 2/15 of its height, the same size
			// the touch handlers use for hit boxes.
			no_icon.setScaleX((screenSize.width / 9.0f) * 2 / no_icon.getTexture().getWidth()); 
			no_icon.setScaleY((screenSize.height / 15.0f) * 2 / no_icon.getTexture().getHeight());
			CCNode no_Node = CCNode.node();
			// Tag 910+i is how the touch handlers find level i; the sprite itself is child tag 1
			// at z -1 inside this node.
			no_Node.setTag(910+i);
			switch(i){
			case 1:	no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 2: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));break;
			case 3: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 4: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 5: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 6: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));break;
			case 7: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 8: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 9: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1)); break;
			case 10: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));break;
			case 11: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));break;
			case 12: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1)); break;
			case 13: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0)); break;
			case 14: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0));break;
			}
			no_Node.addChild(no_icon,-1,1);
			addChild(no_Node,300);
		}

		// Next playable level
		if (best_level < 14) {
			CCSprite no_icon = CCSprite.sprite("small_open_"+(best_level+1)+".png");
			no_icon.setScaleX((screenSize.width / 9.0f) * 2 / no_icon.getTexture().getWidth()); 
			no_icon.setScaleY((screenSize.height / 15.0f) * 2 / no_icon.getTexture().getHeight());
			CCNode no_Node = CCNode.node();
			no_Node.setTag(910+best_level+1);
			switch(best_level+1){
			case 1:	no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 2: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));break;
			case 3: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 4: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 5: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 6: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));break;
			case 7: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 8: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 9: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1)); break;
			case 10: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));break;
			case 11: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));break;
			case 12: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1)); break;
			case 13: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0)); break;
			case 14: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0));break;
			}
			no_Node.addChild(no_icon,-1,1);
			addChild(no_Node,300);
		}

		// Locked levels
		for(int i = best_level + 2; i <= 14; i++){
			CCSprite no_icon = CCSprite.sprite("small_lock_"+i+".png");
			no_icon.setScaleX((screenSize.width / 9.0f) * 2 / no_icon.getTexture().getWidth()); 
			no_icon.setScaleY((screenSize.height / 15.0f) * 2 / no_icon.getTexture().getHeight()); 
			CCNode no_Node = CCNode.node();
			no_Node.setTag(910+i);
			switch(i){
			case 1:	no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 2: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3));break;
			case 3: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 4: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 3)); break;
			case 5: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 6: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2));break;
			case 7: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 8: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 2)); break;
			case 9: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1)); break;
			case 10: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));break;
			case 11: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1));break;
			case 12: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 3,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 1)); break;
			case 13: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 0,cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0)); break;
			case 14: no_Node.setPosition(CGPoint.ccp(rong / 2 + rong * 1, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0));break;
			}
			no_Node.addChild(no_icon,-1,1);
			addChild(no_Node,300);
		}
		
		// Posted to the UI thread, so push becomes 0 only when that thread runs it; until then
		// every touch is ignored.
		MainActivity.app.runOnUiThread(new Runnable() {
			public void run() {
				push = 0;
			}

		});
		CCSprite no_icon = CCSprite.sprite("small_forward_button.png");
		no_icon.setScaleX((screenSize.width / 9.0f) * 2 / no_icon.getTexture().getWidth()); 
		no_icon.setScaleY((screenSize.height / 15.0f) * 2 / no_icon.getTexture().getHeight()); 
		CCNode no_Node = CCNode.node();
		no_Node.setTag(6666);
		// x = rong/2 + 2.5*rong = 3*rong, midway between the centres of columns 2 and 3 in the
		// bottom row, next to levels 13 and 14; with rong = 120 that is x = 360.
		no_Node.setPosition(CGPoint.ccp(rong / 2 + ((rong * 2) + (rong * 3)) / 2, cao / 2 + TILE_SQUARE_SIZE_BORDER + cao * 0));
		no_Node.addChild(no_icon,-1,1);
		addChild(no_Node,300);
		// Input is enabled last, once every tagged node exists.
		setIsKeyEnabled(true);
		setIsTouchEnabled(true);
	}
	/**
	 * Wraps a fresh Menu in a scene, so each call rereads the stored best level.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new Menu();
		scene.addChild(layer);
		return scene;
		
	}
	/**
	 * Level number of the last accepted tap, from 1 to 14, kept static so it outlives this layer.
	 */
	static int choosen = 0;
	int best_level;
	/**
	 * Press feedback: any playable icon or the forward button whose box holds the touch drops by
	 * move_var at once, since a CCMoveTo of duration 0 jumps straight to its target. Returns true
	 * so the touch is consumed.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		
		if (push == 0) {
			startlocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			for (int i = 911; i < 925; i++) {
				// Only levels below best_level + 2 respond, meaning the finished ones and the next
				// one; with best_level 3, tags 911 to 914 respond.
				if (i - 910 < best_level + 2) {
					CCNode levelNode = getChildByTag(i);
					// The hit box's lower-left corner is half a grid cell left of and below the
					// node, and its size is the scaled icon size.
					CGRect levelBoundingBox = CGRect.make(
							levelNode.getPosition().x - rong / 2,
							levelNode.getPosition().y - cao / 2,
							screenSize.width / 9.0f * 2,
							screenSize.height / 15.0f * 2);
					if (levelBoundingBox.contains(startlocation.x,
							startlocation.y)) {
						levelNode
								.runAction(CCMoveTo.action(
										0,
										CGPoint.make(
												levelNode.getPosition().x,
												levelNode.getPosition().y - move_var)));
					}
				}
			}
			CCNode forwardNode = getChildByTag(6666);
			CGRect forwardBoundingBox = CGRect.make(
					forwardNode.getPosition().x - rong / 2,
					forwardNode.getPosition().y - cao / 2,
					screenSize.width / 9.0f * 2,
					screenSize.height / 15.0f * 2);
			if (forwardBoundingBox.contains(startlocation.x,
					startlocation.y)) {
				forwardNode.runAction(CCMoveTo.action(0, CGPoint.make(
						forwardNode.getPosition().x,
						forwardNode.getPosition().y - move_var)));
			}
		}
		return true;
	}

	/**
	 * Completes a tap: an icon pressed at startlocation is raised again by move_var, and if the
	 * finger moved less than 20 pixels horizontally while push is still 0 the tap is accepted.
	 * Vertical drift is not checked.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		
		// A touch that began on another scene or before this layer took touches has no start
		// point and is ignored.
		if (push == 0 && startlocation != null) {
			endlocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));
			System.out.println(startlocation);
			for (int i = 911; i < 925; i++) {
				if (i - 910 < best_level + 2) {
					CCNode levelNode = getChildByTag(i);
					CGRect levelBoundingBox = CGRect.make(
							levelNode.getPosition().x - rong / 2,
							levelNode.getPosition().y - cao / 2,
							screenSize.width / 9.0f * 2,
							screenSize.height / 15.0f * 2);
					if (levelBoundingBox.contains(startlocation.x,
							startlocation.y)) {
						levelNode
								.runAction(CCMoveTo
										.action(0,
												CGPoint.make(
														levelNode
																.getPosition().x,
														levelNode
																.getPosition().y
																+ move_var)));
						// Because push is raised on the first match, a second icon whose box also
						// holds the start point cannot fire in the same loop.
						if (Math.abs(startlocation.x - endlocation.x) < 20
								&& push == 0) {
							// Raised before the scene change is posted, so taps that arrive before
							// the new scene appears are ignored.
							push++;
							Menu.choosen = i - 910;
							MainActivity.app.runOnUiThread(new Runnable() {
								public void run() {

									try {
										// An IOException from building the game scene is printed,
										// and this scene stays on screen.
										CCDirector.sharedDirector().replaceScene(
												ImageGameLayer.scene(listener));
									} catch (IOException e) {
										e.printStackTrace();
									}

								}

							});
						}
					}
				}
			}
			CCNode forwardNode = getChildByTag(6666);
			CGRect forwardBoundingBox = CGRect.make(
					forwardNode.getPosition().x - rong / 2,
					forwardNode.getPosition().y - cao / 2,
					screenSize.width / 9.0f * 2,
					screenSize.height / 15.0f * 2);
			if (forwardBoundingBox.contains(startlocation.x,
					startlocation.y)) {
				forwardNode.runAction(CCMoveTo.action(0, CGPoint.make(
						forwardNode.getPosition().x,
						forwardNode.getPosition().y + move_var)));
				// Same tap rule as for the levels: horizontal drift under 20 pixels and push still
				// 0.
				if (Math.abs(startlocation.x - endlocation.x) < 20
						&& push == 0) {
					push++;
					MainActivity.app.runOnUiThread(new Runnable() {
						public void run() {
							CCDirector.sharedDirector().replaceScene(
									Menu2.scene());
						}
					});
					return true;
				}
			}
			return true;
		}
		// Touches that arrive while push is not 0, or that have no start point, are still
		// consumed.
		return true;
	}
	
	
	/**
	 * The back key closes the activity; other keys are left to the system.
	 */
	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.ccKeyDown(keyCode, event);
		}
		// Ends the activity through the static MainActivity.app reference instead of changing
		// scenes.
		MainActivity.app.finish();
		return true;
	}
}
