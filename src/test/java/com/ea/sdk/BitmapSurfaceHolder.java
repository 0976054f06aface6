package com.ea.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a surface: Robolectric's holder gives no canvas, this one draws into a bitmap.
 * As on a device, a locked canvas stays locked for other threads until it is posted.
 */
public class BitmapSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
	public final Bitmap bitmap;
	public final ReentrantLock lock = new ReentrantLock();
	/**
	 * Volatile so the test thread sees the count; it is only incremented while the lock is held.
	 */
	private volatile int posted;

	public BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Canvas lockCanvas() {
		// Held until unlockCanvasAndPost, so another thread's lockCanvas blocks until the frame is
		// posted. The same thread may lock again.
		lock.lock();
		// Each lock gives a new canvas over the same bitmap.
		return new Canvas(bitmap);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		posted++;
		lock.unlock();
	}

	/** How many frames were posted. */
	public int posted() {
		return posted;
	}

	/** A copy of the last posted frame. */
	public Bitmap frame() {
		// Copied under the lock so a frame being drawn is never copied.
		lock.lock();
		try {
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			lock.unlock();
		}
	}

	/** Waits up to five seconds for the pixel to take the colour. */
	public boolean awaitPixel(int x, int y, int color) throws InterruptedException {
		// 500 times 10 ms is the five seconds. The pixel is read without the lock, so it can come
		// from a frame being drawn.
		for (int i = 0; i < 500 && bitmap.getPixel(x, y) != color; i++) {
			Thread.sleep(10);
		}
		return bitmap.getPixel(x, y) == color;
	}
}
