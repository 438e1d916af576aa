/*
 * MainActivity implements this, and its handler opens the all-leaderboards screen.
 */
package com.norratro.sm;

/**
 * What the menus ask of the Google Play games services side of the game.
 */
public interface GgpsListener {
	void onShowLeaderboardsRequested();
}
