/*
 * Runs one round of a sliding picture puzzle on a cocos2d layer. scene() turns the level picked in
 * Menu or Menu2 into a square grid size and a time limit. The constructor draws the bars, labels
 * and timer, then generateTiles() shuffles a solvable layout and cuts one of the numbered images
 * into tiles. Touches go through ccTouchesBegan and ccTouchesEnded, which act on touch_Id: 0 for
 * play, 1 for the exit dialog opened by the back key, 2 for the fail dialog, 3 for the win panel,
 * and 10 for blocked input while overlays are pending. A tap on a tile runs slideCallback, which
 * calls slideTile for each tile that must move; each finished move calls handleWin, which checks
 * the layout and may run WinCallback. Grid sizes, tile sizes, the empty position and LEVEL are
 * static, so they are shared by every instance and overwritten by the newest one.
 */
package com.norratro.sm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.CCFormatter;

public class ImageGameLayer extends CCLayer{
	
	
	
	/**
	 * Counts touches that moved at least one tile. slideCallback adds one per touch however many
	 * tiles slid, and slideTile shows moves+1 because it writes the label before that increment.
	 */
	private int								moves									=0;
	/**
	 * Pixel offset a pressed dialog button is pushed down by on touch-down and lifted back by on
	 * release, which gives the press effect.
	 */
	private int								move_var							=6;
	
	private Context							appcontext;
	CCBitmapFontAtlas						statusLabel;
	public static int						LEVEL									=1;
	/**
	 * The starting value 10 matches none of the touch branches, so touches do nothing until
	 * generateTiles opens the board by setting 0 on the UI thread.
	 */
	public int 								touch_Id=10;   			//1 -exit,2-fail map again,3-next level for touch event
	/**
	 * Kept so that retrying a failed level can build a new scene with the same listener.
	 */
	private GgpsListener listener=null;

	public ImageGameLayer() {}

	/**
	 * Row and column counts go into static fields before generateTiles runs. screenSize and
	 * TILE_SQUARE_SIZE_BORDER must also be set first, because the tile layout subtracts two bar
	 * heights from the screen height.
	 */
	public ImageGameLayer(int NUM_ROWS_VAR, int NUM_COLUMNS_VAR, int thetime_var,GgpsListener listener2) throws IOException {
		
		this.listener=listener2;
		
		setIsKeyEnabled(true);
		this.thetime=thetime_var;
		NUM_ROWS = NUM_ROWS_VAR;
		NUM_COLUMNS = NUM_COLUMNS_VAR;
		setIsTouchEnabled(true);
		screenSize = CCDirector.sharedDirector().winSize();
		// Screen height measured against 500 pixels; in this class it only sizes the off-screen
		// target when the preview picture is closed.
		generalscalefactor=CCDirector.sharedDirector().winSize().height/500f;
		CCSprite background=CCSprite.sprite("smallchambi.png");
		background.setAnchorPoint(CGPoint.ccp(0,0));
		background.setPosition(CGPoint.ccp(0, 0));
		// The background is anchored at the origin and stretched separately on each axis to fill
		// the screen, so its aspect ratio is not kept.
		background.setScaleX(screenSize.width / background.getTexture().getWidth());
		background.setScaleY(screenSize.height/ background.getTexture().getHeight());
			
		
		addChild(background,-100);
		///top bar
		 TILE_SQUARE_SIZE_BORDER = screenSize.height / (12.0f + 1.0f);
		 // Side of the square dialog buttons, five thirds of a bar. The touch handlers hit-test
		 // each button with a square of this size centred on its node.
		 scale_yn=TILE_SQUARE_SIZE_BORDER*5.0f/3.0f;
		 CCSprite info_icon = CCSprite.sprite("small_info.png");
	    info_icon.setScaleX(screenSize.width /10.0f/ info_icon.getTexture().getWidth());
	    info_icon.setScaleY(TILE_SQUARE_SIZE_BORDER*(3.0f/4.0f)/ info_icon.getTexture().getHeight());
	
		CCNode info_Node=CCNode.node();  //add.nodes whichuse  buttons
	
		info_Node.setTag(INFO_LABEL_TAG);
		// The info icon is centred a tenth of the width in from the right edge. The touch handlers
		// treat a square one bar wide and high around this point as its hit area.
		info_Node.setPosition(CGPoint.ccp(screenSize.width-screenSize.width/10.0f,screenSize.height-TILE_SQUARE_SIZE_BORDER/2.0f));
		info_Node.addChild(info_icon,-1,1);
		addChild(info_Node,-30);
		
	///top bar
			 CCSprite upGbg = CCSprite.sprite("small_bar.png");
		    upGbg.setScaleX(screenSize.width / upGbg.getTexture().getWidth());
		    upGbg.setScaleY(TILE_SQUARE_SIZE_BORDER/ upGbg.getTexture().getHeight());
			CCNode borderUp=CCNode.node();
			borderUp.setPosition(CGPoint.ccp(screenSize.width/2.0f,screenSize.height-TILE_SQUARE_SIZE_BORDER/2.0f));
			borderUp.addChild(upGbg,-1,1);
			addChild(borderUp,-40);
			//bottom bar
			
			 CCSprite downGbg = CCSprite.sprite("small_bottom.png");
			    downGbg.setScaleX(screenSize.width /downGbg.getTexture().getWidth());
			    downGbg.setScaleY(TILE_SQUARE_SIZE_BORDER/ downGbg.getTexture().getHeight());
				CCNode borderDown=CCNode.node();
			
				borderDown.setPosition(CGPoint.ccp(screenSize.width/2.0f,TILE_SQUARE_SIZE_BORDER/2.0f));
				borderDown.addChild(downGbg,-1,1);
				addChild(borderDown,-40);
				
				//center base flag
				
				 CCSprite flag = CCSprite.sprite("small_base_flag.png");
				    flag.setScaleX(screenSize.width/flag.getTexture().getWidth());
				    flag.setScaleY(TILE_SQUARE_SIZE_BORDER*(2.0f/3.0f)/flag.getTexture().getHeight());
					CCNode flagNode=CCNode.node();
					
					flagNode.setPosition(CGPoint.ccp(screenSize.width/2.0f,TILE_SQUARE_SIZE_BORDER/2.0f));
					flagNode.addChild(flag,-1,1);
					addChild(flagNode,-40); 
					//progress bar red of green
					 CCSprite progress = CCSprite.sprite("small_progress.png");
					    // Width grows with LEVEL. At level 1 it is zero. At level 5 it is
					    // width·(25/26)·2/13, because (5-1)/2.0 = 2 and LEVEL_PROGRESS-1 = 13.
					    progress.setScaleX((screenSize.width*(25.0f/26.0f))*((LEVEL-1)/2.0f)/(LEVEL_PROGRESS-1)/progress.getTexture().getWidth());
					    progress.setScaleY(TILE_SQUARE_SIZE_BORDER*(2.0f/3.0f)/progress.getTexture().getHeight());
					    progress.setAnchorPoint(0f,0.5f);
						CCNode progressNode=CCNode.node();
						
						progressNode.setPosition(CGPoint.ccp(0f,TILE_SQUARE_SIZE_BORDER/2.0f));
						progressNode.addChild(progress,-1,1);
						addChild(progressNode,-40);
						
						//progress worm
						 CCSprite worm = CCSprite.sprite("small_worm.png");
						    worm.setScaleX((screenSize.width/9.0f)/worm.getTexture().getWidth());
						    worm.setScaleY((TILE_SQUARE_SIZE_BORDER/2.0f)/worm.getTexture().getHeight());
						    worm.setAnchorPoint(0.5f,0.5f);
							CCNode wormNode=CCNode.node();
							
							// The worm's x uses the same LEVEL ratio with 24/26 of the width, so
							// the marker rides near the end of the progress bar.
							wormNode.setPosition(CGPoint.ccp(screenSize.width*(24.0f/26.0f)*((LEVEL-1)/2.0f)/(LEVEL_PROGRESS-1),TILE_SQUARE_SIZE_BORDER*9.0f/20.0f));
							wormNode.addChild(worm,-1,1);
							addChild(wormNode,-40);
				
	
				CCBitmapFontAtlas timerLabel = CCBitmapFontAtlas.bitmapFontAtlas("00:00",
						"test1.fnt");
				
				timerLabel.setScaleY(TILE_SQUARE_SIZE_BORDER*4.0f / timerLabel.getTexture().getHeight());
				timerLabel.setScaleX(screenSize.width*(6.0f/11.0f)/ timerLabel.getTexture().getWidth());
				timerLabel.setColor(ccColor3B.ccc3(255,255, 255));
				timerLabel.setPosition(CGPoint.ccp(screenSize.width / 2.0f, screenSize.height-TILE_SQUARE_SIZE_BORDER/2.0f));
				// Tagged so that updateTimeLabel can find this label and rewrite it on each tick.
				addChild(timerLabel, -2, TIMER_LABEL_TAG);
		
				
	
				CCBitmapFontAtlas levelLabel = CCBitmapFontAtlas.bitmapFontAtlas("Number:00", "test1.fnt");
				String levelText = CCFormatter.format("Level %2d",LEVEL );
	
				levelLabel.setScaleY(TILE_SQUARE_SIZE_BORDER*4.0f / levelLabel.getTexture().getHeight());
				levelLabel.setScaleX(screenSize.width*(6.0f/11.0f)/ levelLabel.getTexture().getWidth());
				levelLabel.setColor(ccColor3B.ccc3(255,255, 255));
				levelLabel.setPosition(CGPoint.ccp(screenSize.width/6.0f , screenSize.height-TILE_SQUARE_SIZE_BORDER/2.0f));
				addChild(levelLabel, -2);
				// The label is made with placeholder text and then given the formatted level; %2d
				// pads to two characters, so level 7 reads "Level  7".
				levelLabel.setString(levelText);
	
				// Moves used
				CCBitmapFontAtlas movesLabel = CCBitmapFontAtlas.bitmapFontAtlas("Moves : 000", "bionic.fnt");
				movesLabel.setScale(0.8f);
				movesLabel.setAnchorPoint(1f, 0f);
				movesLabel.setColor(ccColor3B.ccc3(50, 205, 50));
				movesLabel.setPosition(CGPoint.ccp(screenSize.width, screenSize.height));
				// Tagged so that slideTile can rewrite the count after each moved tile.
				addChild(movesLabel, -2, MOVES_LABEL_TAG);
	
				// This one-second schedule drives the countdown. It is stopped by time-out, by the
				// back key and by WinCallback, and restarted when the exit dialog is dismissed.
				schedule("updateTimeLabel", 1f);
	
				// Generate the tiles
				generateTiles();
		
	}
	
	

