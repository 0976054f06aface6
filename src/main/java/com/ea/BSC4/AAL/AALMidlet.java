package com.ea.BSC4.AAL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ea.BSC4.Common.BSC4Activity;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Image;
import com.fentefen.android.tools.MIDlet;

/**
 * <b>AALMidlet</b> class handles the application's lifecycle and initialization.
 * It is derived from the <b>MIDlet</b> class.
 */

public abstract class AALMidlet extends MIDlet implements Runnable
{
	/**
	 * Notify the MIDlet that the application is paused.
	 */
	public static final int EXTERNAL_EVENT_PAUSE_APP            = 0;
	/**
	 * Notify the MIDlet that the application is hidden.
	 */
	public static final int EXTERNAL_EVENT_HIDE_NOTIFY          = 1;
	/**
	 * Notify the MIDlet that the application is started.
	 */
	public static final int EXTERNAL_EVENT_START_APP            = 2;
	/**
	 * Notify the MIDlet that the application is shown.
	 */
	public static final int EXTERNAL_EVENT_SHOW_NOTIFY          = 3;
	/**
	 * Notify the MIDlet that the canvas size has changed.
	 */
	public static final int EXTERNAL_EVENT_SIZE_CHANGED         = 4;
	/**
	 * Notify the MIDlet that the elapsed time since the last update was larger than MAX_ELAPSED_TIME.
	 */
	public static final int EXTERNAL_EVENT_LARGE_ELAPSED_TIME   = 5;

	public static boolean noInterruptAtSettings  = false;
	public static boolean noInterruptAtReturnToMenu = false;
	
	/**
	 * Notify the MIDlet that the user requested to pause the game.
	 */
	public static final int EXTERNAL_EVENT_REQUEST_PAUSE        = 6;
 
	/**
	 * Singleton instance reference that provides access to MIDlet functions.
	 */
	public static AALMidlet s_instance;
	/**
 	 * Reference to the game loop thread.
 	 */
	public static Thread s_gameLoopThread;

	/**
	 * Elapsed time between updates measured in milliseconds.
	 */
	public static int s_elapsedTimeClamped;

	/**
	 * Total elapsed time between updates measured in milliseconds.
	 * Without any clamping!. Note that the clamped times are to be used
	 * for use any other things except vibration!. Vibration want total
	 * time specified to work fine.
	 */
	public static int s_elapsedTimeReal;

	/**
	 * Constants denoting the maximum and minimum elapsed time in milliseconds between updates. This limits
	 * the update frequency to 50/s (20ms) to 10/s (100ms).
	 */
	private static final int MAX_ELAPSED_TIME = 100;
	private static final int MIN_ELAPSED_TIME = 20;

	private static final int GAMELOOP_IDLE_TIME = 10;

	/**
 	 * Container for the time when the last update ended. This is used to calulate the total
 	 * elapsed time between updates.
 	 */
	private static long s_previousTimeStamp;
	private static long s_currentTimeStamp;

	/**
	 * The MIDlet can be in several different states (uninitialized, started, paused, destroyed)
	 */
	private static int s_midletState;

	private static final int MIDLET_STATE_UNINITIALIZED   = 0;
	private static final int MIDLET_STATE_STARTED         = 1;
	private static final int MIDLET_STATE_PAUSED          = 2;
	private static final int MIDLET_STATE_DESTROYED       = 3;

	/**
	 * Boolean denoting if the user requested a termination, then the MIDlet flow should be terminated.
	 */
	private static boolean s_exitRequested;

	/**
	 * Set when a size change has to be dispatched in the game loop.
	 */
	private static boolean s_dispatchSizeChanged;

	/**
	 * Pending pause/resume dispatches handled in the game loop.
	 */
	private static boolean s_dispatchPauseApp;
	private static boolean s_dispatchResumeApp;

	/**
	 * Default constructor
	 */
	public AALMidlet()
	{
		// activate global reference
		s_instance = this;
		// set initial value
		s_midletState = MIDLET_STATE_UNINITIALIZED;
	}

