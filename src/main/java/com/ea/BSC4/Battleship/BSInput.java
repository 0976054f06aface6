/*
 * Accepts every touch event by returning true without reading it.
 */
package com.ea.BSC4.Battleship;

import android.view.MotionEvent;

public class BSInput {
	public static boolean onTouchEvent (MotionEvent motionEvent)
	{
		return (true);
	}
}
