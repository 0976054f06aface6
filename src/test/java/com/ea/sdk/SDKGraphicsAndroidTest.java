/*
 * Draws through SDKGraphicsAndroid into a 100 x 100 bitmap and checks two results: a filled arc
 * covers its wedge, and a rotated region lands where its anchor puts it.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDKGraphicsAndroidTest {
	@Test
	public void arcsFillTheirWedgeAndTurnedRegionsKeepTheirAnchor() {
		Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		SDKGraphicsAndroid g = new SDKGraphicsAndroid();
		g.init(new Canvas(target));
		g.setColor(0xFFFF0000);
		// a quarter around the 3 o'clock direction reaches the centre
		g.fillArc(0, 0, 100, 100, 315, 90);
		assertEquals(0xFFFF0000, target.getPixel(60, 50));

		// 20 wide and 10 high, turned 90 degrees: 10 wide and 20 high, right and bottom at 90
		target.eraseColor(0);
		SDKImageAndroid image = new SDKImageAndroid();
		image.init(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		image.bitmap.eraseColor(0xFF0000FF);
		// The turned image is 10 x 20, and its right-bottom corner is anchored at (90, 90), so it
		// covers x 80 to 89 and y 70 to 89; the checked point (85, 75) lies inside.
		g.drawRegion(image, 0, 0, 20, 10, SDKGraphics.TRANS_ROT90, 90, 90, SDKGraphics.RIGHT | SDKGraphics.BOTTOM);
		assertEquals(0xFF0000FF, target.getPixel(85, 75));
	}
}
