/*
 * Boots the game and serves its menus. onCreate first publishes the activity, its private
 * preferences and an editor through static fields. It then hands a GL surface view to the cocos2d
 * director and runs the sliding main menu scene, so the statics exist before any layer is built.
 * Layers call back through the static app to share on Twitter or Facebook, and to submit or show
 * leaderboard scores held by one GamesClient.
 */
package com.norratro.sm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

import com.google.android.gms.games.GamesClient;

/**
 * Starts the engine on the main menu and serves the layers: the saved best level, sharing, and the
 * leaderboards.
 */
public class MainActivity extends Activity implements GgpsListener {
	public static MainActivity app;
	public static SharedPreferences pref;
	public static SharedPreferences.Editor editor;

	private ShareTwitter twitter;
	private SocialAuthAdapter facebook;
	private final GamesClient games = new GamesClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = this;
		// Holds the best level reached under your_int_key; winning level 1 from a best of 0 leaves
		// 1 here.
		pref = getPreferences(MODE_PRIVATE);
		editor = pref.edit();
		twitter = new ShareTwitter(this);

		CCGLSurfaceView view = new CCGLSurfaceView(this);
		setContentView(view);
		CCDirector.sharedDirector().attachInView(view);
		try {
			CCDirector.sharedDirector().runWithScene(SlidingMenuLayer.scene(this));
		} catch (IOException e) {
			// The IOException from building the menu scene is rethrown unchecked, since onCreate
			// cannot declare it.
			throw new RuntimeException(e);
		}
	}

	public void shareTwitter(String msg) {
		twitter.share(msg);
	}

	/** Signs in to Facebook and posts msg, as ShareTwitter's direct listener does for Twitter. */
	public void shareFacebook(final String msg) {
		facebook = new SocialAuthAdapter(new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// The status goes out only after sign-in completes; its result and every error,
				// cancel or back are ignored.
				facebook.updateStatus(msg, new SocialAuthListener<Integer>() {
					@Override
					public void onExecute(String provider, Integer status) {
					}

					@Override
					public void onError(SocialAuthError e) {
					}
				}, false);
			}

			@Override
			public void onError(SocialAuthError e) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onBack() {
			}
		});
		facebook.authorize(this, SocialAuthAdapter.Provider.FACEBOOK);
	}

	/** Submits the score to the leaderboard of that level, 1 to 28. */
	public void onUpdateLeaderboard(int score, int level) {
		// Level is one-based: level 1 reads entry 0 of R.array.leaderboards, and a level of 0 or
		// one past the array's end throws ArrayIndexOutOfBoundsException.
		games.submitScore(getResources().getStringArray(R.array.leaderboards)[level - 1], score);
	}

	@Override
	public void onShowLeaderboardsRequested() {
		startActivityForResult(games.getAllLeaderboardsIntent(), 0);
	}
}
