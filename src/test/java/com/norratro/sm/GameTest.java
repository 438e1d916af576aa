/*
 * Robolectric tests that drive the whole game through Player as a user would: launching with a
 * saved best level, tapping menu buttons, sliding tiles, pressing keys and letting the main
 * looper's clock run. Each test checks the visible result through node tags, sprite textures, the
 * timer label, played sounds, saved preferences and started intents. Static state such as
 * ImageGameLayer.LEVEL and Menu.choosen is set directly by some tests before they start.
 */
package com.norratro.sm;

import static com.norratro.sm.Player.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Test
	public void startOpensMainMenu() throws Exception {
		assertNull(start(0).getActionBar());
		SlidingMenuLayer menu = layer();
		String[] images = { "small_play.png", "small_rank.png", "small_face_button.png", "small_twit_button.png" };
		int[] tags = { PLAY, RANK, FACEBOOK, TWITTER };
		for (int i = 0; i < tags.length; i++) {
			assertTrue(images[i], shows(menu.getChildByTag(tags[i]), images[i]));
		}
	}

	@Test
	public void playOpensMenuUnderBestFifteenElseMenu2() throws Exception {
		start(0);
		tapButton(PLAY);
		Menu menu = layer();
		// Level buttons are tagged 910 plus the level; with a best of 0 only level 1 shows an open
		// image, and levels 2 to 14 show lock images.
		assertTrue(shows(menu.getChildByTag(911).getChildByTag(1), "small_open_1.png"));
		for (int level = 2; level <= 14; level++) {
			assertTrue(shows(menu.getChildByTag(910 + level).getChildByTag(1), "small_lock_" + level + ".png"));
		}
		// A best of 15 makes PLAY open Menu2 instead of Menu.
		start(15);
		tapButton(PLAY);
		assertTrue(layer() instanceof Menu2);
	}

	@Test
	public void menuStartsOpenLevelsIgnoresLockedAndGoesForward() throws Exception {
		start(2);
		tapButton(PLAY);
		Menu menu = layer();
		// With a best of 2, tag 914 is level 4, which is locked, so the same Menu stays running;
		// tag 6666 then pages forward.
		tap(menu.getChildByTag(914));
		assertSame(menu, layer());
		tap(menu.getChildByTag(6666));
		assertTrue(layer() instanceof Menu2);

		// Level 2 is a 3x3 grid with two minutes, so after one second the label reads 01:59; level
		// 10 below is 5x5 with ten minutes.
		ImageGameLayer game = play(2, 2);
		assertEquals(2, ImageGameLayer.LEVEL);
		assertEquals(9, layout(game).length);
		idle(1000);
		assertEquals("01:59", timer(game));
		game = play(9, 10);
		assertEquals(25, layout(game).length);
		idle(1000);
		assertEquals("09:59", timer(game));
	}

	@Test
	public void menu2StartsItsLevelsIgnoresLockedAndGoesBack() throws Exception {
		start(16);
		tapButton(PLAY);
		Menu2 page = layer();
		// With a best of 16, tag 928 (level 18) stays locked while 927 starts level 17, a 3x3 grid
		// with 50 seconds.
		tap(page.getChildByTag(928));
		assertSame(page, layer());
		tap(page.getChildByTag(927));
		ImageGameLayer game = layer();
		assertEquals(17, ImageGameLayer.LEVEL);
		assertEquals(9, layout(game).length);
		idle(1000);
		assertEquals("00:49", timer(game));

		start(16);
		tapButton(PLAY);
		// Tag 7777 pages back from Menu2 to Menu.
		tap(layer().getChildByTag(7777));
		assertTrue(layer() instanceof Menu);
	}

	@Test
	public void menu2LevelOpensAfterMenuLevelWasPlayed() throws Exception {
		// Menu.choosen is static; set to 14 with a best of 14, it lets Menu2 start level 15 from
		// tag 925.
		Menu.choosen = 14;
		start(14);
		tapButton(PLAY);
		tap(layer().getChildByTag(6666));
		tap(layer().getChildByTag(925));
		assertEquals(15, ImageGameLayer.LEVEL);
		assertEquals(9, layout(layer()).length);
	}

	@Test
	public void puzzleSlidesRowsCountsDownAndShowsPicture() throws Exception {
		ImageGameLayer game = play(0, 1);
		idle(1000);
		assertEquals("02:59", timer(game));

		int[] cells = layout(game), want = cells.clone();
		int empty = indexOf(cells, 0);
		// far is the row end opposite the empty cell, and step points from the empty cell toward
		// it. E.g. empty at 5: row 3, far 0, step -1, so want[5]=want[4], want[4]=want[3],
		// want[3]=0, and both tiles shift right.
		int row = empty / 3 * 3, far = empty % 3 == 0 ? 2 : 0, step = far > empty % 3 ? 1 : -1;
		for (int c = empty % 3; c != far; c += step) {
			want[row + c] = want[row + c + step];
		}
		want[row + far] = 0;
		// Tapping the tile at the far end of the empty cell's row must slide every tile between
		// them by one cell and play the tap sound.
		tap(game.getChildByTag(23).getChildByTag(cells[row + far]));
		// The 310 ms idle lets the tiles' move actions end before the layout is read.
		idle(310);
		assertArrayEquals(want, layout(game));
		assertTrue(played(R.raw.tileclick));

		// aside lies in the next row (the bottom wraps to the top) and in column (far+1)%3, so it
		// shares neither row nor column with the empty cell, now at row+far; tapping it must
		// change nothing.
		int aside = (row + 3) % 9 + (far + 1) % 3;
		tap(game.getChildByTag(23).getChildByTag(want[aside]));
		idle(310);
		assertArrayEquals(want, layout(game));

		CCNode info = game.getChildByTag(11);
		// Holding a touch on the info node (tag 11) shows picture node 24, and lifting the touch
		// removes it again.
		touch(MotionEvent.ACTION_DOWN, info.getPosition().x, info.getPosition().y);
		assertNotNull(game.getChildByTag(24));
		touch(MotionEvent.ACTION_UP, info.getPosition().x, info.getPosition().y);
		assertNull(game.getChildByTag(24));
	}

	@Test
	public void winScoresSavesBestShowsPictureThenLevelSelect() throws Exception {
		ImageGameLayer game = play(0, 1);
		solve(game);
		// Winning level 1 from a best of 0 saves 1 and advances LEVEL to 2.
		assertEquals(1, MainActivity.pref.getInt("your_int_key", 0));
		assertEquals(2, ImageGameLayer.LEVEL);
		assertNotNull(game.getChildByTag(24));
		assertTrue(played(R.raw.cheer));
		String left = timer(game);
		// A finger held on the picture is lifted on level select.
		touch(MotionEvent.ACTION_DOWN, 1, 1);
		waitFor(() -> layer() instanceof Menu);
		touch(MotionEvent.ACTION_UP, 1, 1);
		Menu menu = layer();
		// After the win, level 1's button shows another image and level 2 is open.
		assertTrue(shows(menu.getChildByTag(911).getChildByTag(1), "small_open_1_3.png"));
		assertTrue(shows(menu.getChildByTag(912).getChildByTag(1), "small_open_2.png"));

		MainActivity.app.onShowLeaderboardsRequested();
		Intent board = Shadows.shadowOf(MainActivity.app).getNextStartedActivity();
		// The score is the remaining time in milliseconds: a label of 02:41 gives (2*60+41)*1000 =
		// 161000, kept as the best under level_1.
		assertEquals((Integer.parseInt(left.substring(0, 2)) * 60 + Integer.parseInt(left.substring(3))) * 1000L,
				board.getLongExtra("level_1", -1));
	}

	@Test
	public void lastLevelWonShowsFinalPanelWhoseBackOpensMainMenu() throws Exception {
		start(27);
		ImageGameLayer.LEVEL = 28;
		ImageGameLayer game = new ImageGameLayer(3, 3, 100, MainActivity.app);
		CCScene scene = CCScene.node();
		scene.addChild(game);
		CCDirector.sharedDirector().replaceScene(scene);
		idle(0);
		solve(game);
		waitFor(() -> game.getChildByTag(39) != null);
		// Winning level 28 from a best of 27 saves 28; tag 40 on final panel 39 returns to the
		// main menu.
		assertEquals(28, MainActivity.pref.getInt("your_int_key", 0));
		tap(game.getChildByTag(40));
		assertTrue(layer() instanceof SlidingMenuLayer);
	}

	@Test
	public void timeOutShowsFailPanelWithAgainAndBack() throws Exception {
		ImageGameLayer game = play(4, 5);
		// Twenty idle seconds outlast level 5's time, which must play the fail sound and then show
		// fail panel 36.
		idle(20000);
		assertTrue(played(R.raw.failtrombone));
		waitFor(() -> game.getChildByTag(36) != null);
		// Tag 37 restarts level 5 as a new layer; tag 38 on that layer's own fail panel goes back
		// to Menu.
		tap(game.getChildByTag(37));
		ImageGameLayer again = layer();
		assertNotSame(game, again);
		assertEquals(5, ImageGameLayer.LEVEL);
		idle(20000);
		waitFor(() -> again.getChildByTag(36) != null);
		tap(again.getChildByTag(38));
		assertTrue(layer() instanceof Menu);
	}

	@Test
	public void backKeyInPuzzleWarnsNoResumesYesCloses() throws Exception {
		ImageGameLayer game = play(0, 1);
		// Back is reported handled and opens dialog 35; while it is up, the label reads 00:00 even
		// after 3 s.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertNotNull(game.getChildByTag(35));
		idle(3000);
		assertEquals("00:00", timer(game));
		// Tag 34 closes the dialog, and one second later the label reads 02:59, so the paused
		// seconds were not counted; tag 33 then finishes the activity.
		tap(game.getChildByTag(34));
		assertNull(game.getChildByTag(35));
		idle(1000);
		assertEquals("02:59", timer(game));
		assertFalse(MainActivity.app.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		tap(game.getChildByTag(33));
		assertTrue(MainActivity.app.isFinishing());
	}

	@Test
	public void backKeyOnMenusClosesAppOtherKeysDoNot() throws Exception {
		// The three pages: the main menu with a best of 0, Menu with 0 after PLAY, and Menu2 with
		// 15 after PLAY.
		int[] best = { 0, 0, 15 };
		for (int page = 0; page < 3; page++) {
			start(best[page]);
			if (page > 0) {
				tapButton(PLAY);
			}
			// A key other than back must not finish the activity; back must be reported handled
			// and must finish it.
			key(KeyEvent.KEYCODE_VOLUME_UP);
			assertFalse(MainActivity.app.isFinishing());
			assertTrue(key(KeyEvent.KEYCODE_BACK));
			assertTrue(MainActivity.app.isFinishing());
		}
	}

	@Test
	public void shuffleKeepsOnlySolvableOrdersOnOddAndEvenGrids() throws Exception {
		start(0);
		for (int level : new int[] { 1, 6 }) {
			Menu.choosen = level;
			for (int round = 0; round < 20; round++) {
				// Menu.choosen picks the level that ImageGameLayer.scene builds, so each of the 20
				// rounds per level reads a newly shuffled layout.
				int[] cells = layout((ImageGameLayer) ImageGameLayer.scene(MainActivity.app).getChildren().get(0));
				int width = (int) Math.sqrt(cells.length), inversions = 0;
				for (int i = 0; i < cells.length; i++) {
					for (int j = i + 1; j < cells.length; j++) {
						// An inversion is a pair in reading order whose earlier tile is larger;
						// the empty cell (0) never takes part.
						inversions += cells[i] > cells[j] && cells[j] != 0 ? 1 : 0;
					}
				}
				// Odd widths: an even count. Even widths: the count plus the empty cell's row is odd.
				int blankRow = width % 2 == 0 ? indexOf(cells, 0) / width : 1;
				// For odd widths blankRow is fixed at 1, so the count must be even; the solved
				// order 1..8 then 0 has 0. For an even width w, the solved order gives 0 + (w -
				// 1), which is odd.
				assertEquals(1, (inversions + blankRow) % 2);
			}
		}
	}

	@Test
	public void winCheckNeedsEveryTileInItsOwnCell() throws Exception {
		ImageGameLayer game = play(0, 1);
		CCNode tiles = game.getChildByTag(23);
		Float[][] grid = grid(game);
		for (int k = 1; k < 9; k++) {
			// Tile k goes to column (k-1)%3 and row (k-1)/3, e.g. tile 5 to the middle cell,
			// leaving the bottom-right cell empty.
			tiles.getChildByTag(k).setPosition(grid[0][(k - 1) % 3], grid[1][(k - 1) / 3]);
		}
		assertTrue(game.checkCorrect());
		// Tile 8 in the empty bottom-right cell, and tiles 7 and 8 swapped, must both fail the
		// check.
		tiles.getChildByTag(8).setPosition(grid[0][2], grid[1][2]);
		assertFalse(game.checkCorrect());
		tiles.getChildByTag(8).setPosition(grid[0][0], grid[1][2]);
		tiles.getChildByTag(7).setPosition(grid[0][1], grid[1][2]);
		assertFalse(game.checkCorrect());
	}

	/**
	 * Returns the first index holding value; if value is absent, the loop runs past the end and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	static int indexOf(int[] cells, int value) {
		int i = 0;
		while (cells[i] != value) {
			i++;
		}
		return i;
	}
}
