package com.fentefen.android.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * J2ME-style graphics over an Android canvas: colours are opaque RGB, the translation adds to
 * every coordinate, and a clip replaces the one before it.
 */
public class Graphics {
	/**
	 * Per transform, the matrix terms {x from x, x from y, y from x, y from y}, in the order
	 * NONE, MIRROR_ROT180, MIRROR, ROT180, MIRROR_ROT270, ROT90, ROT270, MIRROR_ROT90.
	 */
	private static final int[][] TRANSFORMS = { { 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 }, { -1, 0, 0, -1 },
			{ 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

	public Canvas canvas;
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	/** Clip in canvas coordinates, null for none. */
	private Rect clip;
	private int translateX;
	private int translateY;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setColor(int rgb) {
		// Alpha is forced opaque, so any top byte in rgb is dropped: 0x123456 paints as
		// 0xFF123456.
		paint.setColor(0xFF000000 | rgb);
	}

	/**
	 * The clip is given relative to the current translation and replaces the previous clip.
	 */
	public void setClip(int x, int y, int width, int height) {
		// Stored already translated, so a later translate leaves this clip where it was.
		clip = new Rect(x + translateX, y + translateY, x + translateX + width, y + translateY + height);
	}

	public void translate(int x, int y) {
		// Translations add up: translate(10, 0) twice shifts all later drawing 20 to the right.
		translateX += x;
		translateY += y;
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	public void fillRect(int x, int y, int width, int height) {
		x += translateX;
		y += translateY;
		// Every begin is matched by the restore below, or saved states and clips would pile up on
		// the canvas.
		begin();
		canvas.drawRect(x, y, x + width, y + height, paint);
		canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		begin();
		canvas.drawLine(x1 + translateX, y1 + translateY, x2 + translateX, y2 + translateY, paint);
		canvas.restore();
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
			boolean processAlpha) {
		begin();
		canvas.drawBitmap(rgbData, offset, scanlength, x + translateX, y + translateY, width, height, processAlpha, null);
		canvas.restore();
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Draws a region of an image turned by a MIDP transform (0 to 7); the anchor (bits 1 hcenter,
	 * 2 vcenter, 8 right, 32 bottom) applies to the turned region.
	 */
	public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform, int xDest,
			int yDest, int anchor) {
		// transform must be 0 to 7; any other value throws on this lookup.
		int[] t = TRANSFORMS[transform];
		// Transforms 4 to 7 swap the axes, so the drawn region is height wide and width high.
		int destWidth = transform < 4 ? width : height;
		int destHeight = transform < 4 ? height : width;
		// With anchor 8 a 40-wide region at x 100 starts at 60; with anchor 1 it starts at 80.
		xDest += translateX - ((anchor & 8) != 0 ? destWidth : (anchor & 1) != 0 ? destWidth >> 1 : 0);
		yDest += translateY - ((anchor & 32) != 0 ? destHeight : (anchor & 2) != 0 ? destHeight >> 1 : 0);
		// a negative term flips its axis, which then starts at the far edge of the source
		matrix.setValues(new float[] { t[0], t[1], xDest + (t[0] < 0 ? width : 0) + (t[1] < 0 ? height : 0),
				t[2], t[3], yDest + (t[2] < 0 ? width : 0) + (t[3] < 0 ? height : 0), 0, 0, 1 });
		srcRect.set(xSrc, ySrc, xSrc + width, ySrc + height);
		// The matrix does the placing and turning, so the destination starts at the origin.
		dstRect.set(0, 0, width, height);
		begin();
		canvas.concat(matrix);
		canvas.drawBitmap(image.bitmap, srcRect, dstRect, null);
		canvas.restore();
	}

	/**
	 * Saves the canvas and applies the clip; each drawing call restores it when done.
	 */
	private void begin() {
		canvas.save();
		if (clip != null) {
			canvas.clipRect(clip);
		}
	}
}
