package com.ea.BSC4;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ea.BSC4.Common.BSC4Activity;
import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Common.R;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.BitmapSurfaceHolder;
import com.ea.sdk.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a device under Robolectric: it starts BSC4Activity, hands its view a
 * 480x800 surface that draws into a bitmap, and passes taps and keys to the view as a device's
 * screen would. Taps are given in the 320x540 layout that the view's hit boxes use.
 */
public class BSC4Host {
	public final ActivityController<BSC4Activity> controller;
	public final BSC4View view;
	public final BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);

	public BSC4Host() {
		// a new install: the app's data directory, empty, as a device makes it
		File data = new File("/data/data/com.ea.BSC4.Common");
		data.mkdirs();
		for (File file : data.listFiles()) {
			file.delete();
		}
		// setup takes the activity through create, start and resume, so the view exists on the
		// next line.
		controller = Robolectric.buildActivity(BSC4Activity.class).setup();
		view = (BSC4View) controller.get().findViewById(R.id.BSC4App);
		Settings.setCurrentSuface(holder);
		view.surfaceCreated(holder);
	}

	/** Waits for the loading frames to end on the first menu screen. */
	public void awaitMenu() throws Exception {
		// s_menuScreen stays negative until the first menu screen opens.
		await(() -> BSC4Midlet.s_menuScreen >= 0);
		// the first screen opens at loading step 7 of 21
		frames(20);
	}

	/** Waits for a menu screen to open and be drawn. */
	public void awaitScreen(int screen) throws Exception {
		// await gives up after 30 seconds; the message names the screen that is open instead.
		if (!await(() -> BSC4Midlet.s_menuScreen == screen)) {
			throw new AssertionError("screen " + screen + " not opened, on " + BSC4Midlet.s_menuScreen);
		}
		// Two more frames, so the new screen is drawn before a pixel is read or a tap sent.
		frames(2);
	}

	/** The first start's screens, English and sound on, up to the main menu. */
	public void toMainMenu() throws Exception {
		awaitMenu();
		// The English row of the language list.
		tap(160, 187);
		awaitScreen(BSC4Midlet.MENU_SCREEN_SOUND);
		// Sound on.
		tap(160, 215);
		awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
	}

	/** Leaves the game through its pause menu: main menu, yes. */
	public void leaveGame() throws Exception {
		key(KeyEvent.KEYCODE_BACK);
		awaitScreen(BSC4Midlet.s_menuScreenRoot);
		tap(160, BSC4Midlet.mainMenuTextY);
		awaitScreen(BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME);
		tap(160, BSC4Midlet.optionYesY);
		awaitScreen(BSC4Midlet.MENU_SCREEN_MAIN);
	}

	/** Opens the main menu's icon bar and taps an icon twice: select, then open. */
	public void mainMenuIcon(int x) throws InterruptedException {
		// Opens the icon bar first; the two taps on the icon follow.
		tap(160, 510);
		tap(x, 510);
		tap(x, 510);
	}

	/**
	 * A tap at a point of the 320x540 layout, quick enough to end before the game's next frame:
	 * the view acts on the press in a paused game and on the release elsewhere.
	 */
	public void tap(int x, int y) throws InterruptedException {
		send(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A press, a drag to the second point and a release. */
	public void drag(int x, int y, int toX, int toY) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	public void touch(int action, int x, int y) throws InterruptedException {
		send(action, x, y);
		// a key reaches the game at the next frame, a screen it opens at the one after
		frames(4);
	}

	public void send(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// the view scales by 320/480 and 540/800; round up so the point comes back unchanged
		view.onTouchEvent(MotionEvent.obtain(now, now, action, (x * 480 + 319) / 320, (y * 800 + 539) / 540, 0));
	}

	public void key(int keyCode) throws InterruptedException {
		view.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(3);
	}

	/** Waits for that many frames to be posted. */
	public void frames(int count) throws InterruptedException {
		// Counts from the frames already posted, so only new ones count; gives up after about 10
		// seconds without failing.
		int end = holder.posted() + count;
		for (int i = 0; i < 2000 && holder.posted() < end; i++) {
			Thread.sleep(5);
		}
	}

	/** Waits up to 30 seconds for the condition, then returns it. */
	public boolean await(Callable<Boolean> condition) throws Exception {
		// The condition is called once more after the loop, so a success on the last wait still
		// counts.
		for (int i = 0; i < 3000 && !condition.call(); i++) {
			Thread.sleep(10);
		}
		return condition.call();
	}

	/** The colour of a point of the 320x534 game screen in the last frame. */
	public int pixel(int x, int y) {
		// Point (10,180) reads bitmap pixel (16,270).
		return holder.frame().getPixel(x * 480 / 320 + 1, y * 800 / 534 + 1);
	}

	public void save(File file) throws IOException {
		// The file needs a directory part, or getParentFile returns null.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored.
			holder.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
