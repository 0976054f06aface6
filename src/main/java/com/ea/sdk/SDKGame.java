package com.ea.sdk;

/*
 * SDKGame.java
 */

public interface SDKGame {
	/**
	 * Inits the game.
	 */
	void init();
	
	/**
	 * Update.
	 *
	 * @param dt the change in time
	 */
	void update(long dt);
	
	/**
	 * Draw.
	 *
	 * @param g the graphics object to draw with
	 */
	void draw(SDKGraphics g);
	
	/**
	 * App key pressed.
	 *
	 * @param c the key code
	 * @param time the time at which the key was pressed
	 */
	void appKeyPressed(int c, long time);
	
	/**
	 * App key released.
	 *
	 * @param c the key code
	 * @param time the time at which the key was released
	 */
	void appKeyReleased(int c, long time);
	
	/**
	 * App letter pressed.
	 *
	 * @param c the key code
	 * @param time the time at which the key was pressed
	 */
	void appLetterPressed(int c, long time);
	
	/**
	 * App letter released.
	 *
	 * @param c the key code
	 * @param time the time at which the key was released
	 */
	void appLetterReleased(int c, long time);
	
	/**
	 * App pointer dragged.
	 *
	 * @param x the pointer x position
	 * @param y the pointer y position
	 * @param dragTime the time of the drag event
	 */
	void appPointerDragged(int x, int y, long dragTime);

	/**
	 * App pointer pressed.
	 *
	 * @param x the pointer x position
	 * @param y the pointer y position
	 * @param pressTime the time at which the pointer is pressed
	 */
	void appPointerPressed(int x, int y, long pressTime);

	/**
	 * App pointer released.
	 *
	 * @param x the pointer x position
	 * @param y the pointer y position
	 * @param releaseTime the time at which the pointer is released
	 */
	void appPointerReleased(int x, int y, long releaseTime);
	
	/**
	 * App screen changed.
	 *
	 * @param w the screen width
	 * @param h the screen height
	 */
	void appScreenChanged(int w, int h);
	
	/**
	 * Pause.
	 */
	void pause();

	/**
	 * Resume.
	 */
	void resume();
	
	/**
	 * Exiting.
	 */
	void exiting();
}
