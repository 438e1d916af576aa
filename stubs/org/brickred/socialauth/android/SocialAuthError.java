/* A plain stand-in for SocialAuth Android's SocialAuthError. */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
