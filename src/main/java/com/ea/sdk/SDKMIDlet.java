/*
 * Hosts the game as a full-screen Android activity. onCreate loads optional app properties from an
 * asset into a static Properties table and installs an SDKCanvas as the content view. When the
 * surface is first created, a FrameThread starts the game and, while the static running flag
 * holds, updates the game, paints through the canvas's surface holder and sleeps out the rest of
 * each frame interval. Lifecycle callbacks set the shared volatile paused flag through pauseGame
 * and resumeGame, and paused time is summed so the game clock skips it.
 */
package com.ea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

public class SDKMIDlet extends Activity implements SurfaceHolder.Callback {

	static {
		SDKAutoConstants.getWatchdogExtraTime();
	}

	/** Maximum desired time to pass between frames */
	final static long frameIntervalMs = 1000L / SDKConfig.getMaxFPS();

	/**
	 * Set by the constructor; exit and platformRequest go through it, so they need an activity to
	 * have been constructed.
	 */
	static SDKMIDlet instance;

	SDKCanvas canvas = null;
	int screenWidth;
	int screenHeight;

	/**
	 * These statistics fields are touched only when debug is enabled and are reset every 255
	 * frames.
	 */
	long startTimeMillis = System.currentTimeMillis();
	long updateTimeTotal = 0L;
	short frameCounter = 0;
	long paintTimeTotal = 0L;

	/**
	 * Written by lifecycle callbacks and polled by the frame thread, hence volatile.
	 */
	volatile boolean paused = false;
	static volatile boolean running = false;
	static String logPrefix = null;

	static {
		if (SDKConfig.getDebugEnabled()) {
			logPrefix = "SDKMIDlet::";
		}
	}

	public SDKMIDlet() {
		super();
		instance = this;
	}

	private long pauseStartMillis = 0L;
	/**
	 * Subtracted from the time passed to game.update, so the game clock stands still while paused.
	 */
	long totalPausedTime = 0L;

	private static Properties appProperties;
	private boolean gameStarted = false;

	public static void exit() {
		running = false;
		instance.finish();
	}

	public static String getAppProp(String key) {
		// Returns values only after onCreate has loaded the properties asset; appProperties is not
		// assigned before that.
		return appProperties.getProperty(key);
	}

	public static boolean platformRequest(String URL) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		// Opens the URL with whatever activity handles ACTION_VIEW; the result is true whatever
		// happens.
		instance.startActivity(i);