	/**
	 * Maps the selected level number to a grid and a time limit. Menu.choosen values 1 to 14 are
	 * tried first, and Menu2.choosen values 15 to 28 are checked only when none of those match.
	 * Rows and columns are always equal and 2 is added to each, so grids run from 3x3 to 6x6; for
	 * example, choice 10 gives a 5x5 grid with 600 seconds. When nothing matches, the defaults
	 * give a 4x4 grid with a time of 0.
	 */
	public static CCScene scene(GgpsListener listener) throws IOException {
		int row_var=2;
		int column_var=2;
		int time_var=0;
		CCScene scene = CCScene.node();
if (Menu.choosen==1){
	row_var=1;
	column_var=1;
			time_var=180;
	
}else if (Menu.choosen==2){
	row_var=1;
	column_var=1;
	time_var=120;
}else if (Menu.choosen==3){
	row_var=1;
	column_var=1;
	time_var=80;
}else if (Menu.choosen==4){
	row_var=1;
	column_var=1;
	time_var=50;
}else if (Menu.choosen==5){
	row_var=1;
	column_var=1;
	time_var=20;
}else if (Menu.choosen==6){
	row_var=2;
	column_var=2;
	time_var=400;
}else if (Menu.choosen==7){
	row_var=2;
	column_var=2;
	time_var=320;
}else if (Menu.choosen==8){
	row_var=2;
	column_var=2;
	time_var=240;
}else if (Menu.choosen==9){
	row_var=2;
	column_var=2;
	time_var=120;
}else if (Menu.choosen==10){
	row_var=3;
	column_var=3;
	time_var=600;
}else if (Menu.choosen==11){
	row_var=3;
	column_var=3;
	time_var=540;
}else if (Menu.choosen==12){
	row_var=3;
	column_var=3;
	time_var=480;
}else if (Menu.choosen==13){
	row_var=4;
	column_var=4;
	time_var=300;
}else if (Menu.choosen==14){
	row_var=4;
	column_var=4;
	time_var=240;
}else if (Menu2.choosen==15){
	row_var=1;
	column_var=1;
	time_var=120;
}else if (Menu2.choosen==16){
	row_var=1;
	column_var=1;
	time_var=90;
}else if (Menu2.choosen==17){
	row_var=1;
	column_var=1;
	time_var=50;
}else if (Menu2.choosen==18){
	row_var=1;
	column_var=1;
	time_var=30;
}else if (Menu2.choosen==19){
	row_var=1;
	column_var=1;
	time_var=20;
}else if (Menu2.choosen==20){
	row_var=2;
	column_var=2;
	time_var=480;
}else if (Menu2.choosen==21){
	row_var=2;
	column_var=2;
	time_var=360;
}else if (Menu2.choosen==22){
	row_var=2;
	column_var=2;
	time_var=240;
}else if (Menu2.choosen==23){
	row_var=2;
	column_var=2;
	time_var=120;
}else if (Menu2.choosen==24){
	row_var=3;
	column_var=3;
	time_var=600;
}else if (Menu2.choosen==25){
	row_var=3;
	column_var=3;
	time_var=540;
}else if (Menu2.choosen==26){
	row_var=3;
	column_var=3;
	time_var=480;
}else if (Menu2.choosen==27){
	row_var=4;
	column_var=4;
	time_var=290;
}else if (Menu2.choosen==28){
	row_var=4;
	column_var=4;
	time_var=220;
}
// LEVEL follows the same precedence: any positive Menu.choosen wins over Menu2.choosen.
if (Menu.choosen>0){
	LEVEL=Menu.choosen;
}else {
	LEVEL=Menu2.choosen;
}



		

		// Building the layer lays out and shuffles the board at once, so LEVEL must be set before
		// this call; the constructor and generateTiles both read it.
		CCLayer layer = new ImageGameLayer(row_var+2,column_var+2,time_var,listener);

		// add layer as a child to scene
		scene.addChild(layer);

		// return the scene
		return scene;
	}

	/**
	 * Tags used with getChildByTag to find overlay nodes again. Children of the tile container are
	 * tagged by tile number, from 1 to rows*columns-1.
	 */
	private static final int	GAMEOVER_LABEL_TAG			= 36;
	private static final int	GAMEOVER_LABEL_FAIL_TAG		= 35;
	private static final int	TILE_NODE_TAG				= 23;
	private static final int	TIMER_LABEL_TAG				= 21;
	private static final int	MOVES_LABEL_TAG				= 22;
	private static final int	PAUSE_OVERLAY_TAG			= 25;
	private static final int MENU_LABEL_TAG		= 35;
	private static final int AGAIN_LABEL_TAG	= 37;
	private static final int BACK_LABEL_TAG	= 38;
	private static final int FACE_LABEL_TAG	= 41;
	private static final int TWIT_LABEL_TAG	= 42;
	private static final int INFO_LABEL_TAG = 11;
	private static final int YES_LABEL_TAG=33;
	private static final int NO_LABEL_TAG=34;
	private static final int NEXTMISSIOIN_LABEL_TAG=39;
	private static final int NEXT_LABEL_TAG=40;
	
	 /**
	  * Shared by every instance. The constructor sets them, and the layout, hit-testing and win
	  * check read them.
	  */
	 private static int					NUM_ROWS					= 0;
	 private static int					NUM_COLUMNS					= 0;
	
	/**
	 * Divisor for the progress bar and worm: both use (LEVEL-1)/2 over LEVEL_PROGRESS-1, which is
	 * 13.
	 */
	private static int	LEVEL_PROGRESS	= 14;
	/**
	 * Seconds left, counted down once per second by updateTimeLabel. When the exit dialog is
	 * dismissed, a value of 0 sends the round to the fail dialog instead of resuming play.
	 */
	private int							thetime						= 0;
	// Tile Size Calculations
	private static float				TILE_SQUARE_SIZE_WIDTH		= 0f;
	private static float				TILE_SQUARE_SIZE_HEIGHT		= 0f;
	private static float				TILE_SQUARE_SIZE_BORDER		= 0f;
	
