package com.gx_toy.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.SoundPool;

/** A short sound: a raw resource (trim clicks) or, without one, the camera shutter. */
public class Media {
	private SoundPool soundPool;
	private int soundId;
	private MediaActionSound shutter;

	/** The camera shutter sound. */
	public Media(Context context) {
		shutter = new MediaActionSound();
		shutter.load(MediaActionSound.SHUTTER_CLICK);
	}

	public Media(Context context, int resId) {
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(context, resId, 1);
	}

	public void Play() {
		if (shutter != null) {
			shutter.play(MediaActionSound.SHUTTER_CLICK);
		} else {
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
