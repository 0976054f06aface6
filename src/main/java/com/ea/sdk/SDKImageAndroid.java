/*
 * Wraps an Android Bitmap set by init; getGraphics binds a new SDKGraphicsAndroid to a fresh
 * Canvas on that bitmap, so drawing through it changes this image's pixels.
 */
package com.ea.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class SDKImageAndroid implements SDKImage
{	
	Bitmap bitmap;
	
	public SDKGraphics getGraphics()
	{
		SDKGraphics graphics = new SDKGraphicsAndroid();
		graphics.init(new Canvas(bitmap));
		return graphics;
	}
	
	public int getHeight()
	{
		return bitmap.getHeight();
	}
	
	public int getWidth()
	{
		return bitmap.getWidth();
	}
	
	public int getNativeRGBFormat()
	{
		return IF_ARGB8888;
	}
	
	public void init(Object param)
	{
		this.bitmap = (Bitmap)param;
	}

	public Object getRGB(Object rgb_data, int offset, int scanlength, int x1, int y1, int width, int height)
	{
		// The new array holds width times height ints, so it fits only with offset 0 and
		// scanlength equal to width.
		if (rgb_data == null)
		{
			rgb_data = new int[width * height];
		}
		bitmap.getPixels((int[])rgb_data, offset, scanlength, x1, y1, width, height);
		return rgb_data;
	}
}
