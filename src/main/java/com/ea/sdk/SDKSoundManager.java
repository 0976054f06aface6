package com.ea.sdk;

import java.util.Vector;

/**
 * SDK API for playing sounds.
 */
public class SDKSoundManager {

	public static final int LOOP_FOREVER = -1;
	public static final int IGNORE_PLAYBACK = 1;
	public static final int IMMEDIATE_PLAYBACK = 0;

	private static int maxVolume = SDKAutoConstants.getMaxSoundVolume();
	/**
	 * Singleton is always the Android subclass, so the base hooks below only matter as overridable
	 * defaults.
	 */
	private static final SDKSoundManager instance = new SDKSoundManagerAndroid();

	protected int volume = maxVolume;
	protected int currentSoundId = -1;
	protected int loopCount = 1;

	private int playbackType = IMMEDIATE_PLAYBACK;
	private boolean soundEnabled = true;
	private Vector loadedSounds = new Vector();
	private ResourceLoader resourceLoader = null;

	protected SDKSoundManager() {
	}

	/**
	 * Each entry of loadedSounds is {Integer id, player}; returns the entry index or -1.
	 */
	private int indexOfSound(int id) {
		int size = loadedSounds.size();
		for (int i = 0; i < size; i++) {
			Object[] entry = (Object[]) loadedSounds.elementAt(i);
			if (((Integer) entry[0]).intValue() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets instance of a SDKSoundManager. The returned object is singleton
	 * 
	 * @return an instance of this class.
	 */
	public static final SDKSoundManager getManager() {
		return instance;
	}

	protected Object createPlayer(int id) {
		return null;
	}

	protected Object getPlayer(int id) {
		int index = indexOfSound(id);
		if (index == -1) {
			SDKUtils.logMessage("SDKSound Attempt to manipulate a sound which is not loaded - ID: " + id + ". The request will be ignored. Please load the sound before attempting to start/stop it.", SDKDebug.DEBUG_WARNING);
			return null;
		} else {
			Object[] entry = (Object[]) loadedSounds.elementAt(index);
			return entry[1];
		}
	}

	protected byte[] getResource(int id) {
		if (SDKConfig.getDebugEnabled() && resourceLoader == null) {
			SDKUtils.logMessage("SDKSound:getResource:No loader set. "
					+ "***** Don't forget to do setLoader() first! *****", SDKDebug.DEBUG_ERROR);
		}
		// With no loader set this throws NullPointerException; the debug log above is the only
		// warning.
		return resourceLoader.loadResource(id);
	}

	/**
	 * Get the sound volume in percentage.
	 * 
	 * @return an integer between 0-100 that represents the percentage of
	 *         volume.
	 */
	public int getSoundVolume() {
		// Converts the stored device-scale volume back to 0-100; integer division rounds down.
		return (volume * 100) / maxVolume;
	}

	/**
	 * Check if a sound is playing.
	 *
	 * @return true if a sound is currently playing, else false.
	 */
	protected boolean isPlaying() {
		return false;
	}

	/**
	 * Returns the current status of the sound.
	 * 
	 * @return true if the status is enabled, else false.
	 */
	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * Checks if the running device supports vibration
	 * 
	 * @return return true if the vibration is supported, else false.
	 */
	public boolean isVibrationSupported() {
		return SDKAutoConstants.getSupportsVibration();
	}

	/**
	 * Loads a sound into the memory.
	 * 
	 * @param id
	 *            is the identification value for the file.
	 */
	public void loadSound(int id) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage("SDKSound Loading the sound with the resource Id :" + id, SDKDebug.DEBUG_INFO);
		}

		int index = indexOfSound(id);
		if (index != -1) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage("SDKSound Sound ID :" + id + "is already loaded(the request is ignored)", SDKDebug.DEBUG_INFO);
			}
			return;
		}

