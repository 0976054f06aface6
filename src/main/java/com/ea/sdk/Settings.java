/*
 * Holds process-wide static Android state (surface, canvas, activity, vibrator) for the SDK's
 * drawing and feedback code. setCurrentCanvas stores a canvas, rebinds one shared
 * SDKGraphicsAndroid wrapper to it and hands that wrapper to SDKUtils. setActivity likewise
 * forwards the activity to SDKUtils. vibrate needs initVibrator to have run first.
 */
package com.ea.sdk;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.ea.BSC4.Midlet.BSC4Midlet;

/**
 * This class provides an access for Canvas we will draw to Used for
 * re-implementation of Canvas, Graphics
 */
public class Settings {

	private static SurfaceHolder currentSuface = null;

	/**
	 * @return the currentSuface
	 */
	public static SurfaceHolder getCurrentSuface() {
		return currentSuface;
	}

	/**
	 * @param currentSuface
	 *            the currentSuface to set
	 */
	public static void setCurrentSuface(SurfaceHolder currentSuface) {
		Settings.currentSuface = currentSuface;
		// Locks the whole surface; unlike setCurrentCanvas, this does not rebind tmpGraphics or
		// SDKUtils.
		currentCanvas = currentSuface.lockCanvas(null);
	}

	// graphics wrapper reused by setCurrentCanvas
	private static final SDKGraphics tmpGraphics = new SDKGraphicsAndroid();

	private static Canvas currentCanvas = null;

	private static Activity currentActivity;

	public static Canvas getCurrentCanvas() {
		return currentCanvas;
	}

	private static Vibrator currentVibratorService;

	public static void initVibrator(Object vibrator) {
		currentVibratorService = (Vibrator) vibrator;
	}

	public static void vibrate(int millis) {
		if (BSC4Midlet.getVibrationEnabled()) {
			// The field is null until initVibrator is called with a Vibrator.
			currentVibratorService.vibrate(millis);
		}
	}

	public static void hapticFeedback() {
		Settings.vibrate(100);
	}

	public static void setCurrentCanvas(Canvas currentCanvas) {
		Settings.currentCanvas = currentCanvas;
		tmpGraphics.init(currentCanvas);
		SDKUtils.setGraphics(tmpGraphics);
	}

	public static void setActivity(Activity activity) {
		SDKUtils.setActivity(activity);
		Settings.currentActivity = activity;
	}

	public static Activity getActivity() {
		return currentActivity;
	}
}
