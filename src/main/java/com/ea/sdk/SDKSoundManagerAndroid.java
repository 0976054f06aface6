/*
 * Plays sounds with Android's MediaPlayer, using Android resource ids as sound ids. The base class
 * caches one player per id and calls the hooks overridden here. startSound either loops forever or
 * sets a count of remaining plays, and onCompletion restarts the player until that count runs out.
 * currentSoundId tracks the started player. Volume goes to the system music stream, and vibration
 * goes to the Vibrator service only while the VIBRATE permission is granted.
 */
package com.ea.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class SDKSoundManagerAndroid extends SDKSoundManager implements MediaPlayer.OnCompletionListener {

	private AudioManager audioManager;
	private int remainingLoops;
	private Vibrator vibrator;

	SDKSoundManagerAndroid() {
		super();
	}

	@Override
	protected Object createPlayer(int id) {
		// MediaPlayer.create returns null when the resource cannot be opened; the null is still
		// returned and cached by loadSound.
		MediaPlayer mp = MediaPlayer.create(SDKUtils.activity, id);
		if(mp==null && SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage("SDKSound::createPlayer::MediaPlayer.create returned null for resId: " + id, SDKDebug.DEBUG_ERROR);
		}
		if (mp != null) {
			mp.setOnCompletionListener(this);
		}
		return mp;
	}

	@Override
	protected boolean isPlaying() {
		// Only the current sound is checked; -1 means none has been started.
		return currentSoundId == -1 ? false : ((MediaPlayer) getPlayer(currentSoundId)).isPlaying();
	}

	@Override
	public boolean isVibrationSupported() {
		 // Decided by the granted VIBRATE permission instead of the base class's constant.
		 return SDKUtils.activity.checkCallingOrSelfPermission("android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED;
	}

	public void onCompletion(MediaPlayer mp) {
		// With loopCount 3, completions drop remainingLoops to 2 and 1 (restarting each time) and
		// then 0, giving three plays in all.
		if (this.loopCount != LOOP_FOREVER) {
			remainingLoops--;
			if (remainingLoops > 0) {
				mp.seekTo(0);
				mp.start();
			} 
		}
	}

	@Override
	public void setLoader(ResourceLoader loader) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils
					.logMessage(
							"SDKSound::setLoader::ResourceLoader not yet supported on Android;"
									+ "+ you should use SDKSoundManager with resource ids taken from R.java (Android resource ids)", SDKDebug.DEBUG_ERROR);
		}
	}

	@Override
	public void setSoundVolume(int volume) {
		if (audioManager == null) {
			audioManager = (AudioManager) SDKUtils.activity.getSystemService(Context.AUDIO_SERVICE);
		}
		// Rescales the percentage to the stream's range, e.g. 50% of a maximum of 15 gives 7, and
		// sets the system-wide music volume with no UI flags.
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.volume = (max * volume) / 100;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, 0);
	}

	@Override
	protected void startSound(int id) {
		MediaPlayer player = (MediaPlayer) getPlayer(id);
		if (player != null) {
			if (loopCount == LOOP_FOREVER) {
				player.setLooping(true);
			} else {
				player.setLooping(false);
				remainingLoops = loopCount;
			}
			player.start();
			currentSoundId = id;
		}
	}

	@Override
	protected void stopSoundInternal(int id) {
		// Pausing and seeking to 0 rewinds the cached player so the next start plays from the
		// beginning.
		if (isPlaying()) {
			MediaPlayer player = (MediaPlayer) getPlayer(id);
			if (player != null) {
				player.pause();
				player.seekTo(0);
				currentSoundId = -1;
			}
		}
	}

	@Override
	public void vibrate(int duration) {
		if (this.isVibrationSupported()) {
			if (vibrator == null) {
				vibrator = (Vibrator) SDKUtils.activity.getSystemService(Context.VIBRATOR_SERVICE);
			}
			// A duration of 0 cancels any vibration in progress.
			if (duration == 0) {
				vibrator.cancel();
			} else {
				vibrator.vibrate(duration);
			}
		}
	}
}