	// Tile Location
	private CGPoint						startlocation;
	private CGPoint						endlocation;
	/**
	 * Centre of the cell with no tile. It is set in generateTiles and moved to each sliding tile's
	 * old cell in slideTile.
	 */
	private static CGPoint				emptyPosition;
	private static CGSize				screenSize;
	public static boolean				gameover					= false;
	/**
	 * Picture number for the current round. generateTiles advances it through 1 to image_number
	 * and loads "<n>.png"; the preview and the win overlay load the same file.
	 */
	public static int 					image_random   				= 0;
	public static int 					image_number   				= 16;
	/**
	 * Blocks a new slide while one is running. A touch on a tile clears it, and it is set again
	 * when a move animation ends or a touch cannot move anything.
	 */
	private boolean						moveCheck					= true;
	
	// Margin from the top
	private float						toppoint					= 0;
	/**
	 * Centre of the top-left cell. generateTiles and checkCorrect both walk the grid from toppoint
	 * and topleft.
	 */
	private float						topleft						= 0;
	float generalscalefactor=0;
	

	public static float scale_yn=0;
	
	// tile and screen size
	public float useablewidth;
	/**
	 * Whole screen size, copied in generateTiles. The preview picture uses useablewidth as its
	 * width.
	 */
	public float useableheight;

	/**
	 * Updates the timer label every second. Also handles game over on time
	 * out.
	 * 
	 * @param d
	 *            Ignored. Required for "scheduled" methods.
	 * @throws IOException 
	 */
	public void updateTimeLabel(float d) throws IOException {
		// The time is decremented before formatting, so a 180-second level shows 02:59 after the
		// first tick, and 125 seconds formats as 02:05.
		thetime=thetime-1;
		String timeText = CCFormatter.format("%02d:%02d",thetime / 60,thetime%60);

		CCBitmapFontAtlas timerLabel = (CCBitmapFontAtlas) getChildByTag(TIMER_LABEL_TAG);
		timerLabel.setString(timeText);
		// On time-out the countdown and the back key stop, and touches are blocked with 10 until
		// the fail overlay is built and touch_Id becomes 2.
		if (thetime == 0) { // Out of time
			unschedule("updateTimeLabel");
			setIsKeyEnabled(false);
			appcontext = CCDirector.sharedDirector().getActivity();
			touch_Id=10;
			SoundEngine.sharedEngine().playEffect(appcontext, R.raw.failtrombone);
			// On API level 10 and lower the fail task is started through runOnUiThread; on newer
			// levels it is started directly from the calling thread.
			if ((android.os.Build.VERSION.SDK_INT)<=10){
				 MainActivity.app.runOnUiThread(new Runnable(){
			            @Override
			            public void run(){    
			            	onGuiFail();
			            	
			            }
			    });
				
			}else{
				onGuiFail();
			}
		}
	}
	
