package com.fentefen.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class MIDlet {
	/**
	 * Asset holding "key: value" lines read by getAppProperty.
	 */
	private static final String PROPERTIES_FILE_NAME = "properties";

	private static Context context;

	/**
	 * After your project started you should set context to this variable
	 * 
	 * @param context
	 */
	public static void setContext(Context context) {
		// Must be called before any other method, all of which read assets or services through
		// this context.
		MIDlet.context = context;
	}

	/**
	 * Opens the given URL with a view intent.
	 * 
	 * @param URL
	 * @return always true
	 */
	public boolean platformRequest(final String URL) {
		// Locks on the two class objects, so concurrent requests in this process start one at a
		// time.
		synchronized (Activity.class) {
			synchronized (Intent.class) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(URL)));
			}
		}

		return true;
	}

	/**
	 * Gets an application property from the "properties" asset file, where
	 * each line has the form "key: value".
	 * 
	 * @param key
	 * @return the value, or null if the key is not found
	 */
	public final String getAppProperty(String key) throws NullPointerException {
		if (key == null)
			throw new NullPointerException();

		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String ret = null;
		try {
			is = context.getAssets().open(PROPERTIES_FILE_NAME);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
		} catch (IOException ioe) {
			Log.e("Midlet", "getAppProperty", ioe);
			throw new NullPointerException("Problem with opening file: \"" + PROPERTIES_FILE_NAME + "\" appeared!");
		}
		try {
			while (true) {
				String s = br.readLine();
				if (s == null)
					break;

				StringTokenizer st = new StringTokenizer(s, ":");
				// Lines without a colon, or with nothing after it, are skipped.
				if (st.countTokens() > 1) {
					String token = st.nextToken();
					if (token.equals(key)) {
						// Takes everything after the first colon, so a value may itself contain
						// colons; for "url: a:b" the result is "a:b".
						ret = s.substring(token.length() + 1).trim();
						break;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("Midlet", "getAppProperty", ex);
			// Read failures are rethrown as NullPointerException, matching the unchecked type used
			// for open failures.
			throw new NullPointerException("Problem with reading from file: \"" + PROPERTIES_FILE_NAME + "\" appeared!");
		} finally {
			try {
				// Closing order starts with the innermost stream; a failure here is only logged
				// and the found value is still returned.
				is.close();
				isr.close();
				br.close();
			} catch (IOException ex) {
			        Log.e("Midlet", "getAppProperty", ex);
			}
		}

		return ret;
	}

	/**
	 * Terminates the application by killing its process.
	 */
	public void notifyDestroyed() {
		int pid = android.os.Process.myPid();
		// Kills the whole process at once; no lifecycle callbacks run afterwards.
		android.os.Process.killProcess(pid);
	}

	/**
	 * Returns an InputStream for reading the named asset. A leading "/" in
	 * the name is ignored.
	 * 
	 * @param sname
	 * @return the stream, or null if the asset cannot be opened
	 */
	public static InputStream getResourceAsStream(String sname) {
		// Asset names are relative, so "/a.png" and "a.png" open the same asset.
		String name = sname.startsWith("/") ? sname.substring(1) : sname;

		InputStream is = null;
		try {
			is = context.getAssets().open(name);
		} catch (IOException ex) {
		        Log.e("Midlet", "getResourceAsStream", ex);
		}

		return is;
	}

	/**
	 * Make the device vibrate
	 * 
	 * @param milliseconds
	 */
	public void vibrate(int milliseconds){
        	Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
        	// Needs the vibrate permission; a null service here would throw.
        	vibrator.vibrate(milliseconds);
        }

}
