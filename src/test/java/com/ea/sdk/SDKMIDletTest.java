package com.ea.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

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
		midlet.canvas.holder = holder;
		midlet.surfaceCreated(holder);
		try {
			// GameImpl's background
			assertTrue(holder.awaitPixel(5, 5, BACKGROUND));

			long now = SystemClock.uptimeMillis();
			midlet.canvas.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 120, 0));
			assertTrue(holder.awaitPixel(100, 120, 0xFFFFCC00));

			controller.pause();
			assertTrue(midlet.paused);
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
}
