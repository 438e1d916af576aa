/*
 * Helpers that play the game as a user does. Each start builds a fresh Robolectric activity,
 * touches and keys are sent to the activity's view, and the paused main looper is advanced so that
 * the engine's timers and actions run. Touch points are given in node space, with y up, and are
 * flipped for the view. Readers turn the running scene back into data: the current layer, the
 * timer label, the puzzle layout as an int array, and which sounds played. solve combines these to
 * find and tap a shortest solution of a 3x3 puzzle.
 */
package com.norratro.sm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;

/** Plays the game the way a user does: taps on the engine's view, keys, and time passing. */
class Player {
	/**
	 * Node tags of the main menu buttons, for tapButton.
	 */
	static final int PLAY = 301, RANK = 333, FACEBOOK = 334, TWITTER = 335;

	/** Starts the game with a saved best level. */
	static MainActivity start(int best) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The best level is written after setup has run onCreate, through the editor that onCreate
		// just stored.
		MainActivity.editor.putInt("your_int_key", best).commit();
		// Sounds from earlier starts are cleared so that played sees only new ones; the clear is
		// skipped when the pool is null.
		SoundPool pool = pool();
		if (pool != null) {
			shadowOf(pool).clearPlayed();
		}
		return activity;
	}

	/** Starts the game and opens a level from level select. */
	static ImageGameLayer play(int best, int level) throws Exception {
		start(best);
		tapButton(PLAY);
		// Level buttons are tagged 910 plus the level.
		tap(layer().getChildByTag(910 + level));
		return layer();
	}

	@SuppressWarnings("unchecked")
	static <T extends CCNode> T layer() {
		// The layer is the running scene's first child; the cast to T is unchecked, so a wrong
		// type fails where the caller assigns it.
		return (T) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	static void touch(int action, float x, float y) {
		// The view's y grows downward, so y is flipped against the window height: with a height of
		// 800, node y 100 becomes view y 700.
		float h = CCDirector.sharedDirector().winSize().height;
		long now = SystemClock.uptimeMillis();
		((ViewGroup) MainActivity.app.findViewById(android.R.id.content)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, h - y, 0));
		// Runs whatever the touch posted to the main looper before returning.
		idle(0);
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static void tap(CCNode node) {
		tap(node.getPosition().x, node.getPosition().y);
	}

	/** Main menu buttons are placed by their lower-left corner. */
	static void tapButton(int tag) {
		CGPoint corner = ((SlidingMenuLayer) layer()).getChildByTag(tag).getPosition();
		// Taps 32 right and 20 up from that corner, inside the button.
		tap(corner.x + 32, corner.y + 20);
	}

	static boolean key(int keyCode) {
		// Only a key-down is sent; the result is whether the activity handled it.
		return MainActivity.app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	static void idle(long millis) {
		// Advances the looper's clock, running in order every timer and action posted for that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits in real time for the game's background pauses. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 100 ms, about ten seconds, before the condition is asserted.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle(0);
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean shows(CCNode sprite, String image) {
		// Compares texture identity, since the cache hands back the texture already loaded for
		// that image name.
		return ((CCSprite) sprite).getTexture() == CCTextureCache.sharedTextureCache().addImage(image);
	}

	static String timer(ImageGameLayer game) {
		return ((CCBitmapFontAtlas) game.getChildByTag(21)).getString();
	}

	static SoundPool pool() throws Exception {
		// SoundEngine keeps its SoundPool in a private field, which is read here by reflection.
		Field pool = SoundEngine.class.getDeclaredField("pool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(SoundEngine.sharedEngine());
	}

	static boolean played(int resId) throws Exception {
		return shadowOf(pool()).wasResourcePlayed(resId);
	}

	/** The x of each column from the left, and the y of each row from the top. */
	static Float[][] grid(ImageGameLayer game) {
		// The TreeSets drop repeated coordinates and sort them; ys sorts descending because node y
		// grows upward, so the top row comes first.
		TreeSet<Float> xs = new TreeSet<Float>(), ys = new TreeSet<Float>(Collections.reverseOrder());
		for (CCNode tile : game.getChildByTag(23).getChildren()) {
			xs.add(tile.getPosition().x);
			ys.add(tile.getPosition().y);
		}
		return new Float[][] { xs.toArray(new Float[0]), ys.toArray(new Float[0]) };
	}

	/** The puzzle's cells in reading order, each holding its tile's number or 0 when empty. */
	static int[] layout(ImageGameLayer game) {
		CCNode tiles = game.getChildByTag(23);
		Float[][] grid = grid(game);
		// There is one cell more than there are tiles, for the empty one, and a cell that no tile
		// fills stays 0; 8 tiles give 9 cells.
		int[] cells = new int[tiles.getChildren().size() + 1];
		for (int k = 1; k < cells.length; k++) {
			CGPoint p = tiles.getChildByTag(k).getPosition();
			// The row is the tile's y rank from the top, and the column is its x rank, e.g. top
			// row, second column gives 0*3+1 = 1; a single empty cell never leaves a whole row or
			// column out of grid.
			cells[Arrays.asList(grid[1]).indexOf(p.y) * grid[0].length + Arrays.asList(grid[0]).indexOf(p.x)] = k;
		}
		return cells;
	}

	/** Solves a 3x3 puzzle by breadth-first search and taps its tiles in turn. */
	static void solve(ImageGameLayer game) {
		String goal = "123456780";
		Map<String, String> from = new HashMap<String, String>();
		Deque<String> queue = new ArrayDeque<String>();
		StringBuilder start = new StringBuilder();
		for (int cell : layout(game)) {
			start.append(cell);
		}
		from.put(start.toString(), null);
		queue.add(start.toString());
		// The search is breadth-first, so the first path to the goal is a shortest one; from maps
		// each state to the state it was reached from, with null for the start.
		while (!queue.isEmpty() && !from.containsKey(goal)) {
			String s = queue.poll();
			int e = s.indexOf('0');
			// Target cells for the empty one: up and down by 3, and left or right only when not at
			// that row edge; -1 marks a skipped move.
			for (int t : new int[] { e - 3, e + 3, e % 3 > 0 ? e - 1 : -1, e % 3 < 2 ? e + 1 : -1 }) {
				if (t >= 0 && t < 9) {
					char[] next = s.toCharArray();
					next[e] = next[t];
					next[t] = '0';
					String key = new String(next);
					if (!from.containsKey(key)) {
						from.put(key, s);
						queue.add(key);
					}
				}
			}
		}
		// The test fails here if the layout cannot reach the goal.
		assertTrue("solvable", from.containsKey(goal));
		LinkedList<Integer> taps = new LinkedList<Integer>();
		for (String s = goal; from.get(s) != null; s = from.get(s)) {
			// The tile that moved is the one the parent holds where the child's 0 is: from
			// 123456708 to 123456780 that is 8. addFirst puts the taps in play order.
			taps.addFirst(from.get(s).charAt(s.indexOf('0')) - '0');
		}
		for (int tile : taps) {
			tap(game.getChildByTag(23).getChildByTag(tile));
			// Each tap is followed by 310 ms, so the slide ends before the next tap.
			idle(310);
		}
	}
}