	/**
	 * Waits four seconds on an AsyncTask background thread. Then onPostExecute adds the fail
	 * panel, its caption, the again and back buttons, and the level and best-level texts. Touches
	 * stay blocked by touch_Id 10 during the wait and switch to the fail dialog when touch_Id is
	 * set to 2 at the end.
	 */
	private void onGuiFail() {
		// set up the status to failing	
		
		
		new AsyncTask<Void, Void, Void>() {
         
            

            @Override
            protected void onPostExecute(Void result) {
            	
            	CCSprite menu_icon=CCSprite.sprite("small_mission_failed.png");
    			
    			menu_icon.setScaleX((screenSize.width*4/5) / menu_icon.getTexture().getWidth());
    			menu_icon.setScaleY(TILE_SQUARE_SIZE_BORDER*6/ menu_icon.getTexture().getHeight());
    			CCNode mennu_Node=CCNode.node();
    		
    			mennu_Node.setTag(GAMEOVER_LABEL_TAG); 
    			mennu_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f,screenSize.height/2f));
    			mennu_Node.addChild(menu_icon,-1,1);
    			addChild(mennu_Node,300);


    			
    			CCSprite failed_label=CCSprite.sprite("small_mission_failed_label.png");
    			
    			failed_label.setScaleX((screenSize.width*4/6) / failed_label.getTexture().getWidth());
    			failed_label.setScaleY(TILE_SQUARE_SIZE_BORDER*8/5/ failed_label.getTexture().getHeight());
    			CCNode failed_label_Node=CCNode.node();
    		
    			failed_label_Node.setTag(GAMEOVER_LABEL_FAIL_TAG); 
    			failed_label_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f,screenSize.height/2f+TILE_SQUARE_SIZE_BORDER*3.0f-TILE_SQUARE_SIZE_BORDER/3.0f));
    			failed_label_Node.addChild(failed_label,-1,1);
    			addChild(failed_label_Node,300);
    			
    			
    			
    			// Button size is again five thirds of a bar, the same value the touch handlers use
    			// for the hit square.
    			scale_yn=TILE_SQUARE_SIZE_BORDER*5.0f/3.0f;
    		    CCSprite yes_icon=CCSprite.sprite("small_again.png");
    			
    			yes_icon.setScaleX(scale_yn/ yes_icon.getTexture().getWidth());
    			yes_icon.setScaleY(scale_yn/ yes_icon.getTexture().getHeight());
    			CCNode yes_Node=CCNode.node();
    		
    			yes_Node.setTag(AGAIN_LABEL_TAG); 
    			// The again button sits 1.2 bars left of centre and the back button 1.2 bars
    			// right, both 5/3 bar below the middle. With buttons 5/3 bar wide, the two hit
    			// squares do not overlap.
    			yes_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f-TILE_SQUARE_SIZE_BORDER*6/5,screenSize.height/2f-TILE_SQUARE_SIZE_BORDER*5/3));
    			yes_Node.addChild(yes_icon,-1,1);
    			addChild(yes_Node,300);
    			CCSprite no_icon=CCSprite.sprite("small_back_button.png");
    			
    			no_icon.setScaleX(scale_yn/ no_icon.getTexture().getWidth());
    			no_icon.setScaleY(scale_yn/ no_icon.getTexture().getHeight());
    			CCNode no_Node=CCNode.node();
    		
    			no_Node.setTag(BACK_LABEL_TAG); 
    			no_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f+TILE_SQUARE_SIZE_BORDER*6/5,screenSize.height/2f-TILE_SQUARE_SIZE_BORDER*5/3));
    			no_Node.addChild(no_icon,-1,1);
    			addChild(no_Node,300);
    			
    			
    			
    			CCBitmapFontAtlas yourlevel = CCBitmapFontAtlas.bitmapFontAtlas("Number:00", "bionic.fnt");
    			// Shows LEVEL-1, the level below the one just lost.
    			String yourLevelText = CCFormatter.format("Level:%2d",LEVEL-1 );

    			 yourlevel.setScaleY(TILE_SQUARE_SIZE_BORDER*11f/ yourlevel.getTexture().getHeight());
    			 yourlevel.setScaleX(screenSize.width/yourlevel.getTexture().getWidth());
    			 yourlevel.setColor(ccColor3B.ccc3(255,255, 0));
    			 yourlevel.setPosition(CGPoint.ccp(screenSize.width/2.0f  , screenSize.height/2f+TILE_SQUARE_SIZE_BORDER*8f/6f));
    			 addChild(yourlevel,301);
    			 yourlevel.setString(yourLevelText);

    			 
    			
    			 // Best level saved under "your_int_key" in MainActivity.pref. WinCallback is the
    			 // writer in this class, and 0 is shown when nothing has been saved.
    			 int best_level = MainActivity.pref.getInt("your_int_key", 0); 

    			CCBitmapFontAtlas bestlevel = CCBitmapFontAtlas.bitmapFontAtlas("Number:00", "bionic.fnt");
    			String bestLevelText = CCFormatter.format("Best Level:%2d",best_level );

    			bestlevel.setScaleY(TILE_SQUARE_SIZE_BORDER*11f/ bestlevel.getTexture().getHeight());
    			 bestlevel.setScaleX(screenSize.width/bestlevel.getTexture().getWidth());
    			 bestlevel.setColor(ccColor3B.ccc3(255,255, 0));
    			 bestlevel.setPosition(CGPoint.ccp(screenSize.width/2.0f  , screenSize.height/2f));
    			 addChild(bestlevel,301);
    			 bestlevel.setString(bestLevelText);
    			 
            	super.onPostExecute(result);
            
            	// The state switches to 2 only after every overlay node exists, so the state-2
            	// touch branches always find AGAIN_LABEL_TAG and BACK_LABEL_TAG.
            	touch_Id=2;
            }

            @Override
            protected Void doInBackground(Void... params) {
               
                    try {
						// The four-second delay runs off the main thread; onPostExecute is
						// delivered afterwards on the UI thread.
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

               
                return null;
            }
        }.execute();
		
		
		
	}

	
	
	
	
	
	

	

	// Generate the random numbers, pass it to the tiles (minus the box image) and store the empty box
	// position to storage
	public void generateTiles() {

		// All tiles hang under one container node, so any tile can be found by its number with
		// getChildByTag.
		CCNode tilesNode = CCNode.node();
		tilesNode.setTag(TILE_NODE_TAG);
		addChild(tilesNode);
		
		int[] array = null;

		// Initiate the array that stores the values (0 to rows*columns-1)
		array = new int[NUM_ROWS*
				NUM_COLUMNS];
		// Values 0 to rows*columns-1. Value 0 stands for the empty cell, and every other value
		// becomes a tile's tag.
		ArrayList<Integer> numArray = new ArrayList<Integer>(NUM_ROWS
				*NUM_COLUMNS);
		for (int i = 0; i < NUM_ROWS*NUM_COLUMNS; i++)
		numArray.add(i);

		// Shuffle 'array' until the layout is solvable
		int blank_Row=0;
		
		int i;		// temp var
		int arrayLength = (NUM_ROWS*NUM_COLUMNS);
		int inversion_Even = 0;
		int inversion_Odd=0;
		int m, n;
		boolean ConStop=true;
		// Reshuffles until the layout has the same parity as the solved board, where tiles 1 to
		// n-1 run in order and the empty cell is bottom-right. For an odd width, a vertical slide
		// passes a tile over an even number of others, so the inversion count must stay even as it
		// is in the goal. For example, 1,2,3,4,5,6,8,7,0 has one inversion and is rejected.
		if (NUM_ROWS%2==1){
			while (ConStop){
				inversion_Odd =0;
				Collections.shuffle(numArray);
				
				
				for (i = 0; i < array.length; i++)
				{
				   array[i] = numArray.get(i);
				}
				
				System.out.println("array length "+arrayLength);
				
				for (m = 0; m < (arrayLength - 1); m++)
				{
					System.out.println("array "+m+" is :"+array[m]);
				      // Zero is the empty cell and is left out on both sides of every pair.
				      if ( array[m] !=0){
				    	  for (n = m+1; n < arrayLength; n++){
				    		  if(array[n] !=0 && (array[m] > array[n])){
				              inversion_Odd++;
				    		  }
				    	  }
				      }
					System.out.println("inversion_Odd :"+inversion_Odd);
				}
				if ((inversion_Odd % 2)==0){
					ConStop=false;
				}
			}
		}else if (NUM_ROWS%2==0){

			// For an even width, each vertical slide changes the inversion count by an odd amount
			// and the empty cell's row by one. So inversions plus the empty row counted from the
			// top keep their parity. The goal has 0 inversions with the empty cell in row n-1,
			// which is odd, so only odd sums are accepted.
			while (ConStop){
				inversion_Even =0;
				Collections.shuffle(numArray);
				
				
				for (i = 0; i < array.length; i++)
				{
				   array[i] = numArray.get(i);
				}
				//find the empty tile row
				for (i = 0; i < array.length; i++)
				{
				   if  (array[i]==0){
					   // Row index from the top. Dividing by NUM_ROWS gives the row because
					   // scene() always builds square grids; on a 4x4 board, index 13 is row 3.
					   blank_Row=i/NUM_ROWS;
				   }
				}
				System.out.println("blank_Row"+blank_Row);
				
				for (m = 0; m < (arrayLength - 1); m++)
				{
				      if ( array[m] !=0){
				    	  for (n = m+1; n < arrayLength; n++){
				    		  if( array[n] !=0 && (array[m] > array[n])){
				              inversion_Even++;
				    		  }
				    	  }
				      }
					System.out.println("inversion_Even :"+inversion_Even);
				}
				inversion_Even=inversion_Even+blank_Row;
				System.out.println("inversion_Even blank_Row+  :"+inversion_Even%2);
				if ((inversion_Even % 2)==1){
					ConStop=false;
				}
			}
		}
		// Fill in the tiles to the display.
		
		//tiles size 
		
		useablewidth = screenSize.width;
		useableheight = screenSize.height;

			// On an 800x480 screen with a 4x4 board, cells are 200 wide and (480-73.85)/4 ≈ 101.54
			// high, since each bar is about 36.92.
			TILE_SQUARE_SIZE_WIDTH = useablewidth / (NUM_COLUMNS);
			TILE_SQUARE_SIZE_HEIGHT = ((useableheight-TILE_SQUARE_SIZE_BORDER*2) - 0)
			/ (NUM_ROWS);

			// Centre of the top row, just below the top bar: 480-50.77-36.92 ≈ 392.31 in that
			// example. topleft is (800-600)/2 = 100, half a cell in from the left edge.
			toppoint = (useableheight)-TILE_SQUARE_SIZE_HEIGHT / 2.0f-TILE_SQUARE_SIZE_BORDER;
			topleft = (useablewidth - ((TILE_SQUARE_SIZE_WIDTH ) * (NUM_COLUMNS-1))) / 2.0f;

		CCSprite.sprite("tile.png");
		int nextval;
		CCNodeExt eachNode;
		CCBitmapFontAtlas eachLabel = null;
		int counter = 0;
		// Row-major walk from the top-left cell. The outer bound allows one extra row, which the
		// counter check cuts off once every cell is filled. The inner loop runs exactly
		// NUM_COLUMNS times because it starts half a cell in.
		for (float k = (toppoint); k >= ((toppoint) - TILE_SQUARE_SIZE_HEIGHT
				* NUM_ROWS); k -= TILE_SQUARE_SIZE_HEIGHT) {
			for (float l = (topleft); l < (TILE_SQUARE_SIZE_WIDTH
					* NUM_COLUMNS); l += TILE_SQUARE_SIZE_WIDTH) {
				if (counter >= NUM_ROWS
						* NUM_COLUMNS) {
					break; // Get outta there
				}
				nextval = array[counter];
				eachNode = new CCNodeExt();
				eachNode.setContentSize(TILE_SQUARE_SIZE_WIDTH , TILE_SQUARE_SIZE_HEIGHT );
				eachNode.setPosition(l, k);
				// Number labels are drawn on tiles for levels below 15 and for levels 27 and 28;
				// other levels show only the picture.
				if ((LEVEL==27)||(LEVEL==28)||(LEVEL<15)){
				eachLabel = CCBitmapFontAtlas.bitmapFontAtlas("00","test1.fnt");
				eachLabel.setColor(ccColor3B.ccc3(255,0, 0));
				eachLabel.setScaleY((screenSize.height / eachLabel.getTexture().getHeight())/3.0f);
				eachLabel.setScaleX((screenSize.width*(5.0f/11.0f)) / eachLabel.getTexture().getWidth());
				eachLabel.setString(""+nextval);
				
				eachNode.addChild(eachLabel, 2);
				}
				// The cell that draws 0 gets no node in the container and becomes the empty
				// position. Every other node is tagged with its drawn value.
				if (nextval != 0) {
					tilesNode.addChild(eachNode, 1, nextval);

				} else {
					emptyPosition = CGPoint.ccp(l, k);
				}

				counter++;
			}
		}
			
		CCNode tileNode = getChildByTag(TILE_NODE_TAG );
		int nodeindex = 1;
		// Cycles through 1 to image_number: 16 % 16 = 0, then +1 gives 1, while 5 becomes 6.
		image_random=image_random%image_number;
		image_random++;
		CCTexture2D metexture = CCTextureCache.sharedTextureCache().addImage(image_random+".png");
		// Cuts the texture into equal blocks in row-major order and gives block k to the tile
		// tagged k. The tile numbered k therefore shows the piece that belongs in cell k of the
		// solved board.
		for (float row = 0; row < NUM_ROWS; row++) {
			for (float col = 0; col < NUM_COLUMNS; col++) {
			
				float theblock_width = (metexture.getWidth() / NUM_COLUMNS);
				float theblock_height = (metexture.getHeight() / NUM_ROWS);
			
				CCSpriteFrame myframe = CCSpriteFrame.frame(metexture, CGRect.make(
						(col * theblock_width),
						(row * theblock_height), theblock_width, theblock_height),
						CGPoint.make(0, 0));
				CCSprite tile1 = CCSprite.sprite(myframe);
						// The picture is scaled two pixels smaller than the cell, so one pixel of
						// the white backing shows on each side as a border.
						tile1.setScaleX((TILE_SQUARE_SIZE_WIDTH-2) / theblock_width);
						tile1.setScaleY((TILE_SQUARE_SIZE_HEIGHT-2) / theblock_height);
				tileNode.getChildByTag(nodeindex).addChild(tile1, -1, 1);
				// Each tile gets its own white backing, as a node has only one parent.
				CCSprite tile2 = CCSprite.sprite("white.png");
				tile2.setScaleX(TILE_SQUARE_SIZE_WIDTH  / tile2.getTexture().getWidth());
				tile2.setScaleY(TILE_SQUARE_SIZE_HEIGHT / tile2.getTexture().getHeight());
				tileNode.getChildByTag(nodeindex).addChild(tile2, -2, 1);
				// Stops at the last tile number, leaving the bottom-right block for the empty
				// cell. That number falls in the last row, so ending the inner loop also ends the
				// outer one.
				if (nodeindex == NUM_ROWS*NUM_COLUMNS-1){
					break;
				}
				nodeindex++;
				
			}
		}
  // Input opens only now, posted to the UI thread.
  MainActivity.app.runOnUiThread(new Runnable(){
            @Override
            public void run(){    
            	touch_Id=0;
            }
  });
			// The texture is dropped from the shared cache once every frame has been built from
			// it.
			CCTextureCache.sharedTextureCache().removeTexture(metexture);
			
	}
	
	
	
	
	/**
	 * On touch-down in the play state, finds the tile under the finger; in the dialog states,
	 * pushes a touched button down. The state checks are separate ifs, run in order against the
	 * same touch.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		 // Converts Android view coordinates (origin top-left) to the GL coordinates used by node
		 // positions (origin bottom-left). ccTouchesEnded reuses this start point.
		 startlocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),
		 		event.getY()));

		 if (touch_Id==0){
		
			 CCNode tilesNode = getChildByTag(TILE_NODE_TAG);
			
			// Tags 1 to rows*columns-1 are exactly the tile nodes. Each is hit-tested with a
			// cell-sized rectangle centred on its position.
			for (int loop = 1; loop < NUM_ROWS*NUM_COLUMNS; loop++) {
				CCNodeExt eachNode = (CCNodeExt) tilesNode.getChildByTag(loop);
				// Hit-test the touched tile
				CGRect spritePos = CGRect.make(
						eachNode.getPosition().x - TILE_SQUARE_SIZE_WIDTH / 2,
						eachNode.getPosition().y - TILE_SQUARE_SIZE_HEIGHT / 2,
						TILE_SQUARE_SIZE_WIDTH, TILE_SQUARE_SIZE_HEIGHT);

				if (spritePos.contains(startlocation.x, startlocation.y)) {
					// While a previous slide is still animating, a touch on a tile is ignored.
					if (moveCheck){
					moveCheck = false;

					slideCallback(eachNode);
					}
					break;
				}
		
			}
		 }
		 if (touch_Id==0){
			 CCNode infoNode = getChildByTag(INFO_LABEL_TAG);
			 CGRect spritePos = CGRect.make(infoNode.getPosition().x-TILE_SQUARE_SIZE_BORDER / 2,
						infoNode.getPosition().y - TILE_SQUARE_SIZE_BORDER / 2,
						TILE_SQUARE_SIZE_BORDER, TILE_SQUARE_SIZE_BORDER);

					// Pressing the info icon shows the whole picture over the tiles as a preview,
					// tagged 24 at z 199; ccTouchesEnded removes it on release.
					if (spritePos.contains(startlocation.x, startlocation.y)) {
						CCSprite background=CCSprite.sprite(image_random+".png");
						background.setAnchorPoint(CGPoint.ccp(0,0));
						background.setPosition(CGPoint.ccp(0, TILE_SQUARE_SIZE_BORDER));
						background.setScaleX(useablewidth / background.getTexture().getWidth());
						background.setScaleY((NUM_ROWS*TILE_SQUARE_SIZE_HEIGHT)/ background.getTexture().getHeight());
							
						
						addChild(background,199,24);
		
					}
		 }
			 // A touch inside a button's square moves it down by move_var at once; ccTouchesEnded
			 // moves it back up.
			 if (touch_Id==1){
					CCNode yesNode = getChildByTag(YES_LABEL_TAG);
					
					CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
							yesNode.getPosition().y - scale_yn / 2,
							scale_yn, scale_yn);
						if (spritePos.contains(startlocation.x, startlocation.y)) {
							yesNode.runAction(CCMoveTo.action(0,
									CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y-move_var)));
					}
						CCNode noNode = getChildByTag(NO_LABEL_TAG);
					
						spritePos = CGRect.make(noNode.getPosition().x-scale_yn / 2,
								noNode.getPosition().y - scale_yn / 2,
								scale_yn, scale_yn);
							if (spritePos.contains(startlocation.x, startlocation.y)) {
								noNode.runAction(CCMoveTo.action(0,
										CGPoint.make(noNode.getPosition().x,noNode.getPosition().y-move_var)));
						}
						
			 }
			 if (touch_Id==2){
				 CCNode yesNode = getChildByTag(AGAIN_LABEL_TAG);
					
					CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
							yesNode.getPosition().y - scale_yn / 2,
							scale_yn, scale_yn);
						if (spritePos.contains(startlocation.x, startlocation.y)) {
							yesNode.runAction(CCMoveTo.action(0,
									CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y-move_var)));
					}
						CCNode noNode = getChildByTag(BACK_LABEL_TAG);
					
						spritePos = CGRect.make(noNode.getPosition().x-scale_yn / 2,
								noNode.getPosition().y - scale_yn / 2,
								scale_yn, scale_yn);
							if (spritePos.contains(startlocation.x, startlocation.y)) {
								noNode.runAction(CCMoveTo.action(0,
										CGPoint.make(noNode.getPosition().x,noNode.getPosition().y-move_var)));
						}
			 }
			 if (touch_Id==3){
				 CCNode yesNode = getChildByTag(NEXT_LABEL_TAG);
					
					CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
							yesNode.getPosition().y - scale_yn / 2,
							scale_yn, scale_yn);
						if (spritePos.contains(startlocation.x, startlocation.y)) {
							yesNode.runAction(CCMoveTo.action(0,
									CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y-move_var)));
					}
			 }
		return true;
	}
	/**
	 * Touch-up acts only when the release is within 20 pixels horizontally of the touch-down;
	 * otherwise it just lifts the pressed button back. Decisions use startlocation, so a button
	 * counts when the touch began on it.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		endlocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(),
		 		event.getY()));
		 		if (touch_Id==0 ){
			 
			// startlocation stays null until the first touch-down.
			if (startlocation!=null){
				CCNode infoNode = getChildByTag(INFO_LABEL_TAG);
				 CGRect spritePos = CGRect.make(infoNode.getPosition().x-TILE_SQUARE_SIZE_BORDER / 2,
							infoNode.getPosition().y - TILE_SQUARE_SIZE_BORDER / 2,
							TILE_SQUARE_SIZE_BORDER, TILE_SQUARE_SIZE_BORDER);

						if (spritePos.contains(startlocation.x, startlocation.y)) {
							// Tag 24 is the preview picture added on touch-down. A slide-up action
							// is started, then its children and the picture itself are removed
							// from the layer.
							CCSprite pauselayer = (CCSprite)getChildByTag(24);
							pauselayer.runAction (CCMoveTo.action(0.2f,
									CGPoint.make(screenSize.width/2.f ,
											(screenSize.height  + (pauselayer.getContentSize().height*generalscalefactor)))));
							pauselayer.removeAllChildren(true);
							pauselayer.removeSelf();
						}
			}

		 		}
		if (touch_Id==1){
			if (Math.abs(startlocation.x - endlocation.x) < 20){
	
				CCNode yesNode = getChildByTag(YES_LABEL_TAG);
				CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
						yesNode.getPosition().y - scale_yn / 2,
						scale_yn, scale_yn);
					// Accepting the exit dialog finishes the activity.
					if (spritePos.contains(startlocation.x, startlocation.y)) {
						MainActivity.app.finish();
						setIsTouchEnabled(false);
					}
					
					 CCNode noNode = getChildByTag(NO_LABEL_TAG);
					
					 spritePos = CGRect.make(noNode.getPosition().x-scale_yn / 2,
								noNode.getPosition().y - scale_yn / 2,
								scale_yn, scale_yn);
							// Rejecting removes the three dialog nodes. If time had already run
							// out the fail dialog takes over; otherwise play resumes with the
							// timer and back key restored. Because the later state checks are
							// separate ifs, a state set here is seen by them in this same call.
							if (spritePos.contains(startlocation.x, startlocation.y)) {
								getChildByTag(YES_LABEL_TAG).removeSelf();
								getChildByTag(NO_LABEL_TAG).removeSelf();
								getChildByTag(MENU_LABEL_TAG).removeSelf();
								if (thetime==0){
								touch_Id=2;
								}else {
									touch_Id = 0;
									schedule("updateTimeLabel", 1f);
									setIsKeyEnabled(true);
									
								}
								
							}
							
						
				
		}else {
			
			
			
			// Released after a drag: the buttons are only moved back up.
			CCNode yesNode = getChildByTag(YES_LABEL_TAG);
			
			CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
					yesNode.getPosition().y - scale_yn / 2,
					scale_yn, scale_yn);
				if (spritePos.contains(startlocation.x, startlocation.y)) {
					yesNode.runAction(CCMoveTo.action(0.01f,
							CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y+move_var)));
			}
				 CCNode noNode = getChildByTag(NO_LABEL_TAG);
				
				 spritePos = CGRect.make(noNode.getPosition().x-scale_yn / 2,
							noNode.getPosition().y - scale_yn / 2,
							scale_yn, scale_yn);
						if (spritePos.contains(startlocation.x, startlocation.y)) {
							noNode.runAction(CCMoveTo.action(0.01f,
									CGPoint.make(noNode.getPosition().x,noNode.getPosition().y+move_var)));
					}
			
		}
		}
		if (touch_Id==2){
			if (Math.abs(startlocation.x - endlocation.x) < 20){
		
				CCNode yesNode = getChildByTag(AGAIN_LABEL_TAG);
				
				CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
						yesNode.getPosition().y - scale_yn / 2,
						scale_yn, scale_yn);
					// Retry rebuilds the scene with scene(listener), which reads the menu choice
					// again, so the same level restarts with a new shuffle and the next picture.
					if (spritePos.contains(startlocation.x, startlocation.y)) {
						yesNode.runAction(CCMoveTo.action(0.01f,
								CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y+move_var)));
								MainActivity.app.runOnUiThread(new Runnable(){
						            @Override
						            public void run(){  
						            	try {
											CCDirector.sharedDirector().replaceScene(ImageGameLayer.scene(listener));
										} catch (IOException e) {
											e.printStackTrace();
										}
						            }
								});
						
				}
				
				 CCNode noNode = getChildByTag(BACK_LABEL_TAG);
				
				 spritePos = CGRect.make(noNode.getPosition().x-scale_yn / 2,
							noNode.getPosition().y - scale_yn / 2,
							scale_yn, scale_yn);
						if (spritePos.contains(startlocation.x, startlocation.y)) {
							noNode.runAction(CCMoveTo.action(0.01f,
									CGPoint.make(noNode.getPosition().x,noNode.getPosition().y+move_var)));
							// Back goes to Menu while the saved best level is below 15, and to
							// Menu2 otherwise.
							if (MainActivity.pref.getInt("your_int_key", 0)<15){
							MainActivity.app.runOnUiThread(new Runnable(){
					            @Override
					            public void run(){    
					            	CCDirector.sharedDirector().replaceScene(Menu.scene());
					            }
							});}else {
								MainActivity.app.runOnUiThread(new Runnable(){
						            @Override
						            public void run(){    
						            	CCDirector.sharedDirector().replaceScene(Menu2.scene());
						            }
								});
							}
						}
		}else {
			
			
			CCNode yesNode = getChildByTag(AGAIN_LABEL_TAG);
			
			CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
					yesNode.getPosition().y - scale_yn / 2,
					scale_yn, scale_yn);
				if (spritePos.contains(startlocation.x, startlocation.y)) {
					yesNode.runAction(CCMoveTo.action(0.01f,
							CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y+move_var)));
			}
				 CCNode noNode = getChildByTag(BACK_LABEL_TAG);
				
				 spritePos = CGRect.make(noNode.getPosition().x-scale_yn / 2,
							noNode.getPosition().y - scale_yn / 2,
							scale_yn, scale_yn);
						if (spritePos.contains(startlocation.x, startlocation.y)) {
							noNode.runAction(CCMoveTo.action(0.01f,
									CGPoint.make(noNode.getPosition().x,noNode.getPosition().y+move_var)));
					}
			
		}
		}
		if (touch_Id==3){
			if (Math.abs(startlocation.x - endlocation.x) < 20){
				CCNode yesNode = getChildByTag(NEXT_LABEL_TAG);
				CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
						yesNode.getPosition().y - scale_yn / 2,
						scale_yn, scale_yn);
					// The final-win panel resets LEVEL to 1 before setting this state, so this
					// branch runs and menuCallback swaps in the sliding menu scene.
					if (spritePos.contains(startlocation.x, startlocation.y)) {
						if (LEVEL <= 15){
						yesNode.runAction(CCMoveTo.action(0,
								CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y+move_var)));
						// The scene change is posted to the UI thread, like the other scene
						// replacements in this class.
						MainActivity.app.runOnUiThread(new Runnable(){
				            @Override
				            public void run(){  
				            	try {
				            		menuCallback(yesNode);
				            	} catch (IOException e) {
				            		e.printStackTrace();
				            	}
				            }
						});

					}else if (LEVEL == 15){
						yesNode.runAction(CCMoveTo.action(0,
								CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y+move_var)));
							MainActivity.app.runOnUiThread(new Runnable(){
	            @Override
	            public void run(){  
		          SlidingMenuLayer.push=0;
		          CCDirector.sharedDirector().popScene();
		  	
	            }
			});
					}
							}
					}
				
		else {
			
			
			CCNode yesNode = getChildByTag(NEXT_LABEL_TAG);
			
			CGRect spritePos = CGRect.make(yesNode.getPosition().x-scale_yn / 2,
					yesNode.getPosition().y - scale_yn / 2,
					scale_yn, scale_yn);
				if (spritePos.contains(startlocation.x, startlocation.y)) {
					yesNode.runAction(CCMoveTo.action(0,
							CGPoint.make(yesNode.getPosition().x,yesNode.getPosition().y+move_var)));
			}
				
			
		}
		}
		
		return true;
	}

	// Slide every tile between the touched tile and the empty position in a row or column
	public void slideCallback(CCNodeExt thenode) {
		// Positions are compared after truncating to int. A tile is in the empty cell's row or
		// column when the integer parts match; otherwise nothing can slide.
		CGPoint nodePosition = thenode.getPosition();
		// Initiate handles to the tile node and tile
		CCNode tilesNode = getChildByTag(TILE_NODE_TAG);

		// Each pass finds the tile whose cell contains the point one width right of the empty cell
		// and slides it left. slideTile moves emptyPosition to that tile's old cell at once, so
		// the next pass finds the next tile. With width 200, empty at x 100 and the touched tile
		// at 500: pass one moves the tile at 300 (empty becomes 300; 500 ≤ 600, so it continues),
		// and pass two moves the tile at 500 (700 > 600, so it stops).
		if (((int) nodePosition.x > (int) emptyPosition.x)
				&& ((int) nodePosition.y == (int) emptyPosition.y)) {
			// Tile is right of the empty position; slide left.
			do {
				for (int loop = 1; loop < NUM_ROWS*NUM_COLUMNS; loop++) {
					CCNodeExt eachNode = (CCNodeExt) tilesNode.getChildByTag(loop);
					// Find the tile next to the empty position
					CGRect spritePos = CGRect.make(
							eachNode.getPosition().x - TILE_SQUARE_SIZE_WIDTH
									/ 2, eachNode.getPosition().y
									- TILE_SQUARE_SIZE_HEIGHT / 2,
							TILE_SQUARE_SIZE_WIDTH, TILE_SQUARE_SIZE_HEIGHT);
					if (spritePos.contains(TILE_SQUARE_SIZE_WIDTH
							+ emptyPosition.x, emptyPosition.y)) {
						slideTile("Left", eachNode, true);
						break;
					}
				}

			} while ((TILE_SQUARE_SIZE_WIDTH + emptyPosition.x) <= (nodePosition.x+TILE_SQUARE_SIZE_WIDTH/2));
			// One sound and one counted move per touch, however many tiles slid.
			appcontext = CCDirector.sharedDirector().getActivity();
			SoundEngine.sharedEngine().playEffect(appcontext, R.raw.tileclick);
			moves++;
		} else if (((int) nodePosition.x < (int) emptyPosition.x)
				&& ((int) nodePosition.y == (int) emptyPosition.y)) {
			// Tile is left of the empty position; slide right.
			do {
				// Mirror of the left case: the tile one width left of the empty cell slides right
				// until the empty cell reaches the touched tile.
				for (int loop = 1; loop < NUM_ROWS*NUM_COLUMNS; loop++) {
					CCNodeExt eachNode = (CCNodeExt) tilesNode.getChildByTag(loop);
					// Find the tile next to the empty position
					CGRect spritePos = CGRect.make(
							eachNode.getPosition().x - TILE_SQUARE_SIZE_WIDTH
									/ 2, eachNode.getPosition().y
									- TILE_SQUARE_SIZE_HEIGHT / 2,
							TILE_SQUARE_SIZE_WIDTH, TILE_SQUARE_SIZE_HEIGHT);
					if (spritePos.contains(emptyPosition.x
							- TILE_SQUARE_SIZE_WIDTH, emptyPosition.y)) {
						slideTile("Right", eachNode, true);
						break;
					}
				}
			} while ((emptyPosition.x - TILE_SQUARE_SIZE_WIDTH) >= (nodePosition.x-TILE_SQUARE_SIZE_WIDTH/2));
			appcontext = CCDirector.sharedDirector().getActivity();
			SoundEngine.sharedEngine().playEffect(appcontext, R.raw.tileclick);
			moves++;
		} else if (((int) nodePosition.x == (int) emptyPosition.x)
				&& ((int) nodePosition.y > (int) emptyPosition.y)) {
			// Tile is above the empty position; slide down.
			do {
				// GL y grows upward, so a tile above has a larger y; the tiles between it and the
				// empty cell move down.
				for (int loop = 1; loop < NUM_ROWS*NUM_COLUMNS; loop++) {
					CCNodeExt eachNode = (CCNodeExt) tilesNode.getChildByTag(loop);
					// Find the tile next to the empty position
					CGRect spritePos = CGRect.make(
							eachNode.getPosition().x - TILE_SQUARE_SIZE_WIDTH
									/ 2, eachNode.getPosition().y
									- TILE_SQUARE_SIZE_HEIGHT / 2,
							TILE_SQUARE_SIZE_WIDTH, TILE_SQUARE_SIZE_HEIGHT);
					if (spritePos.contains(emptyPosition.x, emptyPosition.y
							+ TILE_SQUARE_SIZE_HEIGHT)) {
						slideTile("Down", eachNode, true);
						break;
					}
				}
			} while ((emptyPosition.y + TILE_SQUARE_SIZE_HEIGHT) <= (nodePosition.y+TILE_SQUARE_SIZE_HEIGHT/2));
			appcontext = CCDirector.sharedDirector().getActivity();
			SoundEngine.sharedEngine().playEffect(appcontext, R.raw.tileclick);
			moves++;
		} else if (((int) nodePosition.x == (int) emptyPosition.x)
				&& ((int) nodePosition.y < (int) emptyPosition.y)) {
			// Tile is below the empty position; slide up.
			do {
				// Tiles below move up, and the loop stops once the empty cell is within half a
				// cell of the touched tile's position.
				for (int loop = 1; loop < NUM_ROWS*NUM_COLUMNS; loop++) {
					CCNodeExt eachNode = (CCNodeExt) tilesNode.getChildByTag(loop);
					// Find the tile next to the empty position
					CGRect spritePos = CGRect.make(
							eachNode.getPosition().x - TILE_SQUARE_SIZE_WIDTH
									/ 2, eachNode.getPosition().y
									- TILE_SQUARE_SIZE_HEIGHT / 2,
							TILE_SQUARE_SIZE_WIDTH, TILE_SQUARE_SIZE_HEIGHT);
					if (spritePos.contains(emptyPosition.x, emptyPosition.y
							- TILE_SQUARE_SIZE_HEIGHT)) {
						slideTile("Up", eachNode, true);
						break;
					}
				}
			} while ((emptyPosition.y - TILE_SQUARE_SIZE_HEIGHT) >= (nodePosition.y-TILE_SQUARE_SIZE_HEIGHT/2));
			appcontext = CCDirector.sharedDirector().getActivity();
			SoundEngine.sharedEngine().playEffect(appcontext, R.raw.tileclick);
			moves++;
		} else {
			// Cannot move.
			slideTile("Unmovable", thenode, false);
		}
	}
	/**
	 * Starts a 0.3-second move of the tile into the empty cell and calls handleWin when it
	 * arrives. The empty position is updated before the animation runs. When move is false or
	 * gameover is set, nothing moves and moveCheck is reopened so the next touch is accepted.
	 */
	public void slideTile(String direction, CCNodeExt thenode, boolean move) {
		// Moves the tile into the empty position.
		CCBitmapFontAtlas moveslabel = (CCBitmapFontAtlas) getChildByTag(MOVES_LABEL_TAG);
		if (move && !gameover) {
			// Writes moves+1 because slideCallback adds to moves only after starting every tile of
			// the touch. Tiles of one touch all write the same number, for example 004 on the
			// fourth touch.
			moveslabel.setString("Moves : " + CCFormatter.format("%03d", moves + 1));
			CGPoint nodePosition = thenode.getPosition();

						CGPoint tempPosition = emptyPosition;

			CCMoveTo movetile = CCMoveTo.action(0.3f, tempPosition);
			CCSequence movetileSeq = CCSequence.actions(
					movetile,
					CCCallFuncN.action(this, "handleWin"));
			thenode.runAction(movetileSeq);

			emptyPosition = nodePosition;
			
		} else {
			moveCheck = true;
		}
	}
	
	/**
	 * Runs at the end of each tile's move and reopens moveCheck. When one touch slides several
	 * tiles, the first tile to finish lets new touches in.
	 */
	public void handleWin(Object sender) {

		if (checkCorrect()) {
			
			
			WinCallback(sender);
		}
		moveCheck=true;
	}

	/**
	 * Walks the cell centres in the same row-major order and arithmetic as generateTiles and
	 * requires tile k in the kth cell. The first misplaced tile gives false. Positions are
	 * compared with ==, so tiles must rest on exactly those float values.
	 */
	public boolean checkCorrect() {
		// Each tile must be in its default position.
		boolean result = false;
		CCNode tileNode = getChildByTag(TILE_NODE_TAG );
		int nodeindex = 1;
		o:for (float i = (toppoint); i >= ((toppoint) - TILE_SQUARE_SIZE_HEIGHT
				* NUM_ROWS); i -= TILE_SQUARE_SIZE_HEIGHT) {
			for (float j = (topleft); j < (TILE_SQUARE_SIZE_WIDTH
					* NUM_COLUMNS); j += TILE_SQUARE_SIZE_WIDTH) {
				if ((tileNode.getChildByTag(nodeindex).getPosition().x == j)
						&& (tileNode.getChildByTag(nodeindex).getPosition().y == i)) {
					result = true;
					nodeindex++;
					// Reaching tag rows*columns means every tile matched. The empty last cell is
					// not checked, since there is one tile fewer than cells.
					if (nodeindex == NUM_ROWS*NUM_COLUMNS){
						break o;
					}
					
				
				} else {
					result = false;
					break o;
				}
			}
		}
		return result;

	}

	
	
	
	/**
	 * Stops keys and the timer, passes the remaining time in milliseconds with the level to
	 * MainActivity.onUpdateLeaderboard, then advances LEVEL. For example, winning level 6 with 75
	 * seconds left reports 75000 and leaves LEVEL at 7.
	 */
	public void WinCallback(Object sender) {
		
		setIsKeyEnabled(false);
		unschedule("updateTimeLabel");
		MainActivity.app.onUpdateLeaderboard(thetime*1000, LEVEL);
		
		LEVEL++;
		
		  // The full picture is laid over the board at z 199 under tag 24, the same as the info
		  // preview.
		  CCSprite background=CCSprite.sprite(image_random+".png");
			background.setAnchorPoint(CGPoint.ccp(0,0));
			background.setPosition(CGPoint.ccp(0, TILE_SQUARE_SIZE_BORDER));
			background.setScaleX(useablewidth / background.getTexture().getWidth());
			background.setScaleY((NUM_ROWS*TILE_SQUARE_SIZE_HEIGHT)/ background.getTexture().getHeight());
				
			addChild(background,199,24);
			
		// Touches stay blocked until the task started by onGuiWin finishes.
		touch_Id = 10;
		SoundEngine.sharedEngine().playEffect(appcontext, R.raw.cheer);
		if ((android.os.Build.VERSION.SDK_INT)<=10){
			 MainActivity.app.runOnUiThread(new Runnable(){
		            @Override
		            public void run(){    
		            	onGuiWin();
		            	
		            }
		    });
			
		}else{
			onGuiWin();
		}
		// Saves the level just completed, LEVEL-1, only when it beats the saved best. This value
		// later decides between Menu and Menu2.
		int best_level = MainActivity.pref.getInt("your_int_key", 0);
		if (LEVEL-1>best_level){
			MainActivity. editor.clear();
			MainActivity.editor.putInt("your_int_key", LEVEL-1); 
			MainActivity.editor.commit(); 
		}
	}
	
	
