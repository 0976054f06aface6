/*
 * Declares image operations and pixel format codes for the SDK; the format codes are distinct
 * single bits, and IF_PROCESS_ALPHA lies above them.
 */
package com.ea.sdk;

public interface SDKImage
{	
	public static final int IF_ARGB4444 = 0x02;
	public static final int IF_ARGB8888 = 0x01;
	public static final int IF_PROCESS_ALPHA = 0x100;
	public static final int IF_RGB565 = 0x04;
	
	public abstract SDKGraphics getGraphics();	
	public abstract int getHeight();
	public abstract int getNativeRGBFormat();
	public abstract Object getRGB(Object rgb_data, int offset, int scanlength, int x1, int y1, int width, int height);
	public abstract int getWidth();
	public abstract void init(Object param);
}