	/**
	 * Notify this MIDlet that the user requested a termination. Note that the shutdown is not initiated
	 * immediately but when the next game-loop iteration starts.
	 */
	public static final void exit ()
	{
		// flag that an exit was requested
		s_exitRequested = true;
	}

	/**
	 * Callback that notifies the MIDlet that it was started.
	 */
	protected final void startApp()
	{
		notifyExternalEvent(EXTERNAL_EVENT_START_APP);
	}

	/**
	 * Callback that notifies the MIDlet that the app should be destroyed. The app will be stopped automatically.
	 */
	protected final void destroyApp(boolean p_unconditional)
	{
		exit();
	}

	/**
	 * Callback that notifies the MIDlet that the app has been suspended. The app can later be resumed via
	 * startApp() callback.
	 */
	protected final void pauseApp()
	{
		notifyExternalEvent(EXTERNAL_EVENT_PAUSE_APP);
	}
	
	// draws s word-wrapped to the given width, moving down by text size + 2 per line
	public void drawWrapString(String s, int x, int y, int width, android.graphics.Paint text, android.graphics.Canvas canvas)
	{
	    int lastSpace = 0;
	    int last = 0;
	    
	    for (int i = 0; i < s.length(); i++)
	    {
	        if (s.charAt(i) == ' ' && i > 0)
	        {
	        	// The width is measured up to the character before the space, so the check trails
	        	// the candidate line by one character.
	        	if (text.measureText(s.substring(last, i-1)) < width)
	        	{
	        		lastSpace = i;
	        	}
	        	else
	        	{
	        		// If no space has fit since the last break, the whole run up to this space is
	        		// emitted even though it exceeds the width.
	        		if (last != lastSpace)
	        		{
	        			canvas.drawText(s.substring(last, lastSpace), x, y, text);
	        		    last = lastSpace+1;
	        		}
	        		else
	        		{
	        		    canvas.drawText(s.substring(last, i), x, y, text);
	        		    last = i + 1;
	        		    lastSpace = last;
	        		}
	        		
	        		y += text.getTextSize() + 2.0f;
	        	}
	        }
	    }
	    
	    // The remainder after the last break is drawn unless the last break falls exactly on the
	    // final character.
	    if (last != s.length()-1)
	    {
    		canvas.drawText(s.substring(last), x, y, text);	    	
	    }
	}
	
	public static boolean screenRotated = false;
	private String[] screenRotatedString = {"Sorry, Battleship/Connect 4 does not support landscape mode. Please switch to portrait mode to play this game."
	    									,"Battleship/Connect 4 n'est pas compatible avec le mode Paysage. Passer en mode Portrait pour pouvoir jouer."
	    									,"Siamo spiacenti, Battleship/Connect 4 non supporta il gioco con la visualizzazione verticale. Torna alla visualizzazione vertical per giocare."
	    									,"Leider wird der Portrat-Modus in Battleship/Connect 4 nicht interstutzt. Bitte  wechsel zum Portrat-Modus, um das Spiel zu spielen."
	    									,"Lo sentimos, Battleship/Connect 4 no es compatible con el modo paisaje. Cambia al modo retrato para jugar."};
	
