package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKGraphics;

/**
 * The SDK's own example game, for apps that start through SDKMIDlet (this app starts through
 * BSC4Activity). SDKCanvas creates it; it draws a plain frame and marks the last pointer position
 * and the bits of the last key it was given. It is no game.
 */
public class GameImpl implements SDKGame {
	private SDKCanvas canvas;
	private int width;
	private int height;
	/**
	 * -1 means no pointer yet; draw skips the marker until the first press or drag sets both
	 * coordinates.
	 */
	private int pointerX = -1;
	private int pointerY = -1;
	private int key;

	public GameImpl(SDKCanvas canvas) {
		this.canvas = canvas;
	}

	public void init() {
		width = canvas.getWidth();
		height = canvas.getHeight();
	}

	public void update(long time) {
	}

	public void draw(SDKGraphics g) {
		g.setColor(0xFF203040);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFFFF);
		g.drawRect(0, 0, width - 1, height - 1);
		// one box per set bit of the key mask, along the top edge
		for (int bit = 0; bit < 20; bit++) {
			if ((key & (1 << bit)) != 0) {
				// Boxes are drawn in the white set for the frame.
				g.fillRect(4 + bit * 12, 4, 10, 10);
			}
		}
		if (pointerX >= 0) {
			g.setColor(0xFFFFCC00);
			g.fillRect(pointerX - 8, pointerY - 8, 16, 16);
		}
	}

	public void appKeyPressed(int c, long time) {
		// Replaced, not merged, and release leaves it, so the boxes show the last key pressed.
		key = c;
	}

	public void appKeyReleased(int c, long time) {
	}

	public void appLetterPressed(int c, long time) {
	}

	public void appLetterReleased(int c, long time) {
	}

	public void appPointerDragged(int x, int y, long dragTime) {
		// A drag moves the marker exactly like a press.
		appPointerPressed(x, y, dragTime);
	}

	public void appPointerPressed(int x, int y, long pressTime) {
		pointerX = x;
		pointerY = y;
	}

	public void appPointerReleased(int x, int y, long releaseTime) {
	}

	public void appScreenChanged(int w, int h) {
		width = w;
		height = h;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void exiting() {
	}
}
