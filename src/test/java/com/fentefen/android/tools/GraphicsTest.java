/*
 * Draws into a 10x10 image through a Graphics translated by (2,2), then reads back pixels to check
 * region transforms, anchors, clip replacement, opaque fills and image copies.
 */
package com.fentefen.android.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

	@Test
	public void regionsTurnFillsAreOpaqueAndClipsReplaceEachOther() {
		// a 2x1 source: red then blue
		Image source = Image.createImage(2, 1);
		source.bitmap.setPixel(0, 0, RED);
		source.bitmap.setPixel(1, 0, BLUE);
		Image target = Image.createImage(10, 10);
		Graphics g = target.getGraphics();
		g.translate(2, 2);

		// ROT90 (5) turns the row into a column, red on top; anchored at its bottom-right (8|32)
		g.drawRegion(source, 0, 0, 2, 1, 5, 5, 5, 40);
		Bitmap b = target.bitmap;
		assertEquals(RED, b.getPixel(6, 5));
		assertEquals(BLUE, b.getPixel(6, 6));
		// MIRROR (2) swaps the two pixels
		g.drawRegion(source, 0, 0, 2, 1, 2, 0, 0, 20);
		assertEquals(BLUE, b.getPixel(2, 2));
		assertEquals(RED, b.getPixel(3, 2));

		g.setClip(0, 4, 3, 3);
		g.setClip(4, 4, 3, 3);
		g.setColor(0x00FF00);
		// Only the second clip, (6,6) to (8,8) after translation, takes the fill. (3,6) lay inside
		// the first clip and stays 0. The color has no alpha, yet it reads back as opaque GREEN.
		g.fillRect(-2, -2, 10, 10);
		assertEquals(GREEN, b.getPixel(6, 6));
		assertEquals(GREEN, b.getPixel(8, 8));
		assertEquals(0, b.getPixel(3, 6));
		assertEquals(0, b.getPixel(9, 9));

		Image copy = Image.createImage(target, 2, 2, 2, 1, 0);
		assertEquals(BLUE, copy.bitmap.getPixel(0, 0));
		assertEquals(20, target.getImageResized(20, 20).getWidth());
	}
}