/**
 * After six seconds in the background, onPostExecute does one of two things. When LEVEL is below
 * 29 it returns to a level menu. Otherwise it shows the final panel with a back button tagged
 * NEXT_LABEL_TAG and resets LEVEL to 1. touch_Id is set to 3 at the end in both cases.
 */
private void onGuiWin() {
	
	
	new AsyncTask<Void, Void, Void>() {
		// Read when the task object is built. On API levels above 10 this happens before
		// WinCallback saves the new best level.
		int best_level = MainActivity.pref.getInt("your_int_key", 0);
        

        @Override
        protected void onPostExecute(Void result) {
        	// LEVEL was already incremented, so values below 29 cover wins on levels 1 to 27;
        	// winning level 28 gives 29 and shows the final panel.
        	if (LEVEL<29){
        		 scale_yn=TILE_SQUARE_SIZE_BORDER*5.f/3;
        		if (best_level<15){
        		 MainActivity.app.runOnUiThread(new Runnable(){
 		            @Override
 		            public void run(){    
 		            	 
 		            	CCDirector.sharedDirector().replaceScene(Menu.scene());
 		            }
 		    });
        		}else  {MainActivity.app.runOnUiThread(new Runnable(){
		            @Override
		            public void run(){    
		            	
		            	CCDirector.sharedDirector().replaceScene(Menu2.scene());
		            }
		    });}
        		
        	}else {
        	CCSprite menu_icon=CCSprite.sprite("small_win.png");
			
			menu_icon.setScaleX((screenSize.width*4/5) / menu_icon.getTexture().getWidth());
			menu_icon.setScaleY(TILE_SQUARE_SIZE_BORDER*10/3/ menu_icon.getTexture().getHeight());
			CCNode mennu_Node=CCNode.node();
		
			mennu_Node.setTag(NEXTMISSIOIN_LABEL_TAG ); 
			mennu_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f,TILE_SQUARE_SIZE_BORDER*5f/3f+TILE_SQUARE_SIZE_BORDER));
			mennu_Node.addChild(menu_icon,-1,1);
			addChild(mennu_Node,300);
			
			
			scale_yn=TILE_SQUARE_SIZE_BORDER*5.f/3;
			CCSprite yes_icon=CCSprite.sprite("small_back.png");
			
			yes_icon.setScaleX(scale_yn/ yes_icon.getTexture().getWidth());
			yes_icon.setScaleY(scale_yn/ yes_icon.getTexture().getHeight());
			CCNode yes_Node=CCNode.node();
		
			yes_Node.setTag(NEXT_LABEL_TAG); 
			yes_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f,TILE_SQUARE_SIZE_BORDER*5f/3f+TILE_SQUARE_SIZE_BORDER*2f/3f));
			yes_Node.addChild(yes_icon,-1,1);
			addChild(yes_Node,300);
			
			
			// With LEVEL back at 1, releasing the NEXT button in ccTouchesEnded takes the LEVEL <=
			// 15 branch.
			LEVEL=1;
        		
        		
        		
        	}
			
            super.onPostExecute(result);
           
            touch_Id=3;
        }

        @Override
        protected Void doInBackground(Void... params) {
           
                try {
					// Delay on the background thread before the menu opens or the final panel is
					// shown.
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

           
            return null;
        }
    }.execute();
	
	
	
}
	
	
	/**
	 * Replaces this scene with the sliding menu built for MainActivity.app; called when the
	 * final-win NEXT button is released.
	 */
	public void menuCallback(Object sender) throws IOException {		
		CCDirector.sharedDirector().replaceScene(SlidingMenuLayer.scene(MainActivity.app));		
	}
	/**
	 * The back key pauses the round: keys and the timer stop, touch_Id becomes 1, and a warning
	 * panel with accept and reject buttons appears. The touch handlers then either finish the
	 * activity or remove the panel and resume. Other keys go to the superclass.
	 */
	@Override
	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		boolean keyEventHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:			
			
			setIsKeyEnabled(false);
			unschedule("updateTimeLabel");
			
				// State 1 sends touches to the exit dialog, whose buttons are found by
				// YES_LABEL_TAG and NO_LABEL_TAG.
				touch_Id=1;
				
				
				
					CCSprite menu_icon=CCSprite.sprite("small_warning.png");
					menu_icon.setScaleX((screenSize.width*4f/5f)/menu_icon.getTexture().getWidth());
					menu_icon.setScaleY(TILE_SQUARE_SIZE_BORDER*10f/3f/menu_icon.getTexture().getHeight());
					CCNode mennu_Node=CCNode.node();		
					mennu_Node.setTag(MENU_LABEL_TAG); 
					mennu_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f,screenSize.height/2f+TILE_SQUARE_SIZE_BORDER));
					mennu_Node.addChild(menu_icon,-1,1);
					addChild(mennu_Node,300);
					
					
					
					scale_yn=TILE_SQUARE_SIZE_BORDER*5.0f/3.0f;
				    CCSprite yes_icon=CCSprite.sprite("small_accept.png");
					
					yes_icon.setScaleX(scale_yn/ yes_icon.getTexture().getWidth());
					yes_icon.setScaleY(scale_yn/ yes_icon.getTexture().getHeight());
					CCNode yes_Node=CCNode.node();
				
					yes_Node.setTag(YES_LABEL_TAG); 
					// The buttons sit one bar either side of centre, leaving a third of a bar
					// between their 5/3-bar hit squares.
					yes_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f-TILE_SQUARE_SIZE_BORDER,screenSize.height/2f-TILE_SQUARE_SIZE_BORDER/2f));
					yes_Node.addChild(yes_icon,-1,1);
					addChild(yes_Node,300);
					CCSprite no_icon=CCSprite.sprite("small_x_btn.png");
					
					no_icon.setScaleX(scale_yn/ no_icon.getTexture().getWidth());
					no_icon.setScaleY(scale_yn/ no_icon.getTexture().getHeight());
					CCNode no_Node=CCNode.node();
				
					no_Node.setTag(NO_LABEL_TAG); 
					no_Node.setPosition(CGPoint.ccp(screenSize.width/2.0f+TILE_SQUARE_SIZE_BORDER,screenSize.height/2f-TILE_SQUARE_SIZE_BORDER/2f));
					no_Node.addChild(no_icon,-1,1);
					addChild(no_Node,300);
				
				
			keyEventHandled = true;

			break;
		default:
			keyEventHandled = super.ccKeyDown(keyCode, event);
		}
		return keyEventHandled;
	}
}