    private void drawRotateMessage(Canvas canvas)
    {
	    int heightRotated = 320;
	    int widthRotated = 540;
	    int colorBackground = 0xff708aa1;
	    int colorFont = 0xffffffff;
	    // Language indices 1 to 4 pick the matching translation; any other value, including
	    // negative ones, falls back to the English text at index 0.
	    int sizeFont = 20;
	    String stringToDraw = screenRotatedString[0];
	    
	    int tmpCurrentLanguage = BSC4Midlet.getCurrentLanguage();
	    
	    if (tmpCurrentLanguage > 0 && tmpCurrentLanguage < 5)
	    	stringToDraw = screenRotatedString[tmpCurrentLanguage];
	    	
	    Paint backgroundPaint = new Paint();
	    backgroundPaint.setColor(colorBackground);
	    canvas.drawRect(0, 0, widthRotated, heightRotated, backgroundPaint);
	    
	    Paint fontPaint = new Paint();
	    fontPaint.setColor(colorFont);
	    fontPaint.setTextSize(sizeFont);
	    fontPaint.setTextAlign(Paint.Align.CENTER);
	    	    
	    int textWidth = (int)fontPaint.measureText(stringToDraw);
	    
	    // Text narrower than the 540-wide band is drawn on one line; longer text is wrapped to 30
	    // pixels less than the band width.
	    if (widthRotated > textWidth)
	    	canvas.drawText(stringToDraw, (widthRotated >> 1), (heightRotated >> 1), fontPaint);
	    else
	    	drawWrapString(stringToDraw, (widthRotated >> 1), (int)((heightRotated >> 1) - (fontPaint.getTextSize() * 2.0f)), widthRotated - 30, fontPaint, canvas);	        	
    }
    
    public static int getLanguageCode()
    {
	    String languageCode = BSC4Midlet.getCurrentLanguageCode();

	    // These codes follow the order of screenRotatedString and the loading labels: 0 English, 1
	    // French, 2 Italian, 3 German, 4 Spanish; unknown codes map to 0.
	    return languageCode.equals("fr-fr")?1:languageCode.equals("it")?2:languageCode.equals("de")?3:languageCode.equals("es-es")?4:0;
    }
    
	private static int currentBeginLoadingStep = 0;
	public static boolean isPaused = false;
	private void drawInitialLoading(Canvas  canvas, int step)
	{
		Paint backgroundPaint = new Paint( Paint.ANTI_ALIAS_FLAG );

		if(BSC4Midlet.s_loadingC4Sequence == null)
		{
			// Frames are loaded once and cached on BSC4Midlet; a failed load leaves the remaining
			// slots null and the exception is swallowed.
			BSC4Midlet.s_loadingC4Sequence = new Image[11];
			try{
			BSC4Midlet.s_loadingC4Sequence[0] = Image.createImage("/loading/loading_screen_BSC4_01.png");
			BSC4Midlet.s_loadingC4Sequence[1] = Image.createImage("/loading/loading_screen_BSC4_02.png");
			BSC4Midlet.s_loadingC4Sequence[2] = Image.createImage("/loading/loading_screen_BSC4_03.png");
			BSC4Midlet.s_loadingC4Sequence[3] = Image.createImage("/loading/loading_screen_BSC4_04.png");
			BSC4Midlet.s_loadingC4Sequence[4] = Image.createImage("/loading/loading_screen_BSC4_05.png");
			BSC4Midlet.s_loadingC4Sequence[5] = Image.createImage("/loading/loading_screen_BSC4_06.png");
			BSC4Midlet.s_loadingC4Sequence[6] = Image.createImage("/loading/loading_screen_BSC4_07.png");
			BSC4Midlet.s_loadingC4Sequence[7] = Image.createImage("/loading/loading_screen_BSC4_08.png");
			BSC4Midlet.s_loadingC4Sequence[8] = Image.createImage("/loading/loading_screen_BSC4_09.png");
			BSC4Midlet.s_loadingC4Sequence[9] = Image.createImage("/loading/loading_screen_BSC4_10.png");
			BSC4Midlet.s_loadingC4Sequence[10] = Image.createImage("/loading/loading_screen_BSC4_11.png");
			}
			catch(Exception e){};
			
		}
	
	    AALDevice.s_activeGraphics.canvas.drawRGB (0, 0, 0);
		// Steps 0 to 10 play the frames forward and steps 11 to 20 play them back, e.g. step 11
		// shows frame 9 and step 20 shows frame 0.
		if(step<11)
		{
			try{
			AALDevice.s_activeGraphics.canvas.drawBitmap(BSC4Midlet.s_loadingC4Sequence[step].bitmap, 65.0f, 200.0f, backgroundPaint);
			}catch(Exception e){};
		}
		else
			AALDevice.s_activeGraphics.canvas.drawBitmap(BSC4Midlet.s_loadingC4Sequence[20-step].bitmap, 65.0f, 200.0f, backgroundPaint);
		
		backgroundPaint.setTextSize(18);
		backgroundPaint.setColor(0xFFFFFFFF);
		backgroundPaint.setTypeface(BSC4Activity.face);
		String loadingString = "";
		
		
		switch (BSC4Midlet.getCurrentLanguage ()) 
		{
			case 0:
				loadingString = "LOADING...";
				break;
			case 1:
				loadingString = "CHARGEMENT...";
				break;
			case 2:
				loadingString = "CARICAMENTO...";
				break;
			case 3:
				loadingString = "LADEN...";
				break;
			case 4:
				loadingString = "CARGANDO...";
				break;
			default:
				break;
		}
		
		// Reference comparison against the literal "" works here only because every assignment
		// above uses a string literal.
		if(loadingString!= "" )
			AALDevice.s_activeGraphics.canvas.drawText(loadingString, 160-(backgroundPaint.measureText(loadingString)/2), 220, backgroundPaint);
	}

