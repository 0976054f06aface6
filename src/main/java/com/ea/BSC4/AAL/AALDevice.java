/*
 * Adapts the game to an Android canvas: it keeps the screen size and two Graphics targets, turns
 * raw key codes into bitmask virtual keys and softkey commands, plays sounds, vibrates, saves data
 * to record stores, and reads packed resource files into streams, images and tilesets. Input and
 * commands are double-buffered: the view's key callbacks write the *Async fields under the class
 * lock, and the game loop copies them once per frame through updateKeyboardHandler and
 * updateCommandHandler. Resources are named by an int file id whose top byte is a volume and whose
 * low 24 bits are a file index. initialize must run before any file call, and initFill before any
 * translucent fill.
 */
package com.ea.BSC4.AAL;

import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;

import com.ea.BSC4.Interfaces.IKeyRemap;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.SDKAutoConstants;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Graphics;
import com.fentefen.android.tools.Image;
import com.fentefen.android.tools.Manager;
import com.fentefen.android.tools.Player;
import com.fentefen.android.tools.rms.RecordStore;
import com.fentefen.android.tools.rms.RecordStoreException;
import com.fentefen.android.tools.rms.RecordStoreNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Canvas subclass whose constructed instance is kept in s_instance; nearly all members are static,
 * so game code calls them without a reference.
 */
public final class AALDevice extends Canvas
{
	/**
	 * Command types held in s_commandTypes; addCommand maps each one to a softkey binding.
	 */
	public static final byte COMMAND_TYPE_OK = 0;
	public static final byte COMMAND_TYPE_BACK = 1;
	public static final byte COMMAND_TYPE_NOT_OK = 2;
	public static final byte COMMAND_TYPE_MENU = 3;

	public static final boolean REQUIRES_COMMAND_LABELS = false;

	/**
	 * Valid cache indices for the rms methods run from START up to but not including END, matching
	 * the two slots of s_rmsCache.
	 */
	public static final int RECORDSTORE_CACHE_INDEX_START = 0;
	public static final int RECORDSTORE_CACHE_INDEX_END = 2;
	/**
	 * Bit flags for s_rmsStatus; each one switches a single direction (save or load) for a single
	 * store (cache or file system).
	 */
	public static final int RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED = 1;
	public static final int RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED = 1 << 1;
	public static final int RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED = 1 << 2;
	public static final int RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED = 1 << 3;

	/**
	 * Each key owns one bit, so the pressed, released and down masks can hold several keys at
	 * once; bit 0 is unused and VK_INVALID is the empty mask.
	 */
	public static final int VK_INVALID = 0;
	public static final int VK_NUM0 = 1 << 1;
	public static final int VK_NUM1 = 1 << 2;
	public static final int VK_NUM2 = 1 << 3;
	public static final int VK_NUM3 = 1 << 4;
	public static final int VK_NUM4 = 1 << 5;
	public static final int VK_NUM5 = 1 << 6;
	public static final int VK_NUM6 = 1 << 7;
	public static final int VK_NUM7 = 1 << 8;
	public static final int VK_NUM8 = 1 << 9;
	public static final int VK_NUM9 = 1 << 10;
	public static final int VK_POUND = 1 << 11;
	public static final int VK_STAR = 1 << 12;

	public static final int VK_UP = 1 << 15;
	public static final int VK_DOWN = 1 << 16;
	public static final int VK_LEFT = 1 << 13;
	public static final int VK_RIGHT = 1 << 14;
	public static final int VK_FIRE = 1 << 17;

	/**
	 * Softkey bits make keyPressed queue a command press, and they are also recorded in the key
	 * masks.
	 */
	private static final int VK_SOFTKEY_LEFT = 1 << 18;
	private static final int VK_SOFTKEY_RIGHT = 1 << 19;
	public static final int VK_SOFTKEY_CLEAR = 1 << 20;

	/**
	 * Softkey ids for onSoftkeyPressed and getCommandIndexFromSoftkey; any id other than LEFT or
	 * CLEAR reads the right binding.
	 */
	public static final int SOFTKEY_LEFT = 0;
	public static final int SOFTKEY_CLEAR = 2;
	public static final int SOFTKEY_RIGHT = 1;

	/**
	 * Raw key codes that getVirtualKeyCodeFromRawKeyCode turns into softkey bits.
	 */
	public static final int SOFTKEY_CODE_LEFT = -6;
	public static final int SOFTKEY_CODE_CLEAR = 0;
	public static final int SOFTKEY_CODE_RIGHT = -7;
	/**
	 * Off-screen image of fixed size; the constructor makes its Graphics the active drawing
	 * target.
	 */
	public static Image s_backBuffer = Image.createImage(320, 534);

	/**
	 * Both are 0, the same value as SOFTKEY_CODE_CLEAR, and the raw-code checks test these first.
	 */
	private static final int KEY_CODE_PICK_UP = 0;
	private static final int KEY_CODE_HANG_UP = 0;

	private static final String SOUND_CONTENT_TYPE_WAV = "audio/x-wav";
	private static final String SOUND_CONTENT_TYPE_MIDI = "audio/midi";
	/**
	 * Slot count of s_soundPlayers, so at most this many sounds can be held by soundCreate at
	 * once.
	 */
	private static final int SOUND_MAX_PLAYERS = 32;

	/**
	 * Type tags read by readFilerefChunkIntegerValue; each says how many bytes of packed file id
	 * follow.
	 */
	private static final int FILEREF_CHUNK_TYPE_UTF8 = 0x00;
	private static final int FILEREF_CHUNK_TYPE_UBYTE = 0x01;
	private static final int FILEREF_CHUNK_TYPE_USHORT = 0x02;
	private static final int FILEREF_CHUNK_TYPE_UINT = 0x04;

	public static AALDevice s_instance;

	/**
	 * Per-frame snapshots copied from the async fields by updateKeyboardHandler; game code reads
	 * them until the next copy.
	 */
	public static int s_virtualKeysPressed;
	public static int s_virtualKeysReleased;
	public static int s_virtualKeysDown;
	public static boolean s_anyKeyPressed;

	/**
	 * Written by the key callbacks and drained by updateKeyboardHandler.
	 */
	private static int s_virtualKeysPressedAsync;
	private static int s_virtualKeysReleasedAsync;
	private static int s_virtualKeysDownAsync;
	public static boolean s_anyKeyPressedAsync;

	private static boolean s_soundIsSoundEnabled = true;

	/**
	 * The player soundPlay starts; soundCreateCurrentPlayer replaces it and
	 * soundStopAndDeallocateCurrentPlayers stops it.
	 */
	public static Player s_soundPlayer = new Player();

	/**
	 * Slot table filled by soundCreate; a null entry is a free slot, and the parallel flags record
	 * whether each slot was created as WAV.
	 */
	private static final Player[] s_soundPlayers = new Player[SOUND_MAX_PLAYERS];
	private static final boolean[] s_soundPlayerIsWav = new boolean[SOUND_MAX_PLAYERS];

