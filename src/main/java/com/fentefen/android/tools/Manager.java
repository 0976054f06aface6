package com.fentefen.android.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Manager {
	/**
	 * setPkgLocation must run before createPlayer, or the parent path is null.
	 */
	private static final String DATA_PATH = "/data/data/";
	private static String PACKAGE_PATH;
	private static Context context;

	/**
	 * This function doesn't implemented
	 * 
	 * @param protocol
	 * @return
	 */
	public static String[] getSupportedContentTypes(String protocol) {
		return new String[0];
	}

	/**
	 * This function doesn't implemented
	 * 
	 * @param contentType
	 * @return
	 */
	public static String[] getSupportedProtocols(String contentType) {
		return new String[0];
	}

	public static void setPkgLocation(String pkgName) {
		PACKAGE_PATH = DATA_PATH + pkgName + "/";
	}

	/**
	 * This function can create player only for media files which in assets
	 * folder. This function doesn't support locators which started with
	 * "http:", "file:" or other prefixes.
	 * 
	 * @return
	 * @throws IOException
	 * @throws MediaException
	 */
	public static Player createPlayer(String locatorPath) throws IOException,
			MediaException {
		String path = locatorPath.startsWith("/") ? locatorPath.substring(1)
				: locatorPath;
		// The empty type is passed on and ignored by the stream overload.
		return createPlayer(context.getAssets().open(path), "");
	}

	/**
	 * Copies the stream into a temporary file, closes it and creates a player
	 * for it. The type is ignored.
	 * 
	 * @param stream
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws MediaException
	 */
	public static Player createPlayer(InputStream stream, String type)
			throws IOException, MediaException {
		// Every player shares one temp file, so creating a new player replaces the file an earlier
		// one was built from.
		File tmp = new File(PACKAGE_PATH, "musictmp");
		if (tmp.exists()) {
			tmp.delete();
		}
		tmp.createNewFile();

		FileOutputStream out = new FileOutputStream(tmp);

		byte[] buf = new byte[128];
		do {
			int numRead = stream.read(buf);
			// A zero-length read also ends the copy, as end of stream does.
			if (numRead <= 0) {
				break;
			}
			out.write(buf, 0, numRead);
		} while (true);

		out.close();
		stream.close();
		FileInputStream in = new FileInputStream(tmp);

		MediaPlayer tmpMediaPlayer = new MediaPlayer();
		tmpMediaPlayer.setDataSource(in.getFD());
		// The player keeps its own copy of the descriptor, so this stream can be closed now.
		in.close();
		// Stream type must be set before prepare to take effect.
		tmpMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Prepares synchronously, so the returned player can start at once.
		tmpMediaPlayer.prepare();

		Player player = new Player();
		player.mediaPlayer = tmpMediaPlayer;

		return player;
	}

	public static void setContext(Context context) {
		Manager.context = context;
	}
}
