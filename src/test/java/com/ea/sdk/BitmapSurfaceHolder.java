package com.ea.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a surface: Robolectric's holder gives no canvas, this one draws into a bitmap.
 */
public class BitmapSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
	public final Bitmap bitmap;

	public BitmapSurfaceHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(bitmap);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	/** Waits up to five seconds for the pixel to take the colour. */
	public boolean awaitPixel(int x, int y, int color) throws InterruptedException {
		for (int i = 0; i < 500 && bitmap.getPixel(x, y) != color; i++) {
			Thread.sleep(10);
		}
		return bitmap.getPixel(x, y) == color;
	}
}