	private static Player s_soundCurrentWavPlayer;
	private static Player s_soundCurrentMidiPlayer;

	/**
	 * Command type per command index, set by setCommands and looked up by addCommand.
	 */
	private static byte[] s_commandTypes;

	/**
	 * Command index bound to each softkey, -1 when none; s_commandReceivedIndex is the command
	 * taken this frame, -1 when none.
	 */
	public static int s_leftSoftkeyCommandIndex = -1;
	public static int s_rightSoftkeyCommandIndex = -1;
	private static int s_clearSoftkeyCommandIndex = -1;
	public static int s_commandReceivedIndex = -1;
	private static int s_commandReceivedIndexAsync = -1;

	/**
	 * Two cache slots, one per cache index, each holding the last saved or loaded array for its
	 * store.
	 */
	private static final byte[][] s_rmsCache = new byte[2][];
	/**
	 * All four save and load paths start enabled.
	 */
	public static int s_rmsStatus = RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED
			| RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED
			| RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED | RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED;

	/**
	 * Per-volume name, type and cached contents; a buffer entry stays null until openVolume reads
	 * a BIGFILE volume.
	 */
	private static String[] s_volumeNamesArray;
	static int[] s_volumeTypesArray;
	static byte[][] s_volumeBufferArray;

	/**
	 * For FILESYSTEM volumes the file index selects an asset name and its size from these arrays.
	 */
	static String[] s_systemFileNamesArray;
	private static int[] s_systemFileSizeArray;

	static final int VOLUME_TYPE_FILESYSTEM = 0;
	static final int VOLUME_TYPE_BIGFILE = 1;

	/**
	 * s_width and s_height follow the screen size; the viewport fields are set by
	 * viewportSetBounds.
	 */
	public static int s_width;
	public static int s_height;
	public static int s_viewportWidth;
	public static int s_viewportHeight;

	/**
	 * s_activeGraphics draws into s_backBuffer and s_inactiveGraphics wraps the current canvas;
	 * viewportSetBounds moves and clips both the same way.
	 */
	public static Graphics s_activeGraphics;
	public static Graphics s_inactiveGraphics;

	/**
	 * Parallel RGB triples: a palette color equal to triple i of the source becomes triple i of
	 * the destination in createCustomImage. Remapping is off while the source is null.
	 */
	public static byte[] s_colorRemapSource;
	public static byte[] s_colorRemapDestination;

