/*
 * A plain stand-in for SocialAuth Android's SocialAuthAdapter, a sign-in and sharing service that
 * is out of reach here: sign-in succeeds at once, and each status is posted to a list kept for its
 * provider in memory.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocialAuthAdapter {
	public enum Provider {
		TWITTER, FACEBOOK
	}

	private static final Map<Provider, List<String>> posts = new EnumMap<Provider, List<String>>(Provider.class);
	private final DialogListener listener;
	private Provider provider;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context context, Provider provider) {
		this.provider = provider;
		// Here sign-in completes at once, unlike SocialAuth, which signs in through the provider's
		// web dialog.
		listener.onComplete(new Bundle());
	}

	/** Posts the status under the provider signed in to, and answers with HTTP status 200. */
	public void updateStatus(String status, SocialAuthListener<Integer> listener, boolean shareAll) {
		posts(provider).add(status);
		listener.onExecute(provider.toString(), 200);
	}

	/** The statuses posted under a provider, oldest first. */
	public static List<String> posts(Provider provider) {
		if (!posts.containsKey(provider)) {
			posts.put(provider, new ArrayList<String>());
		}
		return posts.get(provider);
	}
}
