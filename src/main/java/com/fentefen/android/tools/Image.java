package com.fentefen.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.IOException;

/**
 * Image over an Android bitmap; the static factories load, decode, make or copy one.
 */
public class Image {
	/**
	 * Context whose assets hold the images loaded by name.
	 */
	protected static Context context;

	public Bitmap bitmap;
	protected int width;
	protected int height;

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
		return new ImmutableImage(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Copies a region of an image with a transform; transforms 4 to 7 swap width and height.
	 */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		Image region = transform < 4 ? createImage(width, height) : createImage(height, width);
		region.getGraphics().drawRegion(image, x, y, width, height, transform, 0, 0, 20);
		return region;
	}

	public Graphics getGraphics() {
		return new Graphics(new Canvas(bitmap));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * A copy scaled to the given size.
	 */
	public Image getImageResized(int width, int height) {
		return new ImmutableImage(Bitmap.createScaledBitmap(bitmap, width, height, true));
	}
}