		return true;
	}

	final void resumeGame() {
		if (paused) {
			// Paused at 1000 ms and resumed at 4000 ms adds 3000 ms.
			totalPausedTime += System.currentTimeMillis() - pauseStartMillis;
			SDKCanvas.disableInput(0);
			canvas.game.resume();
			paused = false;
		}
	}

	final void pauseGame() {
		if (!paused) {
			pauseStartMillis = System.currentTimeMillis();
			if (canvas.game != null)
				canvas.game.pause();
			paused = true;
			// Sounds are stopped on every pause, not suspended, so nothing resumes them.
			SDKSoundManager.getManager().stopSounds();
		}
	}

	final void startGame() {
		// The guard makes canvas.startGame run once per activity, even if the frame thread calls
		// this again.
		if (!gameStarted) {
			gameStarted = true;
			canvas.startGame();
			running = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String fileName = SDKConfig.getAppPropertiesFileName();
		// An empty file name skips loading entirely.
		if (fileName.length() > 0) {
			try {
				InputStream inputStream = getAssets().open(fileName);
				PropertyResourceBundle res = new PropertyResourceBundle(
						inputStream);
				Enumeration<String> e = res.getKeys();
				String key;
				appProperties = new Properties();
				while (e.hasMoreElements()) {
					key = e.nextElement();
					// Copied into a Properties table so getAppProp can look keys up by name.
					appProperties.setProperty(key, res.getString(key));
				}

				inputStream.close();
			} catch (Exception e) {
				// A load failure is only logged in debug builds; startup carries on without the
				// properties.
				if (SDKConfig.getDebugEnabled()) {
					SDKUtils.logMessage(
							logPrefix + "onCreate::Exception loading appProperties: "
									+ e.getMessage(), SDKDebug.DEBUG_ERROR);
				}
			}

		}
		// Registered before the canvas exists because SDKSoundManagerAndroid reads it through
		// SDKUtils.activity.
		SDKUtils.setActivity(this);
		canvas = new SDKCanvas(this);
		setContentView(canvas);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The frame thread exists only once a surface was created.
		if (frameThread != null) {
			// Blocks until the frame loop finishes its current iteration and calls the game's
			// exiting hook.
			frameThread.requestExitAndWait();
			frameThread = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (canvas != null) {
			pauseGame();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canvas != null) {
			resumeGame();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	private FrameThread frameThread;

	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surface creation starts a thread; later surfaces reuse it, and it resumes
		// painting once resumeGame clears paused.
		if (frameThread == null) {
			frameThread = new FrameThread(this);
			frameThread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (frameThread != null) {
			// Returns only after any frame in progress has finished painting.
			frameThread.requestPauseAndWait();
		}
	}

	private class FrameThread extends Thread {
		private volatile boolean inFrame = false;
		private SDKMIDlet midlet;

		FrameThread(SDKMIDlet midlet) {
			super();
			this.midlet = midlet;
		}

		public void requestExitAndWait() {
			running = false;
			try {
				join();
			} catch (InterruptedException ie) {
			}
		}

		public void requestPauseAndWait() {
			midlet.pauseGame();
			// Busy-waits with yield until the frame thread leaves its current iteration.
			while (inFrame) {
				Thread.yield();
			}
		}

		public void run() {
			midlet.startGame();

			SurfaceHolder holder = midlet.canvas.holder;

			while (running) {

				// inFrame is set before paused is read and stays true until the end of the
				// iteration, so requestPauseAndWait() either stops this frame or waits for it.
				inFrame = true;
				if (midlet.paused) {
					inFrame = false;
					try {
						// Polls the paused flag twice a second instead of blocking.
						Thread.sleep(500);
					} catch (Exception e) {
					}
					continue;
				}

				long startMillis = System.currentTimeMillis();
				// Deadline for this frame; whatever time is left after update and paint is slept
				// away.
				long endMillis = startMillis + frameIntervalMs;

				// screenWidth and screenHeight start at 0, so the first frame with a sized canvas
				// also reports a screen change.
				if (midlet.canvas.getWidth() != midlet.screenWidth
						|| midlet.canvas.getHeight() != midlet.screenHeight) {
					midlet.screenWidth = midlet.canvas.getWidth();
					midlet.screenHeight = midlet.canvas.getHeight();
					midlet.canvas.game.appScreenChanged(midlet.screenWidth,
							midlet.screenHeight);
				}

				midlet.canvas.updateKeys();

				try {

					midlet.canvas.game.update(startMillis
							- midlet.totalPausedTime);

				} catch (Exception e) {
					// Exceptions from game code are swallowed so one bad frame does not stop the
					// loop.
					if (SDKConfig.getDebugEnabled()) {
						SDKUtils.logMessage(
								logPrefix + "run::Application code threw: "
										+ e.getMessage(), SDKDebug.DEBUG_ERROR);
					}

				}

				if (SDKConfig.getDebugEnabled()) {
					midlet.updateTimeTotal += System.currentTimeMillis()
							- startMillis;
				}

				// There is no canvas while the surface is not (yet) there, e.g. on a resume.
				Canvas c = holder.lockCanvas();
				if (c != null) {
					midlet.canvas.myPaint(c);
					holder.unlockCanvasAndPost(c);
				}

				// startMillis is reused as the time left, e.g. deadline 1033 at 1020 sleeps 13 ms;
				// an overrun sleeps 1 ms.
				startMillis = endMillis - System.currentTimeMillis();

				if (startMillis < 1)
					startMillis = 1;

				try {
					Thread.sleep(startMillis);
				} catch (InterruptedException ie) {
				}

				if (SDKConfig.getDebugEnabled()) {
					++midlet.frameCounter;
					// The byte-sized short counter triggers the statistics line every 255 frames.
					if (midlet.frameCounter == 255) {
						int time = (int) (System.currentTimeMillis() - midlet.startTimeMillis);
						if (time > 0) {
							int updtotal = (int) (100 * midlet.updateTimeTotal / time);
							int paintTotal = (int) (100 * midlet.paintTimeTotal / time);
							// Hundredths of a percent: 300 ms of 8000 gives 100*300/8000 = 3 and
							// 10000*300/8000 % 100 = 75, logged as 3.75%.
							int updrem = (int) ((10000 * midlet.updateTimeTotal / time) % 100);
							int paintrem = (int) ((10000 * midlet.paintTimeTotal / time) % 100);
							String upd;
							// Pads to two digits so 5 hundredths prints as .05, not .5.
							if (updrem < 10) {
								upd = "0" + updrem;
							} else {
								upd = updrem + "";
							}

							String pnt;
							if (paintrem < 10) {
								pnt = "0" + paintrem;
							} else {
								pnt = paintrem + "";
							}

							// Frames per second over the window, e.g. 255 frames in 8500 ms gives
							// 30.
							time = midlet.frameCounter * 1000 / time;
							SDKUtils.logMessage(logPrefix + "fps=" + time
									+ " updateTime=" + midlet.updateTimeTotal
									+ "ms (" + updtotal + "." + upd + "%)"
									+ " paintTime=" + midlet.paintTimeTotal
									+ "ms (" + paintTotal + "." + pnt + "%)",
									SDKDebug.DEBUG_STATISTIC);

						}
						midlet.startTimeMillis = System.currentTimeMillis();
						midlet.updateTimeTotal = 0L;
						midlet.paintTimeTotal = 0L;
						midlet.frameCounter = 0;
					}
				}
				inFrame = false;
			}
			// Reached once running is cleared by exit or onDestroy.
			midlet.canvas.game.exiting();
		}
	}
}
