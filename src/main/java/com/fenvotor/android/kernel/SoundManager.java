package com.fenvotor.android.kernel;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays short sounds by their index in the array last given to initSounds. A scene loads its set
 * when it loads and releases it when it unloads.
 */
public class SoundManager {

	static SoundManager instance;

	SoundPool soundPool;
	int[] soundIds;

	public static synchronized SoundManager getInstance()
	{
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/**
	 * Replaces the set before it: index i then plays resources[i].
	 */
	public synchronized void initSounds(Context context, int[] resources)
	{
		unloadSounds();
		soundPool = new SoundPool(resources.length, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[resources.length];
		for (int i=0; i<resources.length; i++)
			soundIds[i] = soundPool.load(context, resources[i], 1);
	}

	public synchronized void unloadSounds()
	{
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
		soundIds = null;
	}

	/**
	 * Does nothing while no set is loaded or the index is outside it.
	 */
	public static void playSound(int index)
	{
		SoundManager sm = getInstance();
		synchronized (sm)
		{
			if (sm.soundPool != null && index >= 0 && index < sm.soundIds.length)
				sm.soundPool.play(sm.soundIds[index], 1f, 1f, 1, 0, 1f);
		}
	}
}