	/**
	 * Fixed byte runs that createCustomImage copies into the streams it builds: the first opens
	 * the stream, IEND closes it, and tRNS is inserted for transparent images.
	 */
	private static final byte[] PNG_SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };
	private static final byte[] PNG_CHUNK_IEND = { 0, 0, 0, 0, 73, 69, 78, 68, (byte) 174, 66, 96, (byte) 130 };
	private static final byte[] PNG_CHUNK_tRNS = { 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, (byte) 230, (byte) 216, 102 };
	/**
	 * Built on first use by getCrc32.
	 */
	private static int[] s_crc32Table;
	/**
	 * s_fillColor is the current ARGB fill; s_fillLineBuffer holds one screen-width row of it for
	 * translucent fills.
	 */
	private static int s_fillColor;
	private static int[] s_fillLineBuffer;


	/**
	 * Must run before drawing: it sets the shared instance and both Graphics targets, and takes
	 * the screen size from the SDK constants.
	 */
	public AALDevice()
	{
		s_instance = this;
		s_inactiveGraphics = new Graphics(Settings.getCurrentCanvas());
		s_activeGraphics = s_backBuffer.getGraphics();
		s_width = SDKAutoConstants.getScreenWidth();
		s_height = SDKAutoConstants.getScreenHeight();
	}

	/**
	 * The new size is stored before the midlet is notified, so its handler reads the new values.
	 */
	protected void sizeChanged(int p_width, int p_height)
	{
		s_width = p_width;
		s_height = p_height;
		AALMidlet.notifyExternalEvent(AALMidlet.EXTERNAL_EVENT_SIZE_CHANGED);
	}

	/**
	 * Visibility changes are passed on to the midlet as external events.
	 */
	protected void showNotify()
	{
		AALMidlet.notifyExternalEvent(AALMidlet.EXTERNAL_EVENT_SHOW_NOTIFY);
	}

	protected void hideNotify()
	{
		AALMidlet.notifyExternalEvent(AALMidlet.EXTERNAL_EVENT_HIDE_NOTIFY);
	}

	/**
	 * Stops the shared s_soundPlayer whatever the two flags say; any exception is swallowed.
	 */
	private static void soundStopAndDeallocateCurrentPlayers(boolean p_wav, boolean p_midi)
	{
		try
		{
			s_soundPlayer.mediaPlayer.stop();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Scans the supported content types and stops early on MIDI or WAV, but returns true on every
	 * path, including when the query throws.
	 */
	public static boolean soundIsSupported()
	{
		String[] contentTypeArray;
		try
		{
			contentTypeArray = Manager.getSupportedContentTypes(null);
		}
		catch (Exception ex)
		{
			return true;
		}
		for (int i = 0; i < contentTypeArray.length; i++)
		{
			if (contentTypeArray[i].equals(SOUND_CONTENT_TYPE_MIDI))
			{
				return true;
			}
			if (contentTypeArray[i].equals(SOUND_CONTENT_TYPE_WAV))
			{
				return true;
			}
		}
		return true;
	}

	public static boolean soundIsEnabled()
	{
		return s_soundIsSoundEnabled;
	}

	/**
	 * Turning sound off also stops the shared player; turning it on starts nothing.
	 */
	public static void soundSetEnabled(boolean p_enable)
	{
		s_soundIsSoundEnabled = p_enable;
		if (!p_enable)
		{
			soundStopAndDeallocateCurrentPlayers(true, true);
		}
	}

	/**
	 * Linear search of the slot table by reference; passing null finds the first free slot.
	 * Returns -1 when no slot matches.
	 */
	private static int soundFindPlayer(Player p_player)
	{
		for (int i = 0; i < SOUND_MAX_PLAYERS; i++)
		{
			if (s_soundPlayers[i] == p_player)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The result is the new s_soundPlayer, not the return value, which is -1 on every path. The
	 * stream is read as WAV for SFX, else MIDI; on any failure s_soundPlayer keeps its old value.
	 */
	public static int soundCreateCurrentPlayer(int p_fileId, boolean p_isSFX)
	{
		Log.d("soundCreate: ", "" + p_fileId);
		try
		{
			DataInputStream inputStream = openFileAsStream(p_fileId);
			Player player = Manager.createPlayer(inputStream, (p_isSFX) ? SOUND_CONTENT_TYPE_WAV : SOUND_CONTENT_TYPE_MIDI);
			player.realize();
			s_soundPlayer = player;
		}
		catch (Exception ex)
		{
		}
		return -1;
	}

	/**
	 * Stores a new player in the first free slot and returns that slot; -1 means the table is full
	 * or the file or player could not be opened. deallocate is called on the player right after
	 * creation.
	 */
	public static int soundCreate(int p_fileId, boolean p_isSFX)
	{
		int id = soundFindPlayer(null);
		if (id < 0)
		{
			id = -1;
		}
		else
		{
			try
			{
				DataInputStream inputStream = openFileAsStream(p_fileId);
				Player player = Manager.createPlayer(inputStream,
						(p_isSFX) ? SOUND_CONTENT_TYPE_WAV : SOUND_CONTENT_TYPE_MIDI);
				player.deallocate();

				s_soundPlayers[id] = player;
				s_soundPlayerIsWav[id] = p_isSFX;
			}
			catch (Exception ex)
			{
				id = -1;
			}
		}
		return id;
	}

	/**
	 * A negative id is ignored. The slot's player is only checked for a media player; what gets
	 * stopped is the shared s_soundPlayer, and only while sound is on.
	 */
	public static void soundStop(int p_id)
	{
		if (p_id < 0)
		{
			return;
		}

		if (s_soundPlayers[p_id].mediaPlayer == null)
		{
			return;
		}

		if (s_soundIsSoundEnabled)
		{
			soundStopAndDeallocateCurrentPlayers(true, false);
		}
	}

	/**
	 * p_id indexes pairs in BSC4Midlet.BSC4_SOUNDS: entry 2*id is the file id and entry 2*id+1 is
	 * 1 for WAV, so id 3 reads entries 6 and 7. The slot table is not used here.
	 */
	public static void soundPlay(int p_id, int p_loopCount)
	{
		try
		{
			if (p_id < 0)
			{
				return;
			}
			if (s_soundIsSoundEnabled)
			{
				if ((s_soundPlayer != null) && (s_soundPlayer.mediaPlayer != null))
				{
					soundStopAndDeallocateCurrentPlayers(true, false);
					// the player is replaced below, so its media player is released
					s_soundPlayer.mediaPlayer.release();
					s_soundPlayer.mediaPlayer = null;
				}
				// A fresh player is built for every play, even when the same sound plays again.
				soundCreateCurrentPlayer(BSC4Midlet.BSC4_SOUNDS[2 * p_id],
						(BSC4Midlet.BSC4_SOUNDS[2 * p_id + 1] == 1));
				// If creation failed, s_soundPlayer is still the old player whose media player was
				// just set to null, so nothing starts.
				if ((s_soundPlayer != null) && (s_soundPlayer.mediaPlayer != null))
				{
					s_soundPlayer.setLoopCount(p_loopCount);
					try
					{
						s_soundPlayer.mediaPlayer.start();
					}
					catch (Exception ex)
					{
						Log.d("PLAYER EXCEPTION", "" + ex.toString());
					}
				}
			}
		}
		catch (Error ex)
		{

			// Only Errors reach this handler; exceptions are caught inside
			// soundCreateCurrentPlayer and around start above.
			Log.d("PLAYER ERROR", "" + ex.toString());

		}
	}

	/**
	 * A slot that is the current WAV or MIDI player stops the shared player first; then the slot
	 * is closed and freed for soundCreate. If close throws, the slot keeps its player.
	 */
	public static void soundRelease(int p_id)
	{
		if (p_id < 0)
		{
			return;
		}
		if (s_soundPlayers[p_id] == null)
		{
			return;
		}

		if (s_soundPlayers[p_id] == s_soundCurrentWavPlayer)
		{
			soundStopAndDeallocateCurrentPlayers(true, false);
		}
		else if (s_soundPlayers[p_id] == s_soundCurrentMidiPlayer)
		{
			soundStopAndDeallocateCurrentPlayers(false, true);
		}
		try
		{
			s_soundPlayers[p_id].close();
			s_soundPlayers[p_id] = null;
		}
		catch (Exception ex)
		{
		}
	}

	public static void soundUpdate()
	{
	}

	/**
	 * Probes support by asking for a zero-length vibration; any exception means unsupported.
	 */
	public static boolean vibrationIsSupported()
	{
		try
		{
			Settings.vibrate(0);
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	public static boolean vibrationIsEnabled()
	{
		return s_vibrationEnabled;
	}

	private static boolean s_vibrationEnabled = true;

	/**
	 * Disabling also calls vibrate with 0; enabling calls nothing on the platform.
	 */
	public static void vibrationSetEnabled(boolean p_enabled)
	{
		try
		{
			s_vibrationEnabled = p_enabled;
			if (!p_enabled)
			{
				Settings.vibrate(0);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Does nothing while vibration is disabled; platform exceptions are ignored.
	 */
	public static void vibrationStart(int p_duration)
	{
		try
		{
			if (s_vibrationEnabled)
			{
				Settings.vibrate(p_duration);
			}
		}
		catch (Exception ex)
		{
		}
	}

	public static void vibrationUpdate(int p_elapsedTime)
	{
	}

	/**
	 * Clears every binding and pending command before swapping in the new type table; labels are
	 * not used. Call it before addCommand, which indexes this table.
	 */
	public static void setCommands(byte[] p_commandTypes, String[] p_commandLabels)
	{
		removeAllCommands();
		s_commandTypes = p_commandTypes;
	}

	/**
	 * Later commands of the same type replace earlier bindings.
	 */
	public static void addCommand(int p_commandIndex)
	{
		// OK binds the left softkey and NOT_OK the right. BACK has no return, so it binds both the
		// clear and the right softkey; MENU binds the right. An unknown type binds nothing.
		switch (s_commandTypes[p_commandIndex])
		{
		case COMMAND_TYPE_OK:
			s_leftSoftkeyCommandIndex = p_commandIndex;
			return;
		case COMMAND_TYPE_NOT_OK:
			s_rightSoftkeyCommandIndex = p_commandIndex;
			return;
		case COMMAND_TYPE_BACK:
			s_clearSoftkeyCommandIndex = p_commandIndex;
		case COMMAND_TYPE_MENU:
			s_rightSoftkeyCommandIndex = p_commandIndex;
			return;
		}
	}

	/**
	 * Bindings and both received indices go back to -1, so no stale command fires after a reset.
	 */
	public static void removeAllCommands()
	{
		s_leftSoftkeyCommandIndex = -1;
		s_rightSoftkeyCommandIndex = -1;
		s_clearSoftkeyCommandIndex = -1;
		s_commandReceivedIndex = -1;
		s_commandReceivedIndexAsync = -1;
	}

	/**
	 * Called once per frame: takes the command pressed since the last call, or -1, and clears the
	 * pending one. If several softkeys were pressed in between, only the last is seen.
	 */
	public static synchronized void updateCommandHandler()
	{
		s_commandReceivedIndex = s_commandReceivedIndexAsync;
		s_commandReceivedIndexAsync = -1;
	}

	/**
	 * SOFTKEY_RIGHT and any other id fall through to the right binding.
	 */
	public static int getCommandIndexFromSoftkey(int p_softkey)
	{
		return (p_softkey == SOFTKEY_LEFT) ? s_leftSoftkeyCommandIndex
				: (p_softkey == SOFTKEY_CLEAR) ? s_clearSoftkeyCommandIndex : s_rightSoftkeyCommandIndex;
	}

	/**
	 * Called from keyPressed under the class lock; a softkey with no bound command (-1) leaves the
	 * pending command unchanged.
	 */
	public static synchronized void onSoftkeyPressed(int p_softkey)
	{
		Log.i("keypressed", "Do i get also here?");
		if ((p_softkey == SOFTKEY_LEFT) && (s_leftSoftkeyCommandIndex >= 0))
		{
			s_commandReceivedIndexAsync = s_leftSoftkeyCommandIndex;
		}
		else if ((p_softkey == SOFTKEY_RIGHT) && (s_rightSoftkeyCommandIndex >= 0))
		{
			s_commandReceivedIndexAsync = s_rightSoftkeyCommandIndex;
		}
		else if ((p_softkey == SOFTKEY_CLEAR) && (s_clearSoftkeyCommandIndex >= 0))
		{
			s_commandReceivedIndexAsync = s_clearSoftkeyCommandIndex;
		}
	}

	/**
	 * Drops both the frame snapshot and anything pending, so a key held now is not seen as down
	 * until it is pressed again.
	 */
	public static synchronized void clearKeyStates()
	{
		s_virtualKeysPressed = 0;
		s_virtualKeysReleased = 0;
		s_virtualKeysDown = 0;
		s_anyKeyPressed = false;

		s_virtualKeysPressedAsync = 0;
		s_virtualKeysReleasedAsync = 0;
		s_virtualKeysDownAsync = 0;
		s_anyKeyPressedAsync = false;
	}

	/**
	 * The midlet sees the raw code first, outside the lock.
	 */
	public void keyPressed(int p_rawKeyCode)
	{
		AALMidlet.s_instance.onKeyPressed(p_rawKeyCode);
		// The view's thread hands keys in; the game loop takes them in updateKeyboardHandler.
		synchronized (AALDevice.class)
		{
			// Pick-up and hang-up codes do not count as any key.
			if ((p_rawKeyCode != KEY_CODE_PICK_UP) && (p_rawKeyCode != KEY_CODE_HANG_UP))
			{
				s_anyKeyPressedAsync = true;
			}

			int virtualKeyCode = getVirtualKeyCodeFromRawKeyCode(p_rawKeyCode);

			// A softkey press queues its command and is still recorded in the key masks below.
			if ((virtualKeyCode & VK_SOFTKEY_LEFT) != 0)
			{
				onSoftkeyPressed(SOFTKEY_LEFT);
			}
			else if ((virtualKeyCode & VK_SOFTKEY_RIGHT) != 0)
			{
				onSoftkeyPressed(SOFTKEY_RIGHT);
			}
			else if ((virtualKeyCode & VK_SOFTKEY_CLEAR) != 0)
			{
				onSoftkeyPressed(SOFTKEY_CLEAR);
			}

			// Pressed and down bits accumulate until the next updateKeyboardHandler.
			s_virtualKeysPressedAsync |= virtualKeyCode;
			s_virtualKeysDownAsync |= virtualKeyCode;
		}
	}

	/**
	 * Only records the release; the down bit is cleared when updateKeyboardHandler takes its
	 * snapshot, so the key still reads as down in the frame that reports the release.
	 */
	public void keyReleased(int p_rawKeyCode)
	{
		int virtualKeyCode = getVirtualKeyCodeFromRawKeyCode(p_rawKeyCode);
		synchronized (AALDevice.class)
		{
			s_virtualKeysReleasedAsync |= virtualKeyCode;
		}
	}

	/**
	 * A repeat keeps the key down but removes a pending press of the same key, so a repeat
	 * arriving before the next snapshot hides that press.
	 */
	public void keyRepeated(int p_rawKeyCode)
	{
		int virtualKeyCode = getVirtualKeyCodeFromRawKeyCode(p_rawKeyCode);
		if (p_rawKeyCode != KEY_CODE_PICK_UP)
		{
			s_anyKeyPressedAsync = true;
		}

		s_virtualKeysDownAsync |= virtualKeyCode;
		s_virtualKeysPressedAsync &= ~virtualKeyCode;
	}

	/**
	 * Pressed, released and any-key reset each frame; down keeps its bits until a release arrives.
	 * A key pressed and released within one frame shows as pressed, released and down in that
	 * frame, then as nothing in the next.
	 */
	public static synchronized void updateKeyboardHandler()
	{
		s_virtualKeysPressed = s_virtualKeysPressedAsync;
		s_virtualKeysReleased = s_virtualKeysReleasedAsync;
		s_virtualKeysDown = s_virtualKeysDownAsync;
		s_anyKeyPressed = s_anyKeyPressedAsync;

		s_virtualKeysPressedAsync = 0;
		s_virtualKeysReleasedAsync = 0;
		s_virtualKeysDownAsync &= ~s_virtualKeysReleased;
		s_anyKeyPressedAsync = false;
	}

	/**
	 * Returns one VK_ bit, or 0 for unknown codes. Raw 0 matches the pick-up test first and maps
	 * to 0; raw 6 is taken as a left softkey alongside SOFTKEY_CODE_LEFT.
	 */
	private static int getVirtualKeyCodeFromRawKeyCode(int p_rawKeyCode)
	{
		int virtualKeyCode;
		if ((p_rawKeyCode == KEY_CODE_PICK_UP) || (p_rawKeyCode == KEY_CODE_HANG_UP))
		{
			virtualKeyCode = 0;
		}
		else if ((p_rawKeyCode == SOFTKEY_CODE_LEFT) || (p_rawKeyCode == 6))
		{
			virtualKeyCode = VK_SOFTKEY_LEFT;
		}
		else if (p_rawKeyCode == SOFTKEY_CODE_RIGHT)
		{
			virtualKeyCode = VK_SOFTKEY_RIGHT;
		}
		else if ((p_rawKeyCode == SOFTKEY_CODE_CLEAR) || (p_rawKeyCode == 0))
		{
			virtualKeyCode = VK_SOFTKEY_CLEAR;
		}
		else
		{
			virtualKeyCode = 0;
			// The number-key table is tried first and the Android D-pad codes only when it found
			// nothing, so a code in both maps to the number key.
			switch (p_rawKeyCode)
			{

			case IKeyRemap.KEY_NUM0:
				Log.d("POBRALEM", "CHUJA!");
				virtualKeyCode = VK_NUM0;
				break;
			case IKeyRemap.KEY_NUM1:
				virtualKeyCode = VK_NUM1;
				break;
			case IKeyRemap.KEY_NUM2:
				virtualKeyCode = VK_NUM2;
				break;
			case IKeyRemap.KEY_NUM3:
				virtualKeyCode = VK_NUM3;
				break;
			case IKeyRemap.KEY_NUM4:
				virtualKeyCode = VK_NUM4;
				break;
			case IKeyRemap.KEY_NUM5:
				virtualKeyCode = VK_NUM5;
				break;
			case IKeyRemap.KEY_NUM6:
				virtualKeyCode = VK_NUM6;
				break;
			case IKeyRemap.KEY_NUM7:
				virtualKeyCode = VK_NUM7;
				break;
			case IKeyRemap.KEY_NUM8:
				virtualKeyCode = VK_NUM8;
				break;
			case IKeyRemap.KEY_NUM9:
				virtualKeyCode = VK_NUM9;
				break;
			case IKeyRemap.KEY_STAR:
				virtualKeyCode = VK_STAR;
				break;
			case IKeyRemap.KEY_POUND:
				virtualKeyCode = VK_POUND;
				break;

			}
			if (virtualKeyCode == 0)
			{
				switch (p_rawKeyCode)
				{

				case KeyEvent.KEYCODE_DPAD_LEFT:
					virtualKeyCode = VK_LEFT;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					virtualKeyCode = VK_RIGHT;
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					virtualKeyCode = VK_UP;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					virtualKeyCode = VK_DOWN;
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					virtualKeyCode = VK_FIRE;
					break;
				}

			}
		}
		return virtualKeyCode;
	}

	/**
	 * Names the Android D-pad codes; any other code gives "unknown".
	 */
	private static String keyCodeToGameActionString(int p_keyCode)
	{
		String actionString = "unknown";
		try
		{
			switch (p_keyCode)
			{

			case KeyEvent.KEYCODE_DPAD_CENTER:
				actionString = "FIRE";
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				actionString = "LEFT";
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				actionString = "RIGHT";
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				actionString = "UP";
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				actionString = "DOWN";
				break;

			}

		}
		catch (IllegalArgumentException ex)
		{
		}
		return actionString;
	}

	/**
	 * translate is relative, so adding minus the current translation makes the origin absolute:
	 * with translation 10 and left 25 the call moves by 15, leaving 25. The clip is then set from
	 * 0,0 in the new coordinates. The sizes are stored even before the Graphics exist.
	 */
	public static void viewportSetBounds(int p_viewportLeft, int p_viewportTop, int p_viewportWidth,
			int p_viewportHeight)
	{
		s_viewportWidth = p_viewportWidth;
		s_viewportHeight = p_viewportHeight;
		if (s_activeGraphics != null)
		{
			s_activeGraphics.translate(-s_activeGraphics.getTranslateX() + p_viewportLeft,
					-s_activeGraphics.getTranslateY() + p_viewportTop);
			s_inactiveGraphics.translate(-s_inactiveGraphics.getTranslateX() + p_viewportLeft,
					-s_inactiveGraphics.getTranslateY() + p_viewportTop);
			s_activeGraphics.setClip(0, 0, p_viewportWidth, p_viewportHeight);
			s_inactiveGraphics.setClip(0, 0, p_viewportWidth, p_viewportHeight);
		}
	}

	/**
	 * A null array means the record store is deleted. Otherwise, the store ends up holding one
	 * record, id 0, with the new data. The cache is updated before the file system, so it holds
	 * the data even if the write throws.
	 */
	public static void rmsSaveData(String p_recordStoreName, int p_recordStoreCacheIndex, byte[] p_recordStoreData)
			throws RecordStoreException
	{
		// p_recordStoreCacheIndex must be 0 or 1. A null save empties the slot, so the next load
		// goes to the file system.
		if ((s_rmsStatus & RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED) != 0)
		{
			AALDevice.s_rmsCache[p_recordStoreCacheIndex] = p_recordStoreData;
			Log.i("SaveData", "1");
		}
		// With file-system saving off, only the cache changes.
		if ((s_rmsStatus & RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED) == 0)
		{
			Log.i("SaveData", "2");
		}
		else
		{
			if (p_recordStoreData == null)
			{
				try
				{
					Log.i("SaveData", "3");
					// A store that does not exist is logged, not thrown.
					RecordStore.deleteRecordStore(p_recordStoreName);
					Log.i("SaveData", "4");
				}
				catch (RecordStoreNotFoundException p_e)
				{
					Log.i("SaveData", "5");
					p_e.printStackTrace();
				}
			}
			else
			{
				Log.i("SaveData", "6");
				// true creates the store when it is missing; a new store is empty and takes the
				// addRecord branch.
				RecordStore recordStore = RecordStore.openRecordStore(p_recordStoreName, true);
				Log.i("SaveData", "7 " + recordStore.getNumRecords());
				if (recordStore.getNumRecords() == 0)
				{
					Log.i("SaveData", "8");
					recordStore.addRecord(p_recordStoreData, 0, p_recordStoreData.length);
					Log.i("SaveData", "9");
				}
				else
				{
					Log.i("SaveData", "10");
					// The store's one record, id 0, is the one rmsLoadData reads: it is replaced in
					// place.
					int id = 0;
					
					Log.i("SaveData", "id=" + id);
					recordStore.setRecord(id, p_recordStoreData, 0, p_recordStoreData.length);
					Log.i("SaveData", "11");
				}
				Log.i("SaveData", "12");
				// Closed after each save; the next save or load reopens it.
				recordStore.closeRecordStore();
				Log.i("SaveData", "13");
			}
		}
	}

	/**
	 * Reads the first record (id 0) only. A cache hit returns the same array object that was
	 * saved, not a copy. Any file-system error is logged and returns null.
	 */
	public static byte[] rmsLoadData(String p_recordStoreName, int p_recordStoreCacheIndex)
			throws RecordStoreException
	{

		Log.i("LoadData", "1");
		// A cache hit skips the file system entirely.
		if ((s_rmsStatus & RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED) != 0)
		{
			Log.i("LoadData", "2");
			byte[] recordStoreData = s_rmsCache[p_recordStoreCacheIndex];
			if (recordStoreData != null)
			{
				Log.i("LoadData", "3");
				return recordStoreData;
			}
			Log.i("LoadData", "4");
		}

		if ((s_rmsStatus & RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED) != 0)
		{
			try
			{
				Log.i("LoadData", "5");
				RecordStore recordStore = RecordStore.openRecordStore(p_recordStoreName, true);
				Log.i("LoadData", "6");
				byte[] recordStoreData = recordStore.getRecord(0);
				Log.i("LoadData", "7");
				recordStore.closeRecordStore();
				Log.i("LoadData", "8");
				// The cache is filled when the save-to-cache bit is set, so later loads return
				// this same array.
				if ((s_rmsStatus & RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED) != 0)
				{
					Log.i("LoadData", "9");
					s_rmsCache[p_recordStoreCacheIndex] = recordStoreData;
				}
				Log.i("LoadData", "10");
				return recordStoreData;
			}
			catch (Exception ex1)
			{
				Log.i("LoadData", "11");
				ex1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Must run before any file call, since every file id lookup indexes these arrays by volume and
	 * file index. Volume buffers start empty and are filled on demand by openVolume.
	 */
	public static void initialize(String[] p_volumeNamesArray, int[] p_volumeTypesArray,
			String[] p_systemFileNamesArray, int[] p_systemFileSizeArray)
	{
		s_volumeNamesArray = p_volumeNamesArray;
		s_volumeTypesArray = p_volumeTypesArray;
		s_volumeBufferArray = new byte[p_volumeNamesArray.length][];
		s_systemFileNamesArray = p_systemFileNamesArray;
		s_systemFileSizeArray = p_systemFileSizeArray;
	}

	/**
	 * Drops every cached volume buffer; the next access reads the volume from the assets again.
	 */
	public static void cleanup()
	{
		for (int i = 0; i < s_volumeBufferArray.length; i++)
		{
			s_volumeBufferArray[i] = null;
		}
		AALMidlet.callGarbageCollector();
	}

	/**
	 * Top 8 bits of a file id: 0x02000005 is volume 2.
	 */
	static int getVolumeId(int p_fileId)
	{
		return p_fileId >>> 24;
	}

	/**
	 * Low 24 bits: 0x02000005 is file index 5.
	 */
	static int getFileIndex(int p_fileId)
	{
		return p_fileId & 0xFFFFFF;
	}

	/**
	 * Loads a BIGFILE volume once: the asset starts with its length as an int, and that many
	 * following bytes are cached whole. FILESYSTEM volumes need no loading.
	 */
	static void openVolume(int p_volumeId) throws IOException
	{
		int volumeType = s_volumeTypesArray[p_volumeId];
		DataInputStream vol;

		switch (volumeType)
		{
		case VOLUME_TYPE_BIGFILE:
			if (s_volumeBufferArray[p_volumeId] == null)
			{

				vol = new DataInputStream(
						Settings.getActivity().getBaseContext().getAssets().open(s_volumeNamesArray[p_volumeId]));
				Log.d("StreamFile opened----", s_volumeNamesArray[p_volumeId]);
				int bigfileLength = vol.readInt();
				s_volumeBufferArray[p_volumeId] = new byte[bigfileLength];
				vol.readFully(s_volumeBufferArray[p_volumeId]);

				vol.close();

			}
			break;
		}
	}

	/**
	 * A FILESYSTEM file opens its own asset. A BIGFILE file is read from the cached volume, which
	 * starts with the header chunk length and the data chunk length, then one 8-byte entry
	 * (length, offset) per file index; the data lies at header length + 8 + offset.
	 */
	public static DataInputStream openFileAsStream(int p_fileId) throws IOException
	{

		int fileIndex = getFileIndex(p_fileId);

		int volumeId = getVolumeId(p_fileId);

		int volumeType = s_volumeTypesArray[volumeId];

		openVolume(volumeId);

		DataInputStream fileDataInputStream = null;
		switch (volumeType)
		{

		case VOLUME_TYPE_FILESYSTEM:

			String filename = s_systemFileNamesArray[fileIndex];

			fileDataInputStream = openFileAsStream(filename);

			break;
		case VOLUME_TYPE_BIGFILE:

			fileDataInputStream = new DataInputStream(new ByteArrayInputStream(s_volumeBufferArray[volumeId]));

			int headerChunkLength = fileDataInputStream.readInt();

			// data chunk length
			fileDataInputStream.readInt();
			// Each entry is 8 bytes, so index 3 skips 24 bytes and reads the entry at byte 32.
			fileDataInputStream.skipBytes(fileIndex << 3);
			// file length
			fileDataInputStream.readInt();
			int fileOffset = fileDataInputStream.readInt();
			// reset goes back to byte 0 since no mark was set, so the skip counts from the start:
			// header length 40 and offset 100 put the data at byte 148.
			fileDataInputStream.reset();
			fileDataInputStream.skipBytes(headerChunkLength + 4 + 4 + fileOffset);
			break;

		}
		// The stream is not bounded to the file's length, so reading on runs into the next bytes
		// of the volume. An unknown volume type returns null.
		return fileDataInputStream;
	}

	/**
	 * Opens a packaged asset by name through the activity's asset manager.
	 */
	public static DataInputStream openFileAsStream(String p_filename) throws IOException
	{

		return new DataInputStream(Settings.getActivity().getBaseContext().getAssets().open(p_filename));
	}

	/**
	 * The length is looked up first so exactly that many bytes are read; a shorter stream throws.
	 */
	public static byte[] openFileAsByteArray(int p_fileId) throws IOException
	{
		int fileLength = getFileLength(p_fileId);
		DataInputStream fileStream = openFileAsStream(p_fileId);
		byte[] fileArray = new byte[fileLength];
		fileStream.readFully(fileArray, 0, fileLength);
		fileStream.close();
		return fileArray;
	}

	public static int getVolumeTypeFromFile(int p_fileId)
	{
		return s_volumeTypesArray[getVolumeId(p_fileId)];
	}

	/**
	 * FILESYSTEM sizes come from the table given to initialize; BIGFILE sizes are the first int of
	 * the file's 8-byte entry. Any other type returns -1.
	 */
	public static int getFileLength(int p_fileId) throws IOException
	{
		int result = -1;

		int fileIndex = getFileIndex(p_fileId);

		int volumeId = getVolumeId(p_fileId);

		int volumeType = s_volumeTypesArray[volumeId];
		openVolume(volumeId);

		switch (volumeType)
		{

		case VOLUME_TYPE_FILESYSTEM:

			result = s_systemFileSizeArray[fileIndex];

			break;
		case VOLUME_TYPE_BIGFILE:

			DataInputStream fileDataInputStream = new DataInputStream(
					new ByteArrayInputStream(s_volumeBufferArray[volumeId]));
			// header chunk length
			fileDataInputStream.readInt();

			// data chunk length
			fileDataInputStream.readInt();
			fileDataInputStream.skipBytes(fileIndex << 3);
			result = fileDataInputStream.readInt();

			fileDataInputStream.close();

			break;

		}
		return result;
	}

	/**
	 * Reads a type byte, then a 1-, 2- or 4-byte file id; the short forms move their top bits into
	 * the volume byte. UBYTE 0x45 gives (0x40 << 18) | 0x05 = 0x01000005, volume 1 and index 5;
	 * USHORT 0x2ABC gives 0x02000ABC. UTF8 or an unknown type reads nothing more and returns -1.
	 */
	public static int readFilerefChunkIntegerValue(DataInputStream p_filerefChunkInputStream) throws IOException
	{
		int filerefValue = -1;
		int filerefChunkType = p_filerefChunkInputStream.readUnsignedByte();
		switch (filerefChunkType)
		{
		case FILEREF_CHUNK_TYPE_UBYTE:

			filerefValue = p_filerefChunkInputStream.readUnsignedByte();
			filerefValue = ((filerefValue & 0xC0) << 18) | (filerefValue & 0x3F);
			break;
		case FILEREF_CHUNK_TYPE_USHORT:

			filerefValue = p_filerefChunkInputStream.readUnsignedShort();
			filerefValue = ((filerefValue & 0xF000) << 12) | (filerefValue & 0xFFF);
			break;
		case FILEREF_CHUNK_TYPE_UINT:

			filerefValue = p_filerefChunkInputStream.readInt();
			break;

		}
		return filerefValue;
	}

	/**
	 * Tries the file as a ready PNG and, on any exception, rebuilds it from a palette file
	 * instead.
	 */
	public static Image createImage(int p_fileId) throws IOException
	{
		Image image;
		try
		{
			image = createPngImage(p_fileId);

		}
		catch (Exception ex1)
		{
			image = createPaletteExtractedImage(p_fileId);
		}
		return image;
	}

	/**
	 * The default branch covers BIGFILE: the image is decoded straight from its span inside the
	 * cached volume, found through the same 8-byte entry as openFileAsStream.
	 */
	public static Image createPngImage(int p_fileId) throws IOException
	{
		int fileIndex = getFileIndex(p_fileId);
		int volumeId = getVolumeId(p_fileId);
		int volumeType = s_volumeTypesArray[volumeId];

		openVolume(volumeId);

		Image image = null;
		switch (volumeType)
		{
		case VOLUME_TYPE_FILESYSTEM:

			String filename = s_systemFileNamesArray[fileIndex];
			try
			{
				// A failure here is logged and passed on to createImage's fallback.
				image = Image.createImage("/" + filename);

			}
			catch (Exception ex)
			{
				Log.d("createPngimage", "Error : " + ex.getMessage());
				ex.printStackTrace();
				throw ex;
			}
			break;
		default:
			DataInputStream fileDataInputStream = new DataInputStream(
					new ByteArrayInputStream(s_volumeBufferArray[volumeId]));
			int headerChunkLength = fileDataInputStream.readInt();
			// data chunk length
			fileDataInputStream.readInt();
			fileDataInputStream.skipBytes(fileIndex << 3);
			int fileLength = fileDataInputStream.readInt();
			int fileOffset = fileDataInputStream.readInt();
			fileDataInputStream.close();
			image = Image.createImage(s_volumeBufferArray[volumeId], headerChunkLength + 4 + 4 + fileOffset,
					fileLength);
			break;
		}
		return image;
	}

	/**
	 * The file holds a width, a sprite file id and palette bytes. The sprite is loaded whole and
	 * the palette overwrites it from byte 41, where PLTE data starts after the signature and a
	 * 13-byte IHDR; the CRC over type and data is rewritten after it. The sprite's palette must
	 * have the same length for this to line up.
	 */
	public static Image createPaletteExtractedImage(int p_fileId) throws IOException
	{
		DataInputStream dis = openFileAsStream(p_fileId);
		// image width
		dis.readInt();
		int spriteFileId = dis.readInt();
		int palChunkLength = dis.readUnsignedShort();
		byte[] buffer = openFileAsByteArray(spriteFileId);
		dis.readFully(buffer, 41, palChunkLength);
		dis.close();
		int crc32 = getCrc32(buffer, 37, palChunkLength + 4);
		writeInt(buffer, 41 + palChunkLength, crc32);
		return Image.createImage(buffer, 0, buffer.length);
	}

	/**
	 * Assembles a PNG in memory: chunk type tags are written here, while lengths, data and CRCs
	 * come from the stream. Layout: signature 0-7, IHDR length 8, type 12, data and CRC 16-32,
	 * PLTE length 33, type 37, data from 41, then optional tRNS, IDAT and IEND. Returns null only
	 * for a null stream.
	 */
	public static Image createCustomImage(int p_fileId, boolean p_isTransparent) throws IOException
	{

		Image image;

		DataInputStream dataInputStream = openFileAsStream(p_fileId);
		if (dataInputStream == null)
		{
			image = null;
		}
		else
		{
			int bufferLength = dataInputStream.readInt();
			// The size is the stream's first int plus 32 fixed bytes, plus the 13 bytes of
			// PNG_CHUNK_tRNS when transparent.
			bufferLength += 32;
			if (p_isTransparent)
			{
				bufferLength += (4 + 9);
			}
			byte[] buffer = new byte[bufferLength];
			System.arraycopy(PNG_SIGNATURE, 0, buffer, 0, PNG_SIGNATURE.length);
			dataInputStream.readFully(buffer, 8, 4);
			writeInt(buffer, 12, 0x49484452); // 'IHDR'
			dataInputStream.readFully(buffer, 16, 17);
			int dataLengthPLTE = dataInputStream.readInt();
			writeInt(buffer, 33, dataLengthPLTE);

			writeInt(buffer, 37, 0x504c5445); // 'PLTE'
			// Reads the palette data and its 4-byte CRC; for a 48-byte palette the next chunk
			// starts at 41 + 48 + 4 = 93.
			dataInputStream.readFully(buffer, 41, dataLengthPLTE + 4);
			int offset = 41 + dataLengthPLTE + 4;// offset at tRNS or IDAT

			if (p_isTransparent)
			{
				System.arraycopy(PNG_CHUNK_tRNS, 0, buffer, offset, PNG_CHUNK_tRNS.length);
				offset += PNG_CHUNK_tRNS.length;
			}

			int dataLengthIDAT = dataInputStream.readInt();

			offset = writeInt(buffer, offset, dataLengthIDAT);
			offset = writeInt(buffer, offset, 0x49444154); // 'IDAT'

			dataInputStream.readFully(buffer, offset, dataLengthIDAT + 4);
			dataInputStream.close();
			offset += (dataLengthIDAT + 4);

			System.arraycopy(PNG_CHUNK_IEND, 0, buffer, offset, PNG_CHUNK_IEND.length);
			// Remapping runs once all chunks are placed and rewrites the PLTE CRC only if some
			// color changed.
			if (s_colorRemapSource != null)
			{
				remapColorsInPLTE(buffer, dataLengthPLTE);
			}
			image = Image.createImage(buffer, 0, buffer.length);
		}
		return image;
	}

	/**
	 * Walks the palette as RGB triples from byte 41. After the loop the offset sits just past the
	 * data, where the CRC lies when the length is a multiple of 3: a 48-byte palette ends at 89.
	 * The CRC covers the type tag at 37 and the data.
	 */
	private static void remapColorsInPLTE(byte[] p_buffer, int p_dataLengthPLTE)
	{
		int colorCount = p_dataLengthPLTE / 3;
		int offset = 41;
		boolean isAtLeastOneColorRemapped = false;
		while (--colorCount >= 0)
		{
			byte r = p_buffer[offset++];
			byte g = p_buffer[offset++];
			byte b = p_buffer[offset++];
			// the last matching source color wins
			for (int i = s_colorRemapSource.length - 3; i >= 0; i -= 3)
			{
				if ((r == s_colorRemapSource[i]) && (g == s_colorRemapSource[i + 1])
						&& (b == s_colorRemapSource[i + 2]))
				{
					offset -= 3;
					p_buffer[offset++] = s_colorRemapDestination[i];
					p_buffer[offset++] = s_colorRemapDestination[i + 1];
					p_buffer[offset++] = s_colorRemapDestination[i + 2];
					isAtLeastOneColorRemapped = true;
					break;
				}
			}
		}
		if (isAtLeastOneColorRemapped)
		{
			int crc32 = getCrc32(p_buffer, 37, p_dataLengthPLTE + 4);
			writeInt(p_buffer, offset, crc32);
		}
	}

	/**
	 * Table-driven CRC-32, the checksum PNG chunks carry; the 256-entry table is built on the
	 * first call and reused.
	 */
	private static int getCrc32(byte[] p_buffer, int p_offset, int p_length)
	{
		if (s_crc32Table == null)
		{
			s_crc32Table = new int[256];
			for (int n = 256; --n >= 0;)
			{
				int c = n;
				for (int k = 8; --k >= 0;)
				{
					if ((c & 1) != 0)
					{
						c = 0xEDB88320 ^ (c >>> 1);
					}
					else
					{
						c = c >>> 1;
					}
				}
				s_crc32Table[n] = c;
			}
		}
		int crc32 = 0xFFFFFFFF;
		while (--p_length >= 0)
		{
			// Each byte updates the register through the table; the final inversion matches the
			// all-ones start value.
			crc32 = s_crc32Table[(crc32 ^ p_buffer[p_offset++]) & 0xFF] ^ (crc32 >>> 8);
		}
		return crc32 ^ 0xFFFFFFFF;
	}

	/**
	 * Writes most significant byte first and returns the offset after it: writing at 10 fills 10
	 * to 13 and returns 14.
	 */
	private static int writeInt(byte[] p_buffer, int p_offset, int p_value)
	{
		p_buffer[p_offset++] = (byte) ((p_value >>> 24) & 0xFF);
		p_buffer[p_offset++] = (byte) ((p_value >>> 16) & 0xFF);
		p_buffer[p_offset++] = (byte) ((p_value >>> 8) & 0xFF);
		p_buffer[p_offset++] = (byte) (p_value & 0xFF);
		return p_offset;
	}

	/**
	 * The stream holds a packed image file id, up to 255 tile rectangles of one long each, then up
	 * to 255 tiles as (index, trans) byte pairs. The image id is passed on to AALTileset
	 * unresolved.
	 */
	public static AALTileset createTileset(int p_fileId, boolean p_clipTilesetImage) throws IOException
	{
		AALMidlet.checkLargeElapsedTime();
		DataInputStream tilesetStream = openFileAsStream(p_fileId);

		int tilesetImageResourceIntegerValue = readFilerefChunkIntegerValue(tilesetStream);

		int tileRectCount = tilesetStream.readUnsignedByte();
		long tileRectArrayLong[] = new long[tileRectCount];
		int i;
		for (i = 0; i < tileRectCount; i++)
		{
			tileRectArrayLong[i] = tilesetStream.readLong();
		}

		int tileCount = tilesetStream.readUnsignedByte();// 1 byte 255 tiles max
		byte[] indexMap = new byte[tileCount];
		byte[] transMap = new byte[tileCount];
		for (i = 0; i < tileCount; i++)
		{
			indexMap[i] = (byte) tilesetStream.readUnsignedByte();
			transMap[i] = (byte) tilesetStream.readUnsignedByte();
		}
		tilesetStream.close();
		AALMidlet.checkLargeElapsedTime();

		AALTileset tileset = AALTileset.createTileset(tilesetImageResourceIntegerValue, tileRectArrayLong, indexMap,
				transMap, p_clipTilesetImage);
		AALMidlet.checkLargeElapsedTime();
		return tileset;
	}

	/**
	 * Must come before setFillColor with a translucent color; the row buffer is one screen width
	 * long.
	 */
	public static void initFill()
	{
		s_fillLineBuffer = new int[s_width];
	}

	/**
	 * Resetting s_fillColor makes the next setFillColor with a nonzero color refill the buffer.
	 */
	public static void cleanupFill()
	{
		s_fillLineBuffer = null;
		s_fillColor = 0;
	}

	/**
	 * Opaque colors (alpha 0xFF) are drawn with setColor, so only translucent ones are copied into
	 * the row buffer; an unchanged color costs nothing.
	 */
	public static void setFillColor(int p_argb)
	{
		if (s_fillColor != p_argb)
		{
			s_fillColor = p_argb;
			if ((p_argb & 0xFF000000) != 0xFF000000)
			{
				int[] buffer = s_fillLineBuffer;
				for (int i = buffer.length - 1; i >= 0; i--)
				{
					buffer[i] = p_argb;
				}
			}
		}
	}

	/**
	 * p_width must not exceed the row buffer, s_width pixels. Rows go from the bottom up, each
	 * drawRGB taking the first p_width entries with alpha blending on.
	 */
	public static void fillRect(int p_x, int p_y, int p_width, int p_height)
	{
		if ((s_fillColor & 0xFF000000) == 0xFF000000)
		{
			s_activeGraphics.setColor(s_fillColor);
			s_activeGraphics.fillRect(p_x, p_y, p_width, p_height);
		}
		else
		{
			// translucent colors are drawn line by line from the prepared buffer
			while (--p_height >= 0)
			{
				s_activeGraphics.drawRGB(s_fillLineBuffer, 0, s_fillLineBuffer.length, p_x, p_y + p_height, p_width,
						1, true);
			}
		}
	}

	/**
	 * One-row form of fillRect, with the same opaque and translucent paths.
	 */
	public static void fillLine(int p_x, int p_y, int p_width)
	{
		if ((s_fillColor & 0xFF000000) == 0xFF000000)
		{
			s_activeGraphics.setColor(s_fillColor);
			s_activeGraphics.fillRect(p_x, p_y, p_width, 1);
		}
		else
		{
			s_activeGraphics.drawRGB(s_fillLineBuffer, 0, s_fillLineBuffer.length, p_x, p_y, p_width, 1, true);
		}
	}

}
