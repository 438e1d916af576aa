/*
 * A plain stand-in for cocos2d-android's CCDirector: it holds the running scene, the window size
 * and the activity, and runs the nodes' timers and actions on the main looper. Nothing is drawn.
 */
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static CCDirector director;
	Handler handler;
	private Activity activity;
	private CGSize winSize;
	private CCScene runningScene;

	public static CCDirector sharedDirector() {
		if (director == null) {
			director = new CCDirector();
		}
		return director;
	}

	/** The view fills the screen, so the window has the display's size. */
	public void attachInView(View view) {
		activity = (Activity) view.getContext();
		// Timers and actions run on the main looper here, whereas cocos2d runs them on its GL
		// render thread.
		handler = new Handler(Looper.getMainLooper());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		winSize = CGSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize winSize() {
		return winSize;
	}

	/** Turns Android's y-down view point into the y-up node space. */
	public CGPoint convertToGL(CGPoint point) {
		return CGPoint.ccp(point.x, winSize.height - point.y);
	}

	public void runWithScene(CCScene scene) {
		runningScene = scene;
	}

	/**
	 * The scene changes at once here, while cocos2d switches to the new scene on the next drawn
	 * frame.
	 */
	public void replaceScene(CCScene scene) {
		runningScene = scene;
	}

	/** Nothing pushes a scene, so popping the only one leaves none running, as in the engine. */
	public void popScene() {
		runningScene = null;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/** The running scene's layers, copied, since a layer may replace the scene while handling. */
	public List<CCLayer> layers() {
		List<CCLayer> layers = new ArrayList<CCLayer>();
		if (runningScene != null) {
			for (CCNode child : runningScene.getChildren()) {
				if (child instanceof CCLayer) {
					layers.add((CCLayer) child);
				}
			}
		}
		return layers;
	}
}
