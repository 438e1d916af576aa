/*
 * Tests the main menu's sharing and rank buttons and ShareTwitter itself, reading what was posted
 * from SocialAuthAdapter.posts. Those lists are static and never cleared, so they keep posts from
 * earlier tests. The checks therefore look at the last post, or count up from a number taken
 * first.
 */
package com.norratro.sm;

import static com.norratro.sm.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.games.GamesClient;

import static org.brickred.socialauth.android.SocialAuthAdapter.posts;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	@Test
	public void twitterShowsDialogAndPostsEditedText() throws Exception {
		start(0);
		tapButton(TWITTER);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Twitter", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
		EditText edit = dialog.findViewById(R.id.editTxt);
		// The dialog opens with abce as its text, and the edited text, not the default, is what
		// gets posted.
		assertEquals("abce", edit.getText().toString());
		edit.setText("Level 3 done");
		dialog.findViewById(R.id.update).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Level 3 done", last(posts(Provider.TWITTER)));
	}

	@Test
	public void shareDirectPostsEachMessageWithoutDialog() throws Exception {
		ShareTwitter twitter = new ShareTwitter(start(0));
		twitter.shareDirect("straight out");
		// Robolectric clears the latest dialog between tests, so null here shows that shareDirect
		// opened none.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("straight out", last(posts(Provider.TWITTER)));
		twitter.shareDirect("once more");
		assertEquals("once more", last(posts(Provider.TWITTER)));
		// share, unlike shareDirect, opens the dialog filled with the given message.
		twitter.share("with a dialog");
		EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.editTxt);
		assertEquals("with a dialog", edit.getText().toString());
	}

	@Test
	public void facebookPostsMessage() throws Exception {
		// Counted first, so that one tap can be shown to add exactly one post.
		int before = posts(Provider.FACEBOOK).size();
		start(0);
		tapButton(FACEBOOK);
		// A single tap signs in and posts abce once.
		assertEquals(before + 1, posts(Provider.FACEBOOK).size());
		assertEquals("abce", last(posts(Provider.FACEBOOK)));
		// Just right of the button, outside its sprite.
		CGPoint corner = layer().getChildByTag(FACEBOOK).getPosition();
		// A tap at this point must add no post.
		tap(corner.x + CCDirector.sharedDirector().winSize().width / 5 + 8, corner.y + 8);
		assertEquals(before + 1, posts(Provider.FACEBOOK).size());
	}

	@Test
	public void rankShowsLeaderboards() throws Exception {
		MainActivity activity = start(0);
		tapButton(RANK);
		// RANK starts the Intent from getAllLeaderboardsIntent, identified by its action.
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	private static String last(List<String> posts) {
		// Returns the newest post; an empty list throws IndexOutOfBoundsException.
		return posts.get(posts.size() - 1);
	}
}
