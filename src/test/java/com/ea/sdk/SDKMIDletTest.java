/*
 * Runs the SDK activity under Robolectric with a BitmapSurfaceHolder on its canvas. After
 * surfaceCreated, the game's frames are drawn into that holder's bitmap, and the tests poll its
 * pixels with awaitPixel. Tests that start frames end with pause, stop and destroy in a finally
 * block, so the activity is torn down even when an assertion fails.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ea.game.GameImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDKMIDletTest {
	private static final int BACKGROUND = 0xFF203040;

	@Test
	public void framesAndPointerReachTheExampleGameAndPauseStopsThem() throws Exception {
		ActivityController<SDKMIDlet> controller = Robolectric.buildActivity(SDKMIDlet.class).setup();
		SDKMIDlet midlet = controller.get();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 480);
		// Set before surfaceCreated, so the frames that call starts are locked from this holder.
		midlet.canvas.holder = holder;
		midlet.surfaceCreated(holder);
		try {
			// GameImpl's background
			assertTrue(holder.awaitPixel(5, 5, BACKGROUND));

			long now = SystemClock.uptimeMillis();
			// The expected 0xFFFFCC00 at the same point (100,120) shows that the game received the
			// touch and drew at its position.
			midlet.canvas.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 120, 0));
			assertTrue(holder.awaitPixel(100, 120, 0xFFFFCC00));

			controller.pause();
			assertTrue(midlet.paused);
			// The first sleep lets a frame already under way finish. After the erase to 0, another
			// 200 ms without the background coming back shows that no frames are drawn while
			// paused.
			Thread.sleep(100);
			holder.bitmap.eraseColor(0);
			Thread.sleep(200);
			assertFalse(holder.bitmap.getPixel(5, 5) == BACKGROUND);
			controller.resume();
			assertTrue(holder.awaitPixel(5, 5, BACKGROUND));
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void framesGoOnWhenTheSurfaceIsBackLate() throws Exception {
		ActivityController<SDKMIDlet> controller = Robolectric.buildActivity(SDKMIDlet.class).setup();
		SDKMIDlet midlet = controller.get();
		// no canvas for the first frames, as after a resume before the surface is recreated
		final AtomicInteger missing = new AtomicInteger(3);
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 480) {
			@Override
			public Canvas lockCanvas() {
				// getAndDecrement yields 3, 2 and 1, so the first three calls return null and
				// every later call returns a real canvas.
				return missing.getAndDecrement() > 0 ? null : super.lockCanvas();
			}
		};
		midlet.canvas.holder = holder;
		midlet.surfaceCreated(holder);
		try {
			assertTrue(holder.awaitPixel(5, 5, BACKGROUND));
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void lettersTypedInKeyboardModeReachTheGame() {
		SDKCanvas canvas = Robolectric.buildActivity(SDKMIDlet.class).setup().get().canvas;
		final StringBuilder letters = new StringBuilder();
		canvas.game = new GameImpl(canvas) {
			@Override
			public void appLetterPressed(int c, long time) {
				letters.append((char) c);
			}

			@Override
			public void appLetterReleased(int c, long time) {
				letters.append('^');
			}
		};
		// KEYCODE_Q is expected to reach appLetterPressed as lowercase 'q', and its release shows
		// as the '^' appended by the override above, once updateKeys has run.
		canvas.setInputMode(SDKCanvas.INPUT_MODE_KEYBOARD);
		canvas.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
		canvas.onKeyUp(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q));
		canvas.updateKeys();
		assertEquals("q^", letters.toString());
	}

	@Test
	public void destroyBeforeAnySurfaceEndsCleanly() {
		// Passes only if the lifecycle ends without throwing, though surfaceCreated is never
		// called.
		Robolectric.buildActivity(SDKMIDlet.class).setup().pause().stop().destroy();
	}
}
