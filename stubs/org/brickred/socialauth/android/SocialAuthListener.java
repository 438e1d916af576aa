/* A plain stand-in for SocialAuth Android's SocialAuthListener: the answer to a request. */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}