	public final void run()
	{
		// check if the called thread is the game loop thread
		if (Thread.currentThread() != s_gameLoopThread)
		{
			// onRun is skipped when the game loop thread itself runs this method.
			onRun();
		}
		// the thread that runs the loop is the game loop thread, so its start events start no other
		s_gameLoopThread = Thread.currentThread();

		// reset update timer before the game loop starts
		s_previousTimeStamp = SystemClock.elapsedRealtime();
		SurfaceHolder currentSurface = Settings.getCurrentSuface();
		// main game loop
		while (!s_exitRequested)
		{
			// check if application was paused!
			while (isPaused && !screenRotated){

				// While paused with the screen upright the loop polls every 500 ms and draws
				// nothing; a rotated screen keeps the loop drawing the rotation message.
				try {
					Thread.yield();
					Thread.sleep(500);
					Thread.yield();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			
			try
			{
				Canvas c = currentSurface.lockCanvas();
				Settings.setCurrentCanvas(c); 
				// Sent every frame: until the app has started it makes the device anew, in the
				// paused state it marks a resume for dispatch, and otherwise it has no effect.
				notifyExternalEvent(EXTERNAL_EVENT_START_APP);

				// With no canvas the frame is skipped, and the finally block posts nothing because
				// it checks the same canvas.
				if(Settings.getCurrentCanvas() == null)
					continue;


				//load background image

				AALDevice.s_inactiveGraphics.drawImage(AALDevice.s_backBuffer.getImageResized(480, 800), 0, 0, 20);


				// calulate elapsed time since the last iteration
				s_currentTimeStamp = SystemClock.elapsedRealtime();
				// The real elapsed time is kept unclamped because vibration timing needs the full
				// duration.
				s_elapsedTimeReal = (int)(s_currentTimeStamp - s_previousTimeStamp);

				s_previousTimeStamp = s_currentTimeStamp;



				if(screenRotated)
				{
					drawRotateMessage(c);
				}
				else if (s_midletState == MIDLET_STATE_UNINITIALIZED || currentBeginLoadingStep < 21)
				{
					// Loading runs one step per frame for steps 0 to 20: step 1 initialises, step
					// 2 loads images and falls through to mark the app started, steps 3 to 5 and
					// 11 to 20 only draw the loading animation, and steps 7 to 10 run full update
					// and draw frames underneath it.
					switch(currentBeginLoadingStep)
					{
					case 0:

						break;
					case 1:
						// initialization
						onInitApp();
						break;
					case 2:
						BSC4Midlet.loadImages();
						//fall through
					case 6:
						s_midletState = MIDLET_STATE_STARTED;
						break;
					case 7:
					case 8: 
					case 9:
					case 10:
						// update
						AALDevice.updateKeyboardHandler();
						AALDevice.updateCommandHandler();
						update();
						// draw
						draw();
						// finish drawing
						postDraw();
						break;
					}
					
					// The post-increment advances the loading step, so normal frames begin once it
					// reaches 21.
					drawInitialLoading(c, currentBeginLoadingStep++ );
					// This wait value is only logged; the loop does not sleep on it.
					long timeToWait = (MAX_ELAPSED_TIME - (SystemClock.elapsedRealtime() - s_currentTimeStamp ));
					Log.d("timeToWait", timeToWait + "");

				}
				else
				{
					// Deferred size, pause and resume events are dispatched here so the handlers
					// run on the game loop thread rather than the platform thread.
					if (s_midletState == MIDLET_STATE_STARTED)
					{
						if (s_dispatchSizeChanged)
						{
							s_instance.onSizeChanged();
							s_dispatchSizeChanged = false;
						}

						if (s_dispatchPauseApp)
						{
							s_instance.onPauseApp();
							s_dispatchPauseApp = false;
						}

						if (s_dispatchResumeApp)
						{
							s_instance.onResumeApp();
							s_dispatchResumeApp = false;
						}

						// limitate the actual elapsed time to [50, 10] fps
						s_elapsedTimeClamped = s_elapsedTimeReal;
						// Example: a 150 ms frame is treated as 100 ms and a 5 ms frame as 20 ms,
						// keeping the update step within 10 to 50 updates per second.
						if (s_elapsedTimeClamped > MAX_ELAPSED_TIME)
						{
							s_elapsedTimeClamped = MAX_ELAPSED_TIME;
						}
						else if (s_elapsedTimeClamped < MIN_ELAPSED_TIME)
						{
							s_elapsedTimeClamped = MIN_ELAPSED_TIME;
						}
						// update keyboard/command handlers and dispatch all commands
						AALDevice.updateKeyboardHandler();
						AALDevice.updateCommandHandler();
						// update

						
						update();

						{
							// call vibration / sound update

							AALDevice.vibrationUpdate(s_elapsedTimeReal);
							AALDevice.soundUpdate();

							// keep the menu music playing
							if(BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_MENU && !isPaused)
							{
								// In the menus the track at index 0 is restarted with -1 as its
								// second argument whenever the player has stopped.
								if (AALDevice.s_soundPlayer != null &&
										AALDevice.s_soundPlayer.mediaPlayer != null && !AALDevice.s_soundPlayer.mediaPlayer.isPlaying())
		                        {
									AALDevice.soundPlay(0, -1); 
		                        }
							}



							// draw
							draw();

							// finish drawing
							postDraw();
						}

						if (MIN_ELAPSED_TIME - (SystemClock.elapsedRealtime() - s_currentTimeStamp) > 0)
						{
						}
					}
					else if (s_midletState == MIDLET_STATE_PAUSED)
					{
						// when the midlet is paused the resume event will be dispatched here
						if (s_dispatchResumeApp)
						{
							s_instance.onResumeApp();
							s_dispatchResumeApp = false;

							// when the midlet was resumed manually it will start the updating again
							s_midletState = MIDLET_STATE_STARTED;
						}
					}

				}

			}
			finally
			{
				// The canvas is posted back even when a frame throws, so the surface is not left
				// locked.
				if(Settings.getCurrentCanvas() != null)
					try
					{
						currentSurface.unlockCanvasAndPost(Settings.getCurrentCanvas());
					}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// if the user clicks back (or exit is called) it will get destroyed immediately after
			// the current frame is finished
		}

		// notify sub-class that it is about to be destroyed
		onDestroyApp();

		// set terminate flag etc.
		s_midletState = MIDLET_STATE_DESTROYED;
		// The thread reference is cleared before notifyDestroyed so nothing treats this loop as
		// still running.
		s_gameLoopThread = null;

		notifyDestroyed();
	}


	protected abstract void onRun();

	protected abstract void onInitApp();

	protected abstract void onDestroyApp();

	protected abstract void onResumeApp();

	protected abstract void onPauseApp();

	protected abstract void onSizeChanged();

	protected abstract void update();

	protected abstract void draw();

	protected abstract void postDraw();


	/**
	 * Notify all services that an external event occured.
	 *
	 * @param p_externalEvent - the event that occured.
	 */
	public static final void notifyExternalEvent(int p_externalEvent)
	{
		// the size changed event might be dispatched by the midp-canvas
		// and will therefore be dispatched in the platform's thread which is not the game loop thread!
		// this is a synchronization problem between platform thread and game loop thread
		if (p_externalEvent == EXTERNAL_EVENT_SIZE_CHANGED)
		{
			// Size changes are flagged in every state but dispatched only while started, on the
			// game loop thread.
			s_dispatchSizeChanged = true;
		}

		switch (s_midletState)
		{
			case MIDLET_STATE_UNINITIALIZED:
				switch (p_externalEvent)
				{
					// on Start create device and start thread
				case EXTERNAL_EVENT_START_APP:
					// construct device singleton instance before creating the game loop thread!
					new AALDevice();
					// The device singleton must exist before the loop thread starts, because the
					// loop reads AALDevice graphics and handlers. The loop sends this every frame
					// until the app has started, so a thread is started only when no loop runs yet.
					if (s_gameLoopThread == null)
					{
						s_gameLoopThread = new Thread(s_instance);
						s_gameLoopThread.start();
					}
					break;
				}
				break;

			case MIDLET_STATE_STARTED:
				switch (p_externalEvent)
				{
				case EXTERNAL_EVENT_PAUSE_APP:
				case EXTERNAL_EVENT_HIDE_NOTIFY:
					// on Pause/Hide dispatch PauseApp-message to midlet and enter pause state
					s_instance.onPauseApp();
					s_midletState = MIDLET_STATE_PAUSED;
					break;

				case EXTERNAL_EVENT_REQUEST_PAUSE:
				case EXTERNAL_EVENT_LARGE_ELAPSED_TIME:
					// dispatch PauseApp event - and the ResumeApp event will be dispatched automatically
					s_dispatchPauseApp = true;
					s_dispatchResumeApp = true;
					break;
				}
				break;

			case MIDLET_STATE_PAUSED:
				switch (p_externalEvent)
				{
					// on Resume/Show dispatch ResumeApp-message to midlet
				case EXTERNAL_EVENT_START_APP:
				case EXTERNAL_EVENT_SHOW_NOTIFY:
					// The resume is dispatched by the loop, which then moves the state back to
					// started.
					s_dispatchResumeApp = true;
					break;
				}
				break;
		}
	}

	/**
	 * Debug output hook; does nothing in this build.
	 *
	 * @param p_message - the message to output
	 */
	public static final void outputDebugString(String p_message)
	{
	}

	/**
	 * Exception output hook; does nothing in this build.
	 *
	 * @param p_exception - the exception that occured
	 */
	public static final void outputException(Exception p_exception)
	{
	}

	public static final void outputMemoryUsage(String p_postfixMessage)
	{
		s_instance.outputMemoryUsageImpl(p_postfixMessage);
	}

	public static final void callGarbageCollector()
	{
		System.gc();
		try
		{
			// Gives the collector a short pause of 100 ms; an interrupt just ends the wait early.
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static final void paint()
	{
		s_instance.draw();
	}

	public static final void checkLargeElapsedTime()
	{
	}

	public static final void platformRequest(String p_url, boolean p_alwaysExit)
	{
		try
		{
			// trigger an exit requested
			AALMidlet.exit();
			s_instance.platformRequest(p_url);
		}

		catch (Exception e)
		{
		}
	}

	public abstract void onKeyPressed(int key);
	protected abstract void outputDebugStringToConsoleImpl(String message, int level);
	protected abstract void outputMemoryUsageImpl(String postfixMessage);
}
