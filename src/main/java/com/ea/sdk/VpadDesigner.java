/*
 * Callback for drawing a virtual pad's background and each button, pressed or not.
 */
package com.ea.sdk;

public interface VpadDesigner {
	public void drawButton(SDKGraphics g, int button, boolean pressed);
	public void drawBackground(SDKGraphics g);
}