		// Also skips reloading the sound currently playing even if it fell out of the cache.
		if (currentSoundId == id) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage("SDKSound Sound ID :" + id + "is already loaded(the request is ignored)", SDKDebug.DEBUG_INFO);
			}
			return;
		}

		// createPlayer may return null; the entry is still stored, and later start/stop calls skip
		// it.
		Object[] entry = new Object[] {
				new Integer(id),
				createPlayer(id)
		};
		// Acts as a fixed-size cache: when full, the oldest loaded sound is dropped to make room.
		if (loadedSounds.size() == SDKConfig.getMaxPlayers()) {
			loadedSounds.removeElementAt(0);
		}
		loadedSounds.addElement(entry);
	}

	/**
	 * Stops the current sound, then loads and plays the given sound.
	 * 
	 * @param id
	 *            the resource ID as defined in the resources file use by the
	 *            resource manager to identify a resource.
	 */
	public final void playSound(int id) {
		playSoundInternal(id);
	}

	protected void playSoundInternal(int id) {

		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage("SDKSound Try to start the playback for sound :" + id, SDKDebug.DEBUG_INFO);
		}

		if (!soundEnabled) {
			return;
		}
		// Under IGNORE_PLAYBACK a sound already playing wins; otherwise the current one is stopped
		// first.
		if (isPlaying() && playbackType == IGNORE_PLAYBACK) {
			if (SDKConfig.getDebugEnabled()) {
				SDKUtils.logMessage("SDKSound The request of playing sound : "
						+ id + "is ignored ."
						+ "The sound configuration is set to IGNORE", SDKDebug.DEBUG_INFO);
			}
			return;
		}
		// Stop before load so the cache eviction in loadSound does not drop the playing player
		// while it still runs.
		stopSoundInternal(currentSoundId);
		loadSound(id);
		startSound(id);
	}

	/**
	 * Set the number of times a sound is played after being launched.
	 * 
	 * @param count
	 *            the number of repetitions, or "forever" (-1). If count is -1
	 *            the playback is looping forever.
	 */
	public void setCurrentLoop(int count) {
		if (SDKConfig.getDebugEnabled() && count < 1 && count != LOOP_FOREVER) {
			SDKUtils.logMessage("SDKSound::setCurrentLoop::count: " + count + " will result in undefined behavior", SDKDebug.DEBUG_ERROR);
		}
		loopCount = count;
	}

	/**
	 * Sets the loader used for resource access.
	 * 
	 * @param loader
	 *            is the object which is responsible for the data loaded from
	 *            the memory storage.
	 */
	public void setLoader(ResourceLoader loader) {
		resourceLoader = loader;
	}

	/**
	 * Sets the playback type for the manager.
	 * 
	 * @param playbackType
	 *            can have the value:<br>
	 *            <ul>
	 *            <li>IGNORE_PLAYBACK - the playback is not started if the sound
	 *            is already playing
	 *            <li>IMMEDIATE_PLAYBACK - always starts the playback by stopping
	 *            the current sound if it is playing
	 *            </ul>
	 */
	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	/**
	 * Sets the current status of the sound. If the status is true, the sound is
	 * enabled. Else the sound is muted.
	 * 
	 * @param soundEnabled
	 *            the status which is to be set.
	 */
	public void setSoundEnabled(boolean soundEnabled) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage("SDKSound[SDKSoundManager.setSoundEnabled] set sound enabled: " + soundEnabled, SDKDebug.DEBUG_INFO);
		}
		this.soundEnabled = soundEnabled;
		if (!soundEnabled) {
			stopSounds();
		}
	}

	/**
	 * Set the sound volume in percentage.
	 * 
	 * @param volume
	 *            is an integer between 0-100 that represents the percentage of
	 *            volume.
	 */
	public void setSoundVolume(int volume) {
		// Maps a 0-100 percentage onto the device scale, e.g. 50% of max 15 gives 7.
		this.volume = (maxVolume * volume) / 100;
	}

	protected void startSound(int id) {

	}

	/**
	 * Stop the sound that is playing.
	 */
	public final void stopSound(int id) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage("SDKSound[SDKSoundManager.stopSound] stop sound ID: " + id, SDKDebug.DEBUG_INFO);
		}
		stopSoundInternal(id);
	}

	protected void stopSoundInternal(int id) {
	}

	/**
	 * Stop all the sounds that are playing.
	 */
	public void stopSounds() {
		// Only one sound is tracked as current, so this stops at most one.
		if (currentSoundId != -1) {
			stopSound(currentSoundId);
		}
	}

	/**
	 * Indicate that a cached sound is no longer in use.
	 *
	 * @param id
	 *            the resource ID of the sound.
	 */
	public void unloadCachedSound(int id) {
	}

	/**
	 * Unloads the sound with the specified resource Id.
	 * 
	 * @param id
	 *            is the identification value for the file.
	 */
	public void unloadSound(int id) {
		// Stopped before removal so the player is not left running with no cache entry.
		stopSound(id);
		int index = indexOfSound(id);
		if (index != -1) {
			loadedSounds.removeElementAt(index);
		}
	}

	/**
	 * Vibrates the device for the given duration.
	 * 
	 * @param duration
	 *            is the time duration of the vibration. If it is set to 0, the
	 *            device stops vibrating, else it will start to vibrate.
	 */
	public void vibrate(int duration) {
	}

}
