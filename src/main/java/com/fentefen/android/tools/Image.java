package com.fentefen.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

/**
 * Image over an Android bitmap; the static factories load, decode, make or copy one.
 */
public class Image {
	/**
	 * Context whose assets hold the images loaded by name.
	 */
	protected static Context context;

	/**
	 * Filtering smooths the scaled copy instead of picking single pixels.
	 */
	private static final Paint RESIZE_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Bitmap bitmap;
	protected int width;
	protected int height;
	private Image resized;
	private Canvas resizedCanvas;

	/**
	 * After your project started you should set context to this variable
	 * 
	 * @param context
	 */
	public static void setContext(Context context) {
		Image.context = context;
	}

	/**
	 * Loads an image from the assets; a leading "/" in the name is ignored.
	 */
	public static Image createImage(String name) throws IOException {
		return new ImmutableImage(name);
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		return new ImmutableImage(imageData, imageOffset, imageLength);
	}

	/**
	 * A blank mutable image, drawn into through getGraphics.
	 */
	public static Image createImage(int width, int height) {
		// Bitmap.createBitmap gives a mutable bitmap, which getGraphics needs to draw into.
		return new ImmutableImage(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Copies a region of an image with a transform; transforms 4 to 7 swap width and height.
	 */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		// Transforms 4 to 7 turn the region a quarter, so the copy is height wide and width high.
		Image region = transform < 4 ? createImage(width, height) : createImage(height, width);
		// Anchor 20 is top-left, so the turned region fills the copy from (0,0).
		region.getGraphics().drawRegion(image, x, y, width, height, transform, 0, 0, 20);
		return region;
	}

	public Graphics getGraphics() {
		// A new Graphics each call, so translation and clip start at zero every time.
		return new Graphics(new Canvas(bitmap));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * A copy scaled to the given size. The game loop asks for one each frame, so the copy is kept
	 * and drawn anew while the size stays the same.
	 */
	public Image getImageResized(int width, int height) {
		// The same Image is returned while the size stays, so a caller holding the last one sees
		// it redrawn.
		if (resized == null || resized.width != width || resized.height != height) {
			resized = createImage(width, height);
			resizedCanvas = new Canvas(resized.bitmap);
		}
		// Cleared to transparent first, or transparent parts of the source would keep the last
		// frame's pixels.
		resized.bitmap.eraseColor(0);
		resizedCanvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), RESIZE_PAINT);
		return resized;
	}
}
