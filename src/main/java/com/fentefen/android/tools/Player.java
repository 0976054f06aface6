package com.fentefen.android.tools;

import android.media.MediaPlayer;

public class Player {
	/**
	 * State codes follow a stepped scale; getState reports only STARTED or PREFETCHED.
	 */
	public static final long TIME_UNKNOWN = -1;
	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	public MediaPlayer mediaPlayer;
	
	public void realize() throws MediaException {
	}

	/**
	 * Doesn't implemented
	 * @throws MediaException
	 */
	public void prefetch() throws MediaException {
	}

	/**
	 * Starts playback.
	 * @throws MediaException 
	 */
	public void start() throws MediaException {
		mediaPlayer.start();
	}

	/**
	 * Stops the Player by pausing playback.
	 * @throws MediaException
	 */
	public void stop() throws MediaException {
		mediaPlayer.pause();
	}

	/**
	 * Stops and releases the underlying media player, if any.
	 */
	public void deallocate() {
		// Null check lets deallocate, close and finalize run in any order or repeatedly.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	/**
	 * Doesn't support
	 * @param playerListener
	 */
	public void addPlayerListener(PlayerListener playerListener) {}

	/**
	 * Doesn't support
	 * @param playerListener
	 */
	public void removePlayerListener(PlayerListener playerListener) {}

	/**
	 * Closes the Player and releases the underlying media player. If the
	 * Player is already closed, the call has no effect.
	 */
	public void close() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	/**
	 * Sets the current Player media time in microseconds.
	 * @param now
	 * @return
	 * @throws MediaException
	 */
	public long setMediaTime (long now) throws MediaException {
		// Microseconds to milliseconds for seekTo; 2,500,000 becomes 2500. The requested value is
		// returned, not the actual position.
		mediaPlayer.seekTo((int) (now / 1000));
		return now;
	}

	/**
	 * Returns the current media time in microseconds.
	 * @return
	 */
	public long getMediaTime() {
		// Multiplying by a long keeps large positions from overflowing int; 2500 ms gives
		// 2,500,000.
		return mediaPlayer.getCurrentPosition() * 1000L;
	}

	/**
	 * Gets the state of the Player.
	 * @return
	 */
	public int getState() {
		// Throws once the player is closed, because mediaPlayer is then null.
		return mediaPlayer.isPlaying() ? STARTED : PREFETCHED;
	}

	/**
	 * Gets the duration of media content time in microseconds.
	 * @return
	 */
	public long getDuration() {
		return mediaPlayer.getDuration() * 1000L;
	}

	/**
	 * Doesn't support
	 * @return
	 */
	public String getContentType() {
		return "Not supported";
	}

	/**
	 * Loops forever when count is -1, otherwise plays once.
	 * @param count
	 */
	public void setLoopCount (int count) {
		// Any count other than -1, including 0 or 5, plays exactly once.
		if (count == -1)
			mediaPlayer.setLooping(true);
		else
			mediaPlayer.setLooping(false);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}
}
