/*
 * Builds a start menu for a cocos2d scene: a full-screen background, a slide banner, a logo and
 * four tappable sprites, all sized from the window size. Touches are hit-tested against rectangles
 * rebuilt from the tagged children's current positions. On touch down the hit sprite is nudged
 * down by move_var. On touch up it is moved back, and the matching action runs: play replaces the
 * scene, rank calls the listener, and the face and twitter sprites call share methods on
 * MainActivity.app. The static push acts as a gate: it starts at 10, is cleared to 0 on the UI
 * thread after construction, and is incremented once play fires, so both touch handlers then
 * ignore input.
 */
package com.norratro.sm;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.extensions.scroll.CCScrollView;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class SlidingMenuLayer extends CCLayer{
	/**
	 * Static and reset by every constructor from the director's window size; the touch handlers
	 * read it to size the face and twitter hit rectangles.
	 */
	private static CGSize screenSize;
	
	/**
	 * Tags let the touch handlers find the sprites with getChildByTag; both handlers assume all
	 * four children exist.
	 */
	private static final int PLAY_TAG = 301;
	private static final int LEADER_BOARD = 333;
	private static final int FACE_TAG = 334;
	private static final int TWITTER_TAG = 335;
	
	public static Bitmap bitmap_bg = null;
	public static Bitmap bitmap_rank = null;
	
	/**
	 * Side length of the play and rank squares, set in the constructor and reused as their
	 * hit-rectangle size.
	 */
	public static float scale_button;
	
	/**
	 * startlocation is set on touch down and read on touch up, so the touched sprite is chosen by
	 * where the finger first landed.
	 */
	private CGPoint startlocation,endlocation;
	
	/**
	 * Gate for touch handling: any value other than 0 makes both touch handlers do nothing, and
	 * being static it carries over between instances.
	 */
	public static int push =10;
	
	/**
	 * Distance in pixels a pressed sprite is pushed down and then restored.
	 */
	private int move_var = 10;
	
	private GgpsListener listener =  null;

	CCScrollView scrollView ;
	CCBitmapFontAtlas statusLabel ;
	
	/**
	 * Sets ImageGameLayer.LEVEL to 1 before building the layer, so entering this menu resets that
	 * shared level.
	 */
	public static CCScene scene(GgpsListener listener) throws IOException{
	    CCScene scene = CCScene.node();
	    ImageGameLayer.LEVEL = 1;
	    CCLayer layer = new SlidingMenuLayer(listener);
	    scene.addChild(layer);
	    return scene;
	}

	public  SlidingMenuLayer(GgpsListener listener) throws IOException {
    	this.setIsKeyEnabled(true);
    	this.setIsTouchEnabled(true);
    	this.listener = listener;
		screenSize = CCDirector.sharedDirector().winSize();

		CCSprite spriteBG = CCSprite.sprite("small_game_bg.png");
		// Each scale is target size over texture size, for example 480 / 240 = 2 to stretch a 240
		// px wide texture across a 480 px screen.
		spriteBG.setScaleX(screenSize.width/spriteBG.getTexture().getWidth());
		spriteBG.setScaleY(screenSize.height/spriteBG.getTexture().getHeight());
		spriteBG.setAnchorPoint(CGPoint.ccp(0, 0));
		spriteBG.setPosition(CGPoint.ccp(0, 0));
		this.addChild(spriteBG, -5);
		
		CCSprite spriteSlide = CCSprite.sprite("small_slideme.png");
		// Banner is 5/6 of screen width and 1/6 of its height, centred, with its bottom edge at
		// 5/7 of the screen height.
		spriteSlide.setScaleX((screenSize.width*5/6)/spriteSlide.getTexture().getWidth());
		spriteSlide.setScaleY((screenSize.height/6)/spriteSlide.getTexture().getHeight());
		spriteSlide.setAnchorPoint(CGPoint.ccp(0.5f, 0));
		spriteSlide.setPosition(CGPoint.ccp(screenSize.width/2,screenSize.height-screenSize.height*2/7));
		this.addChild(spriteSlide, -5);
		
		
		CCSprite spriteLogo = CCSprite.sprite("small_nops_blue2.png");
		spriteLogo.setScaleX((screenSize.height*2/9)/spriteLogo.getTexture().getWidth());
		spriteLogo.setScaleY((screenSize.height/7)/spriteLogo.getTexture().getHeight());
		spriteLogo.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		spriteLogo.setPosition(CGPoint.ccp(screenSize.width/2, screenSize.height*6/10));
		this.addChild(spriteLogo, -5);
		
		// Play and rank buttons are square, a third of screen width, for example 160 px on a 480
		// px wide screen. Their touch rectangles also use this size.
		scale_button =  screenSize.width/3;
		CCSprite spritePlay = CCSprite.sprite("small_play.png");
		spritePlay.setScaleX(scale_button/spritePlay.getTexture().getWidth());
		spritePlay.setScaleY(scale_button/spritePlay.getTexture().getHeight());
		spritePlay.setAnchorPoint(0,0);
		spritePlay.setTag(PLAY_TAG);
		// Play sits w/9 from the left and rank w/9 from the right edge; with w = 480 play starts
		// at about 53 and rank at 480 - 53 - 160, about 267.
		spritePlay.setPosition(CGPoint.ccp(screenSize.width/9,screenSize.height/5));
		this.addChild(spritePlay, -5);
			
		CCSprite spriteRank = CCSprite.sprite("small_rank.png");
		spriteRank.setScaleX(scale_button/spriteRank.getTexture().getWidth());
		spriteRank.setScaleY(scale_button/spriteRank.getTexture().getHeight());
		spriteRank.setTag(LEADER_BOARD);
		spriteRank.setAnchorPoint(CGPoint.ccp(0, 0));
		spriteRank.setPosition(CGPoint.ccp(screenSize.width - screenSize.width/9 - scale_button, screenSize.height/5));
		this.addChild(spriteRank, -5);
		
		
		CCSprite spriteFace = CCSprite.sprite("small_face_button.png");
		// Face and twitter sprites are squares w/5 wide, centred horizontally by x = w/2 - w/10,
		// at heights h/8 and h/3.
		spriteFace.setScaleX((screenSize.width/5)/spriteFace.getTexture().getWidth());
		spriteFace.setScaleY((screenSize.width/5)/spriteFace.getTexture().getHeight());
		spriteFace.setAnchorPoint(CGPoint.ccp(0, 0));
		spriteFace.setTag(FACE_TAG);
		spriteFace.setPosition(CGPoint.ccp(screenSize.width/2 - screenSize.width/10 ,screenSize.height/8));
		this.addChild(spriteFace, -5);
		
		CCSprite spriteTwitter = CCSprite.sprite("small_twit_button.png");
		spriteTwitter.setScaleX((screenSize.width/5)/spriteTwitter.getTexture().getWidth());
		spriteTwitter.setScaleY((screenSize.width/5)/spriteTwitter.getTexture().getHeight());
		spriteTwitter.setAnchorPoint(CGPoint.ccp(0, 0));
		spriteTwitter.setTag(TWITTER_TAG);
		spriteTwitter.setPosition(CGPoint.ccp(screenSize.width/2 - screenSize.width/10 ,screenSize.height/3	));
		this.addChild(spriteTwitter, -5);
				
		
		// push is cleared by a task posted to the UI thread, so touches are ignored until that
		// task has run.
		MainActivity.app.runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				push = 0;
			}
		});
    }
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (push == 0) {
			startlocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
			
			CCNode play_child = getChildByTag(PLAY_TAG);
			CGRect play_rect = CGRect.make(play_child.getPosition().x, play_child.getPosition().y,
					scale_button, scale_button);
			CCNode rank_child = getChildByTag(LEADER_BOARD);
			CGRect rank_rect = CGRect.make(rank_child.getPosition().x, rank_child.getPosition().y,
					scale_button, scale_button);
			
			CCNode face_child = getChildByTag(FACE_TAG);
			CGRect face_rect = CGRect.make(face_child.getPosition().x, face_child.getPosition().y,
					screenSize.width/5, screenSize.width/5);
			
			CCNode twit_child = getChildByTag(TWITTER_TAG);
			CGRect twit_rect = CGRect.make(twit_child.getPosition().x, twit_child.getPosition().y,
					screenSize.width/5, screenSize.width/5);
			// hightlight the touched sprite
			
			if (play_rect.contains(startlocation.x, startlocation.y)) {
				// A CCMoveTo with duration 0 moves the sprite at once; because of the else-if
				// chain, only the first rectangle that contains the point reacts.
				play_child.runAction(CCMoveTo.action(0,
						CGPoint.make(play_child.getPosition().x, play_child.getPosition().y - move_var)));
			}
			else if (rank_rect.contains(startlocation.x, startlocation.y)){
				rank_child.runAction(CCMoveTo.action(0,
						CGPoint.make(rank_child.getPosition().x, play_child.getPosition().y - move_var)));
			}
			else if (face_rect.contains(startlocation.x, startlocation.y)){
				face_child.runAction(CCMoveTo.action(0,
						CGPoint.make(face_child.getPosition().x, face_child.getPosition().y - move_var)));
			} else if (twit_rect.contains(startlocation.x, startlocation.y)){
				twit_child.runAction(CCMoveTo.action(0,
						CGPoint.make(twit_child.getPosition().x, twit_child.getPosition().y -move_var)));
			}
			
			
		}
		// Returns true for every touch, including those ignored while push is not 0.
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// A touch that began before the gate opened has no start point and is ignored.
		if (push == 0 && startlocation != null) {
			final CCNode play_child = getChildByTag(PLAY_TAG);
			// Rectangles are rebuilt from the sprites' current positions, which still include the
			// move_var drop applied on touch down.
			CGRect play_rect = CGRect.make(play_child.getPosition().x, play_child.getPosition().y,
					scale_button, scale_button);
			CCNode rank_child = getChildByTag(LEADER_BOARD);
			CGRect rank_rect = CGRect.make(rank_child.getPosition().x, rank_child.getPosition().y,
					scale_button, scale_button);
			
			CCNode face_child = getChildByTag(FACE_TAG);
			CGRect face_rect = CGRect.make(face_child.getPosition().x, face_child.getPosition().y,
					screenSize.width/5, screenSize.width/5);
			
			CCNode twit_child = getChildByTag(TWITTER_TAG);
			CGRect twit_rect = CGRect.make(twit_child.getPosition().x, twit_child.getPosition().y,
					screenSize.width/5, screenSize.width/5);

			endlocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

			
			if (play_rect.contains(startlocation.x, startlocation.y)) {
				
				// Restores the play sprite by moving it up the same move_var it was lowered.
				play_child.runAction(CCMoveTo.action(0,
						CGPoint.make(play_child.getPosition().x, play_child.getPosition().y + move_var)));
			
				// Only horizontal drift counts as a tap test: a start x of 100 and an end x of 115
				// give 15 < 20, so the press fires whatever the vertical movement.
				if (Math.abs(startlocation.x - endlocation.x) < 20
						) {	
					
					if (push == 0) {
						// Incrementing push closes the gate, so further touches cannot queue a
						// second scene replacement.
						push++;
						
						
						// A stored int below 15 leads to Menu and any higher value to Menu2; when
						// the key is missing the fallback 0 selects Menu.
						if(MainActivity.pref.getInt("your_int_key", 0) < 15){
						
							MainActivity.app.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									CCDirector.sharedDirector().replaceScene(Menu.scene());
									
									
								}
							});
						}
						else {
							MainActivity.app.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									CCDirector.sharedDirector().replaceScene(Menu2.scene());
									
								}
							});
						}
						
					}
				}
			}
			else if (rank_rect.contains(startlocation.x, startlocation.y)){
				rank_child.runAction(CCMoveTo.action(0,
						CGPoint.make(rank_child.getPosition().x, rank_child.getPosition().y + move_var)));
				
				if (Math.abs(startlocation.x - endlocation.x) < 20
						) {	
					if (push == 0) {
						// push is left at 0 here, so the leaderboard can be requested on every
						// tap.
						listener.onShowLeaderboardsRequested();
					}
				}
			}
			else if (face_rect.contains(startlocation.x, startlocation.y)){
				face_child.runAction(CCMoveTo.action(0,
						CGPoint.make(face_child.getPosition().x, face_child.getPosition().y + move_var)));
				// Face and twitter actions run on release without the drift check that play and
				// rank use.
				MainActivity.app.shareFacebook("abce");
			} else if (twit_rect.contains(startlocation.x, startlocation.y)){
				twit_child.runAction(CCMoveTo.action(0,
						CGPoint.make(twit_child.getPosition().x, twit_child.getPosition().y + move_var)));
				MainActivity.app.shareTwitter("abce");
				
			}
			
		}
		// Consumes every touch-up, whether or not it hit a sprite.
		return true;
	}
	
	@Override
	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		
		

		
		// The back key closes the activity; other keys are left to the system.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.ccKeyDown(keyCode, event);
		}
		// finish() is called directly on MainActivity.app, and returning true marks the back key
		// as handled.
		MainActivity.app.finish();
		return true;
	}
}
