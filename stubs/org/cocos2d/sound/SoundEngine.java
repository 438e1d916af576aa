/* A plain stand-in for cocos2d-android's SoundEngine: plays raw resources through a SoundPool. */
package org.cocos2d.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each resource once into a four-stream SoundPool; plays unlooped, full volume.
 */
public class SoundEngine {
	private static final SoundEngine engine = new SoundEngine();
	private SoundPool pool;
	private final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();

	public static SoundEngine sharedEngine() {
		return engine;
	}

	public void playEffect(Context context, int resId) {
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(4).build();
		}
		Integer sound = sounds.get(resId);
		if (sound == null) {
			sound = pool.load(context, resId, 1);
			sounds.put(resId, sound);
		}
		pool.play(sound, 1, 1, 0, 0, 1);
	}
}
