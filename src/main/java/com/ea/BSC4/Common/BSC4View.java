/*
 * Turns touches and hardware keys on a SurfaceView into the key codes of a phone-style game loop,
 * and hosts the thread that runs that loop. The constructor builds an ApplicationThread, which
 * gives the context to the Image, MIDlet and Manager helpers and creates the BSC4Midlet;
 * surfaceCreated starts that thread once, and its run() simply runs the midlet. Touch coordinates
 * are scaled to a 320x540 space. Depending on the midlet's static game state, pause state and menu
 * screen, they go to Connect 4 chip handling, to BSTouch for Battleships, or through translateKey
 * and checkSoftKeys into keyPressed and keyReleased calls. All of this state lives in static
 * fields of BSC4Midlet, BSC4MidletC4, BSState and AALMidlet, which this view reads and writes
 * while the midlet runs on its own thread.
 */
package com.ea.BSC4.Common;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Battleship.BSPosition;
import com.ea.BSC4.Battleship.BSState;
import com.ea.BSC4.Battleship.BSTouch;
import com.ea.BSC4.Connect4.BSC4MidletC4;
import com.ea.BSC4.Interfaces.IKeyRemap;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Image;
import com.fentefen.android.tools.MIDlet;
import com.fentefen.android.tools.Manager;

/**
 * The view registers itself as its holder's callback, so the three surface callbacks below start
 * the thread and set the pause flag.
 */
public class BSC4View extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Owns the BSC4Midlet and runs it on its own thread; apart from that it records the surface
     * size and reacts to orientation.
     */
    class ApplicationThread extends Thread {

        private Paint mLinePaint;	
        private SurfaceHolder mSurfaceHolder;
        public BSC4Midlet application;
        private Handler mHandler;
        private long mLastTime;
        private int mMode;
        private int mCanvasHeight = 1;
        private int mCanvasWidth = 1;
        private boolean mRun = true;
		
        /**
         * Sets the enclosing view's context and passes it to Image, MIDlet and Manager before the
         * midlet is constructed, so those helpers already hold a context when BSC4Midlet's
         * constructor and run() execute.
         */
        public ApplicationThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
            mSurfaceHolder = surfaceHolder;
            Settings.setCurrentSuface(mSurfaceHolder);
            mHandler = handler;
            // mContext is the enclosing view's field, as this class declares none of its own.
            mContext = context;
			
            Image.setContext(mContext);
            MIDlet.setContext(mContext);
            Manager.setContext(mContext);
			
            application = new BSC4Midlet();
        }
		
        public void pause() {
            synchronized (mSurfaceHolder) {

            }
        }

        /**
         * The thread's whole work is the midlet's run(); once that returns the thread ends, and
         * because isRunning stays set, surfaceCreated will not start it again.
         */
        @Override
        public void run() {
            Log.d("APP debug", "GameThread Initialized");
            application.run();
        }

        public void setRunning(boolean b) {
            mRun = b;
        }
		
        public void setState(int mode) {
            setState(mode, null);
        }
		
        public void setState(int mode, CharSequence message) {

            mMode = mode;

        }

        /**
         * Called from surfaceChanged. A width greater than the height counts as landscape: 800x480
         * sets screenRotated, pauses any music that is playing and calls the midlet's onPauseApp.
         * 480x800, or a square surface, only clears the flag and resumes nothing here.
         */
        public void setSurfaceSize(int width, int height) {
            mCanvasWidth = width;
            mCanvasHeight = height;
            if (width > height) {
                AALMidlet.screenRotated = true;
                if ((AALDevice.s_soundPlayer != null) && (AALDevice.s_soundPlayer.mediaPlayer !=
                    null) && (AALDevice.s_soundPlayer.mediaPlayer.isPlaying())) {
                    AALDevice.s_soundPlayer.mediaPlayer.pause();
                }
                application.onPauseApp();
            } else {
                AALMidlet.screenRotated = false;
            }
        }

        public void unpause() {
            mLastTime = SystemClock.elapsedRealtime() + 100;
        }
    }

    private static final int MINIMAL_POINTER_MOVE = 5;

    /**
     * Created in the constructor and started at most once, in surfaceCreated.
     */
    private ApplicationThread thread;
    /**
     * Scaled (320x540) coordinates of the latest ACTION_DOWN. Drag distance and about-text
     * scrolling are measured from this point, not from the previous move event.
     */
    private int lastPressedX = 0;
    private int lastPressedY = 0;
    /** The touch was pressed on an in-game menu, which acts on the press. */
    private boolean pressOnGameMenu;
    private Context mContext;
	
    /**
     * Drag threshold in scaled units. A move that stays less than 15 from the press on both axes
     * is ignored, so wasMoved stays false and the release is still handled as a tap.
     */
    private static int maxPointerMove = 15;
    private TextView mStatusText;
    /**
     * True while a Connect 4 press is held inside the play area; it is set on ACTION_DOWN and
     * cleared on ACTION_UP.
     */
    public static boolean isCoinBig = false;
    /**
     * Scroll position worked out on each drag from BSC4Midlet.aboutIndex; see ACTION_MOVE.
     */
    public static int synchronizedAboutIndex = 0;
    /**
     * Static, so only the first surfaceCreated in the process starts a thread.
     */
    public static boolean isRunning;
	
    /**
     * Registers the surface callbacks and builds the thread without starting it. The handler is
     * created on the thread that constructs the view, so its messages are handled there. It copies
     * the "viz" and "text" entries of each message onto mStatusText, which setTextView must have
     * supplied first.
     */
    public BSC4View(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        Settings.setCurrentSuface(holder);
		
        // create thread only; it's started in surfaceCreated()		
        thread = new ApplicationThread(holder, context, new Handler() {

            @Override
            public void handleMessage(Message m) {
                mStatusText.setVisibility(m.getData().getInt("viz"));
                mStatusText.setText(m.getData().getString("text"));
            }
        });
		
        setFocusableInTouchMode(true);
        // A failure in setKeepScreenOn is ignored, so the rest of the setup still runs.
        try {
            setKeepScreenOn(true);
        } catch (Exception e) {
        }
		
        setFocusable(true);
    }
    
    public ApplicationThread getThread() {
        return thread;
    }

    /**
     * Maps a tap in the scaled 320x540 space to a key code for the midlet, based on the current
     * menu screen and pause state. Many branches also set BSC4Midlet.s_menuItemIndex or
     * s_whichIsBig, so the caller's keyPressed acts on the entry just chosen. A branch that
     * selects on the first tap returns 1000 instead of a key, and returns its key only when that
     * entry is already selected. Taps that match no region end in checkSoftKeys.
     */
    private int translateKey(int x, int y) {
    	
    	System.out.println("+++++++++++++++++translateKey(int "+x+", int "+y+")");
    	System.out.println("+++++++++++++++++BSC4Midlet.s_gameState = "+BSC4Midlet.s_gameState);
    	System.out.println("+++++++++++++++++BSC4Midlet.s_menuScreen = "+BSC4Midlet.s_menuScreen);
    	
        // In game with s_pauseState other than 0, only the soft-key areas are tested; the menu
        // layouts below are skipped.
        if ((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_pauseState != 0)) {
            return checkSoftKeys(x, y);
        }
		
        // Holds the result of a hit test that may throw. If the test throws, this stays false and
        // the checks after it still run.
        boolean nullCatcher = false;

        // Five rows, each 35 units tall, from y 170 to 345, with exclusive bounds. A tap at y 220
        // picks entry 1, while y 205 lies on a border and hits no row.
        if(BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_LANGUAGE) {

            if (y < 205 && y > 170) {
                BSC4Midlet.s_menuItemIndex = 0;
                return IKeyRemap.KEY_NUM5;
            } else if (y < 240 && y > 205) {
                BSC4Midlet.s_menuItemIndex = 1;
                return IKeyRemap.KEY_NUM5;
            } else if (y < 275 && y > 240) {
                BSC4Midlet.s_menuItemIndex = 2;
                return IKeyRemap.KEY_NUM5;
            } else if (y < 310 && y > 275) {
                BSC4Midlet.s_menuItemIndex = 3;
                return IKeyRemap.KEY_NUM5;
            } else if (y < 345 && y > 310) {
                BSC4Midlet.s_menuItemIndex = 4;
                return IKeyRemap.KEY_NUM5;
            }

        } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_SOUND) {

            // Two rows, 200-230 and 240-270, for entries 0 and 2. The first tap on a row only
            // selects it and returns 1000; tapping it again while it is selected returns KEY_NUM6.
            if (y < 230 && y > 200) {
                if (BSC4Midlet.s_menuItemIndex == 0) {
                    return IKeyRemap.KEY_NUM6;
                }
                BSC4Midlet.s_menuItemIndex = 0;
                return 1000;
            } else if (y < 270 && y > 240) {
                if (BSC4Midlet.s_menuItemIndex == 2) {
                    return IKeyRemap.KEY_NUM6;
                }
                BSC4Midlet.s_menuItemIndex = 2;
                return 1000;
            }
        } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_MAIN) {

            // The upper-left area picks entry 0. The point (100, 300) qualifies because 100+300 <
            // 430 and 300 < 324. The point (200, 300) does not, since 500 ≥ 430 and 300 ≥ 270, so
            // it goes on to the tests below.
            if ((x + y < 430 || y < 270) && y < 324) {
                BSC4Midlet.s_menuItemIndex = 0;
                BSC4Midlet.s_menuItemIndex = 0;
                BSC4Midlet.s_whichIsBig = 0;
                return IKeyRemap.KEY_NUM5;
            } else if (!BSC4Midlet.isOptionsShown && y > 480 && x > 110 && x < 210) {
                BSC4Midlet.isOptionsShown = true;
                return 1000;
            } else if (BSC4Midlet.isOptionsShown && y > 480 - BSC4Midlet.s_menuBar.getHeight() && y < 480 && x > 110 && x < 210) {
                BSC4Midlet.s_menuItemIndex = 0;
                BSC4Midlet.s_whichIsBig = 0;
                BSC4Midlet.isOptionsShown = false;
                return 1000;
            } else if (y < 540 - BSC4Midlet.s_menuBar.getHeight()) {
                BSC4Midlet.s_menuItemIndex = 1;
                BSC4Midlet.s_whichIsBig = 0;
                BSC4Midlet.lastIndex = 0;
                return IKeyRemap.KEY_NUM5;
            } else if (y > 540 - BSC4Midlet.s_menuBar.getHeight() && BSC4Midlet.isOptionsShown) {
                if (x > BSC4Midlet.s_helpIconX - BSC4Midlet.s_helpIconM.getWidth() && x < BSC4Midlet.s_helpIconX + BSC4Midlet.s_helpIconM.getWidth()) {
                    if (BSC4Midlet.s_menuItemIndex == 7) {
                        BSC4Midlet.lastIndex = 0;
                        return IKeyRemap.KEY_NUM5;
                    }
                    BSC4Midlet.s_menuItemIndex = 7;
                    BSC4Midlet.s_whichIsBig = 1;
                    return 1000;
                } else if (x > BSC4Midlet.s_optionsIconX - BSC4Midlet.s_optionsIconM.getWidth() && x < BSC4Midlet.s_optionsIconX + BSC4Midlet.s_optionsIconM.getWidth()) {
                    if (BSC4Midlet.s_menuItemIndex == 5) {
                        return IKeyRemap.KEY_NUM5;
                    }
                    
                    BSC4Midlet.s_menuItemIndex = 5;
                    BSC4Midlet.s_whichIsBig = 2;
                    return 1000;
                } else if (x > BSC4Midlet.s_quitIconX - BSC4Midlet.s_quitIconM.getWidth() && x < BSC4Midlet.s_quitIconX + BSC4Midlet.s_quitIconM.getWidth()) {
                    if (BSC4Midlet.s_menuItemIndex == 9) {
                        BSC4Midlet.lastIndex = 0;
                        return IKeyRemap.KEY_NUM5;
                    }
                    BSC4Midlet.s_menuItemIndex = 9;
                    BSC4Midlet.s_whichIsBig = 3;
                    return 1000;
                }
                // No icon was hit, so the enlarged icon is cleared and the tap goes on to the
                // shared checks below.
                BSC4Midlet.s_whichIsBig = 0;
            } else if (y > 410) {
                BSC4Midlet.s_menuItemIndex = 1;
                BSC4Midlet.s_whichIsBig = 0;
                return IKeyRemap.KEY_NUM5;
            }
        }

        // Pause menu: pick the entry on the touched row
        if(BSC4Midlet.s_pauseState == 0 && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_OPTIONS && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_ABOUT && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP_INGAME && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME) {

            // Each row spans ±20 units around a label Y held in BSC4Midlet, so resumeGameTextY 200
            // covers y 181 to 219. The entries use the even indexes 0 to 8.
            Log.d("COORDS PRESSED", "X: " + x + " Y: " + y);

            if (y > BSC4Midlet.resumeGameTextY - 20 && y < BSC4Midlet.resumeGameTextY + 20) {
                BSC4Midlet.s_menuItemIndex = 0;
                return IKeyRemap.KEY_NUM5;
            } else if (y > BSC4Midlet.optionTextY - 20 && y < BSC4Midlet.optionTextY + 20) {
                BSC4Midlet.s_menuItemIndex = 2;
                return IKeyRemap.KEY_NUM5;
            } else if (y > BSC4Midlet.helpTextY - 20 && y < BSC4Midlet.helpTextY + 20) {
                BSC4Midlet.s_menuItemIndex = 4;
                return IKeyRemap.KEY_NUM5;
            } else if (y > BSC4Midlet.mainMenuTextY - 20 && y < BSC4Midlet.mainMenuTextY + 20) {
                BSC4Midlet.s_menuItemIndex = 6;
                return IKeyRemap.KEY_NUM5;
            } else if (y > BSC4Midlet.quitGameTextY - 20 && y < BSC4Midlet.quitGameTextY + 20) {
                BSC4Midlet.s_menuItemIndex = 8;
                return IKeyRemap.KEY_NUM5;
            }
            // Returning 0 for a tap between rows means this screen never falls through to
            // checkSoftKeys.
            return 0;
        } else if (BSC4Midlet.s_pauseState == 0 && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_OPTIONS && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_ABOUT && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP && BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP_INGAME && BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME) {
            // Setting in_Confirm keeps drags and releases in onTouchEvent from moving a Connect 4
            // chip while the in-game confirm is shown. The No and Yes rows map to entries 2 and 4.
            BSC4MidletC4.in_Confirm = true;
            if (y > BSC4Midlet.optionNoY - 20 && y < BSC4Midlet.optionNoY + 20) {
                BSC4Midlet.s_menuItemIndex = 2;
                return IKeyRemap.KEY_NUM5;
            } else if (y > BSC4Midlet.optionYesY - 20 && y < BSC4Midlet.optionYesY + 20) {
                BSC4Midlet.s_menuItemIndex = 4;
                return IKeyRemap.KEY_NUM5;
            }
        } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_CONFIRM) {

            if (y > BSC4Midlet.optionNoY - 20 && y < BSC4Midlet.optionNoY + 20) {
                BSC4Midlet.s_menuItemIndex = 2; //no
                return IKeyRemap.KEY_NUM5;
            } else if (y > BSC4Midlet.optionYesY - 20 && y < BSC4Midlet.optionYesY + 20) {
                BSC4Midlet.s_menuItemIndex = 4; //yes
                return IKeyRemap.KEY_NUM5;
            }
        } else if (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_MENU && (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_HELP_INGAME || BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_HELP || BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_ABOUT)) {
            // On the help and about screens, a tap in the top 80 units resets lastIndex and
            // returns KEY_NUM6; other taps are left to the soft keys.
            if (y < 80) {
                BSC4Midlet.lastIndex = 0;
                return IKeyRemap.KEY_NUM6;
            }
        } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_SETTINGS_BS) {
            // Opponent button: a box the size of s_button, centred on its X and Y.
            if (y > BSC4Midlet.opponentSelButtonY - BSC4Midlet.s_button.getHeight() / 2 && y < BSC4Midlet.opponentSelButtonY + BSC4Midlet.s_button.getHeight() / 2 && x < BSC4Midlet.opponentSelButtonX + BSC4Midlet.s_button.getWidth() / 2 && x > BSC4Midlet.opponentSelButtonX - BSC4Midlet.s_button.getWidth() / 2) {
                BSC4Midlet.s_menuItemIndex = 0;
                return IKeyRemap.KEY_NUM6;
            }
            try {
                // Rules box: s_buttonL's height around rulesButtonY, but s_button's width to the
                // left of rulesButtonX. An exception here leaves nullCatcher false.
                if (y > BSC4Midlet.rulesButtonY - BSC4Midlet.s_buttonL.getHeight() / 2 && y < BSC4Midlet.rulesButtonY + BSC4Midlet.s_buttonL.getHeight() / 2 && x < BSC4Midlet.rulesButtonX && x > BSC4Midlet.rulesButtonX - BSC4Midlet.s_button.getWidth()) {
                    nullCatcher = true;
                } else {
                    nullCatcher = false;
                }
            } catch (Exception e) {
            }
            if (nullCatcher) {
                BSC4Midlet.s_menuItemIndex = 2;
                return IKeyRemap.KEY_NUM6;
            } else if (y > BSC4Midlet.modeButtonY - BSC4Midlet.s_buttonL.getHeight() / 2 && y < BSC4Midlet.modeButtonY + BSC4Midlet.s_buttonL.getHeight() / 2 && x < BSC4Midlet.modeButtonX && x > BSC4Midlet.modeButtonX - BSC4Midlet.s_button.getWidth()) {
                BSC4Midlet.s_menuItemIndex = 4;
                return IKeyRemap.KEY_NUM6;
            } else if (y < BSC4Midlet.player1AvatarY + 106 && y > BSC4Midlet.player1AvatarY && x > BSC4Midlet.player1AvatarX && x < BSC4Midlet.player1AvatarX + 92) {
                BSC4Midlet.s_menuItemIndex = 6;
                return IKeyRemap.KEY_NUM6;
            } 
            else if ( y > BSC4Midlet.player2AvatarY - 106 && y < BSC4Midlet.player2AvatarY && x < BSC4Midlet.player2AvatarX && x > BSC4Midlet.player2AvatarX -92 ){
                BSC4Midlet.s_menuItemIndex = 8;
                return IKeyRemap.KEY_NUM6;
            }
            return checkSoftKeys(x, y);
        } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_SETTINGS_C4) {

           
            try {

                // Hits either player button: y between playersButtonY and one s_buttonS height
                // below it, and x within half a button width of either player button's X. If this
                // throws, the cause is logged and nullCatcher stays false.
                nullCatcher = y > BSC4Midlet.playersButtonY && y < BSC4Midlet.playersButtonY + BSC4Midlet.s_buttonS.getHeight() &&
                ((x > BSC4Midlet.player1ButtonX - BSC4Midlet.s_buttonS.getWidth() / 2 && x < (BSC4Midlet.player1ButtonX + BSC4Midlet.s_buttonS.getWidth() / 2)
                || x > BSC4Midlet.player2ButtonX - BSC4Midlet.s_buttonS.getWidth() / 2 && x < (BSC4Midlet.player2ButtonX + BSC4Midlet.s_buttonS.getWidth() / 2)));
            }catch(Exception e){
                Log.i("NULL!!!!!!", e.getClass().toString());
                Log.i("NULL!!!!!!", "s_buttonS:" + (BSC4Midlet.s_buttonS == null) + "s_button:" + (BSC4Midlet.s_button == null));
            }

            if (nullCatcher) {
                BSC4Midlet.s_menuItemIndex = 0;
                return IKeyRemap.KEY_NUM6;
            } else if (y > BSC4Midlet.rulesButtonY - BSC4Midlet.s_button.getHeight() / 2 && y < BSC4Midlet.rulesButtonY + BSC4Midlet.s_button.getHeight() / 2 && x > BSC4Midlet.c4MenuButtonsX - BSC4Midlet.s_button.getWidth() && x < BSC4Midlet.c4MenuButtonsX) {
                BSC4Midlet.s_menuItemIndex = 2;
                return IKeyRemap.KEY_NUM6;
            } else if (y > BSC4Midlet.difficultyButtonY - BSC4Midlet.s_button.getHeight() / 2 && y < BSC4Midlet.difficultyButtonY + BSC4Midlet.s_button.getHeight() / 2 && x > BSC4Midlet.c4MenuButtonsX - BSC4Midlet.s_button.getWidth() && x < BSC4Midlet.c4MenuButtonsX) {
                BSC4Midlet.s_menuItemIndex = 4;
                return IKeyRemap.KEY_NUM6;
            } else if (y > BSC4Midlet.timeLimitButtonY - BSC4Midlet.s_button.getHeight() / 2 && y < BSC4Midlet.timeLimitButtonY + BSC4Midlet.s_button.getHeight() / 2 && x > BSC4Midlet.c4MenuButtonsX - BSC4Midlet.s_button.getWidth() && x < BSC4Midlet.c4MenuButtonsX) {
                BSC4Midlet.s_menuItemIndex = 6;
                return IKeyRemap.KEY_NUM6;
            } else {
                // Spins, yielding and logging, until s_swapIcon is non-null, because the swap hit
                // box below needs its size.
                while (BSC4Midlet.s_swapIcon == null) {
                    Thread.yield();
                    
                    Log.i("BSC4View", "s_swapIcon=null!");
                }
                
                 // The swap icon is centred on the 320-wide screen. A 40-wide icon spans x 140 to
                 // 180, and half its height either side of swapIconY.
                 if (y > BSC4Midlet.swapIconY - (BSC4Midlet.s_swapIcon.getHeight() / 2) && y < BSC4Midlet.swapIconY + (BSC4Midlet.s_swapIcon.getHeight() / 2) && x > (320 - (BSC4Midlet.s_swapIcon.getWidth())) / 2 && x < (BSC4Midlet.s_swapIcon.getWidth() + 320) / 2) {
                    BSC4Midlet.s_menuItemIndex = 8;
                    return IKeyRemap.KEY_NUM6;
                } 
                
                else if (y > BSC4Midlet.resetButtonY - BSC4Midlet.s_button.getHeight() && y < BSC4Midlet.resetButtonY && x > (320 - (BSC4Midlet.s_button.getWidth())) / 2 && x < (BSC4Midlet.s_button.getWidth() + 320) / 2) {
                    // Reset button: one s_button height above resetButtonY, centred like the swap
                    // icon. It returns KEY_NUM5, while the other settings here return KEY_NUM6.
                    BSC4Midlet.s_menuItemIndex = 12;
                    return IKeyRemap.KEY_NUM5;
                }
                return checkSoftKeys(x, y);
            }
            
        } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_OPTIONS) {
            // Vibrate and language buttons: 80 by 50 boxes centred on their X and Y.
            if ((y > BSC4Midlet.vibrateButtonY - 25) && (y < BSC4Midlet.vibrateButtonY + 25) && (x > BSC4Midlet.vibrateButtonX - 40) && (x < BSC4Midlet.vibrateButtonX + 40)) {
                BSC4Midlet.s_menuItemIndex = 2;
                return IKeyRemap.KEY_NUM6;
            } else if ((y > BSC4Midlet.languageButtonY - 25) && (y < BSC4Midlet.languageButtonY + 25) && (x > BSC4Midlet.languageButtonX - 40) && (x < BSC4Midlet.languageButtonX + 40)) {
                BSC4Midlet.s_menuItemIndex = 4;
                return IKeyRemap.KEY_NUM6;
            }
        }
        // Every screen or tap not returned above ends in the soft-key check.
        return checkSoftKeys(x, y);
    }

    /**
     * A static helper that onTouchEvent also calls directly during Connect 4 play. It asks
     * BSC4Game only in game with s_pauseState not 0 (outside the confirm screen), or on the
     * options, about and help screens; anywhere else it returns -1111. If BSC4Game returns 0,
     * fixed regions apply instead: on the help screens any tap below y 150 gives the left softkey,
     * and the bottom corners are tested next.
     */
    public static int checkSoftKeys(int x, int y) {
        int returnValue;
        if (((BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_CONFIRM) && (BSC4Midlet.s_pauseState != 0)) || (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_OPTIONS) || (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_ABOUT) || (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_HELP) || (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_HELP_INGAME)) {
            returnValue = BSC4Game.checkSoftKeys(x, y);
            if (returnValue == 0) {
              if (((BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_HELP_INGAME) || (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_HELP)) && (y > 150)) {
                    return AALDevice.SOFTKEY_CODE_LEFT;
                } 
              else if ((y > 500) && (x < 60)) 
                {
                    // Bottom-left corner: below y 500 and left of x 60 in scaled units.
                    return ((BSC4Midlet.s_pauseState == 0) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_OPTIONS) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_ABOUT) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP_INGAME) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME)) ? 0 : AALDevice.SOFTKEY_CODE_LEFT;
                }
                 else if ((y > 500) && (x > 260) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_OPTIONS) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP_INGAME) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_ABOUT) && (AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_RIGHT) != BSC4Midlet.SOFTKEY_PAUSE)) {
                    // Bottom-right corner, right of x 260. It is skipped on the options, help and
                    // about screens, and when the right softkey holds the pause command.
                    return ((BSC4Midlet.s_pauseState == 0) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_OPTIONS) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_ABOUT) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_HELP_INGAME) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_CONFIRM_INGAME)) ? 0 : AALDevice.SOFTKEY_CODE_RIGHT;
                }
            }
        } else {
            // onTouchEvent passes -1111 on to keyPressed unchanged during Connect 4 play.
            returnValue = -1111;
        }
        return returnValue;
    }

    /**
     * Both axes are first scaled from 480x800 to 320x540 with integer division: a touch at (240,
     * 400) becomes (160, 270), and the right edge 479 becomes 319. Menus act on release and
     * in-game menus on press, while live play is split between Connect 4 (s_gameDataGame 1) and
     * Battleships (0). Returns true for down and up events, and false for moves and all other
     * actions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        int x = (int) event.getX();
        x = x * 320 / 480;							// translate from high resolution to lower
        int y = (int) event.getY();
        y = y * 540 / 800;	
 
        switch (event.getAction()) {


            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the press point. Once either axis differs by 15 or
                // more, the gesture counts as a drag: it clears the Battleships hit flags and
                // makes the release skip Connect 4 tap handling.
                if (Math.abs(x - lastPressedX) < maxPointerMove && Math.abs(y - lastPressedY) < maxPointerMove) {
                    break;
                }
                BSState.wasMoved = true;
                BSState.isHit = false;
                BSState.isDoubleHit = false;
                synchronizedAboutIndex = BSC4Midlet.aboutIndex;
                // Drag scroll for the about text: every 16 units of upward drag adds 1 to
                // aboutIndex. With aboutIndex 32, a press at y 300 and a move to 268, (300-268)/16
                // = 2 gives 34. The result is kept between 0 and (lineCount-14)*16, which is 96
                // for 20 lines.
                synchronizedAboutIndex = Math.min((BSC4Midlet.lineCount - 14) * 16, Math.max(0, BSC4Midlet.aboutIndex + (lastPressedY - y) / 16));// Scrolls

                // With fewer than 14 lines the upper bound is negative, so the index falls back to
                // aboutIndex.
                if (synchronizedAboutIndex < 0) {
                    synchronizedAboutIndex = BSC4Midlet.aboutIndex;
                }
                
                // During Connect 4 play the chip follows the finger only on the player's turn and
                // not while a confirm is shown.
                if ((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_gameDataGame == 1)) 
                {
                    if (!BSC4MidletC4.in_Confirm) {
                        if (BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_PLAYER_PLAY) 
                        {
                            BSC4MidletC4.handleMovingTouchChip(x, y, false);
                        }
                    }
                    Log.d("onTouchEvent MOVED", "Touch at : " + x + ", " + y);
                    handled = false;
                }
                 else if ((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_gameDataGame == 0)) 
                {
                    // Battleships play passes the raw, unscaled event to BSTouch.
                    BSTouch.onTouchMove(event);
                }
                break;
                
            case MotionEvent.ACTION_DOWN:
                lastPressedX = x;
                lastPressedY = y;
                // Records whether the press landed on an in-game menu, so ACTION_UP can tell
                // whether that menu has closed in the meantime.
                pressOnGameMenu = (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_pauseState >= 0);
                // Stores the ship position at press time, before BSTouch.onTouchDown runs.
                BSPosition.firstShipPosX = BSPosition.s_PosX;
                BSPosition.firstShipPosY = BSPosition.s_PosY;

                if (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) {
                    if ((BSC4Midlet.s_gameDataGame == 1 /* CONNECT4*/) && (BSC4Midlet.s_pauseState < 0)) {
                        // In Connect 4 play, taps above y 100 or below y 540 are soft keys and are
                        // only pressed here. A tap inside the play area enlarges the coin and
                        // gives haptic feedback on the player's turn, and the chip itself waits
                        // for the release.
                        if (y < 100 || y > 540) {
                            
                            BSC4Midlet.keyPressed(checkSoftKeys(x, y));
                        } else {
                            isCoinBig = true;
                            if (BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_PLAYER_PLAY) //User turn
                            {
                                if (!BSC4MidletC4.in_Confirm) {
                                    Settings.hapticFeedback();
                                }
                             }
                        }
                    } 
                    else if ((BSC4Midlet.s_gameDataGame == 0 /*BATTLESHIPS*/) && (BSC4Midlet.s_pauseState < 0)) 
                    {
                        BSTouch.onTouchDown(event);
                    } 
                    else 
                    {
                        // On an in-game menu the tap is resolved, pressed and released at once.
                        // translateKey runs twice and updates the selection between calls, so on a
                        // select-then-confirm row the press can get 1000 and the release the row's
                        // key.
                        BSC4Midlet.keyPressed(translateKey(x, y));
                        BSC4Midlet.keyReleased(translateKey(x, y));
                    }
                }
                // Cleared only after the handlers above, so BSTouch.onTouchDown still sees the
                // previous gesture's value.
                BSState.wasMoved = false;
                handled = true;
                break;

            case MotionEvent.ACTION_UP:
                // Recomputed with the same scaling as at the top of the method.
                x = (int) event.getX() * 320 / 480;							// translate from high resolution to lower
                y = (int) event.getY() * 540 / 800;
               
                if (pressOnGameMenu && ((BSC4Midlet.s_gameState != BSC4Midlet.GAME_STATE_INGAME) || (BSC4Midlet.s_pauseState < 0)))
                {
                    // The press acted on an in-game menu that has since resumed or left the game:
                    // its release acts on neither the game nor the menus.
                    pressOnGameMenu = false;
                }
                else if ((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_gameDataGame == 1)) 
                {
                    // A Connect 4 release ends the enlarged coin. After a drag, nothing else
                    // happens on release.
                    isCoinBig = false;
                    if (!BSState.wasMoved) {
                        // For a tap in the play area checkSoftKeys may return 0 or -1111, and that
                        // value still reaches keyPressed.
                        int tmp = checkSoftKeys(x, y);
                        //For swaping. The swap is made before the key is handed on: the game
                        //loop's handleMovingChip swaps twice more for it, never during this one.
                        if ((tmp == AALDevice.SOFTKEY_CODE_LEFT)
                                && (BSC4Midlet.s_gameDataRulesConnect4 == 1) 
                                && (AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT) == BSC4Midlet.SOFTKEY_SWITCH)) 
                        {
                            BSC4MidletC4.swapC4ChipInStack(BSC4MidletC4.s_c4MainLoopChipStack, BSC4MidletC4.s_c4MainLoopPlayerInTurn);
                            BSC4MidletC4.s_c4MainLoopPlayerChipType = BSC4MidletC4.getC4ChipFromStackCurrent(BSC4MidletC4.s_c4MainLoopChipStack, BSC4MidletC4.s_c4MainLoopPlayerInTurn);
                        }
                        BSC4Midlet.keyPressed(tmp);
                        if ((BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_PLAYER_PLAY) && !BSC4MidletC4.in_Confirm) {
                            // After the key, handleMovingTouchChip gets the release point with
                            // true, while drags pass false.
                            BSC4MidletC4.handleMovingTouchChip(x, y, true);
                        }
                    }
                } else if ((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_gameDataGame == 0)) 
                {
                    BSTouch.onTouchUp(event);
                } 
                else if (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) 
                {
                    // In-game menus already pressed and released their key on ACTION_DOWN; here
                    // NUM2, NUM4, NUM5, NUM6, NUM8 and NUM0 are all released again.
                    BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM2);
                    BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM4);
                    BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM5);
                    BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM6);
                    BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM8);
                    BSC4Midlet.keyReleased(IKeyRemap.KEY_NUM0);
                }
                else
                {
                   // Outside a game, menu taps act on release: translateKey runs once, and its
                   // code is pressed and released.
                   int tmp = translateKey(x, y);
                   BSC4Midlet.keyPressed(tmp);
                   BSC4Midlet.keyReleased(tmp);
                }
                Log.d("onTouchEvent Released", "Touch at : " + x + ", " + y);
                handled = true;
                break;

            default:
                break;
        }
        
       
        return handled;
    }
	
    /**
     * Losing focus sets isPaused, pauses any music that is playing and calls the thread's pause().
     * Regaining focus only clears isPaused, so music is not resumed here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d("INTERRUPTION", "FocusChanged " + hasWindowFocus);
        if (!hasWindowFocus) {
            AALMidlet.isPaused = true;
            if ((AALDevice.s_soundPlayer != null)
                && (AALDevice.s_soundPlayer.mediaPlayer != null)
                && (AALDevice.s_soundPlayer.mediaPlayer.isPlaying())) {
                AALDevice.s_soundPlayer.mediaPlayer.pause();
            }
            thread.pause();
        } else {
            AALMidlet.isPaused = false;
        }
    }
	
    /**
     * Must be called before the handler receives a message, because handleMessage writes to
     * mStatusText.
     */
    public void setTextView(TextView textView) {
        mStatusText = textView;
    }

    /* Callback invoked when the surface dimensions change. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size change is forwarded, so a switch to landscape pauses the app through
        // setSurfaceSize.
        Log.d("INTERRUPTION", "surfaceChanged");
        thread.setSurfaceSize(width, height);
    }
	
    /*  Callback invoked when the Surface has been created and is ready to be used */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	
        // setRunning(true) runs on every creation, but start() only runs the first time. A Thread
        // object cannot be started twice, and the static isRunning keeps later surfaces from
        // trying.
        Log.d("INTERRUPTION", "sufaceCreated");
        thread.setRunning(true);
        if (!isRunning) {
            thread.setPriority(Thread.MAX_PRIORITY);

            thread.start();
            isRunning = true;
            setFocusable(true);
           
        }
    }

    /* Callback invoked when the Surface has been destroyed and must no longer be touched */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	
        Log.d("INTERRUPTION", "sufaceDestroyed");

       // Destroying the surface only sets the pause flag; the thread is neither stopped nor joined
       // here.
       AALMidlet.isPaused = true;
        
    }

    /**
     * Returns true for key-down events consumed here. Volume keys, non-down actions and unpassed
     * keys return false and get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	System.out.println("keyCode = "+keyCode);
        boolean keyProcessed = false;
        
        // The d-pad and digit keys are consumed here without any action, but for up and down on
        // the about screen, which scroll its text below.
        if ((((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) && (BSC4Midlet.s_menuScreen != BSC4Midlet.MENU_SCREEN_ABOUT)) 
                || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) 
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) 
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
                || (keyCode == IKeyRemap.KEY_NUM2) 
                || (keyCode == IKeyRemap.KEY_NUM4) 
                || (keyCode == IKeyRemap.KEY_NUM5) 
                || (keyCode == IKeyRemap.KEY_NUM6) 
                || (keyCode == IKeyRemap.KEY_NUM8) 
                || (keyCode == IKeyRemap.KEY_NUM0) 
                || (keyCode == IKeyRemap.KEY_NUM1) 
                || (keyCode == IKeyRemap.KEY_NUM3) 
                || (keyCode == IKeyRemap.KEY_NUM7) 
                || (keyCode == IKeyRemap.KEY_NUM8) 
                || (keyCode == IKeyRemap.KEY_NUM9)) {
            return true;
        }
       
            // In Connect 4's clear-grid and exit states, Back is swallowed and does nothing.
            if ((BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_CLEAR_GRID) || (BSC4MidletC4.s_c4MainLoopState == BSC4MidletC4.C4ML_STATE_EXIT)) {
               if (keyCode == KeyEvent.KEYCODE_BACK) 
               {
                   return true;
               }
            }
            // Back on the options screen saves the settings before Back is passed on below.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_OPTIONS)) {
                BSC4Midlet.saveBSC4Settings();
            }

            // MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN are both 0, so only key-down events
            // pass this test.
            if (event.getAction() == MotionEvent.ACTION_DOWN) 
            {
                
                // On the main menu the key is pressed; Back also switches to the confirm screen
                // with confirm type 1.
                if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_MAIN) {
                    System.out.println(":sar::::::::::::::::::::::::::11111111::::");
                    BSC4Midlet.keyPressed(keyCode);
                    if (keyCode == KeyEvent.KEYCODE_BACK) 
                    {
                        System.out.println("to exit confirmation from main menu");
                        System.out.println(":sid:::::::::::::::::::::::2222222:::::::");
                        BSC4Midlet.setNextMenuScreen(BSC4Midlet.MENU_SCREEN_CONFIRM);
                        BSC4Midlet.s_menuConfirmType = 1;
                       
                    }
                } else if (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_CONFIRM) 
                {
                    // On the confirm screen outside a game, both the root screen and the next
                    // screen are set back to the main menu.
                    if(BSC4Midlet.s_gameState != BSC4Midlet.GAME_STATE_INGAME)
                    {
                        System.out.println("Return To main menu from exit confiramtion");
                        BSC4Midlet.s_menuScreenRoot = BSC4Midlet.MENU_SCREEN_MAIN;
                        BSC4Midlet.setNextMenuScreen(BSC4Midlet.MENU_SCREEN_MAIN);
                    }
                    
                }
                
                // During play (s_pauseState below 0) and on the confirm screen, the raw key code
                // is pressed. Menu or Back at s_pauseState -1 requests the pause menu by setting
                // s_pauseStateNext to 0, clears key states and returns at once, so keyReleased
                // below is skipped.
                if (((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && ((BSC4Midlet.s_pauseState < 0))) || (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_CONFIRM)) 
                {
                    BSC4Midlet.keyPressed(keyCode);
                    if ((((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK))) && (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_pauseState == -1)) 
                    {
                        BSC4Midlet.s_pauseStateNext = 0;//pause the game
                        AALDevice.clearKeyStates();
                        BSC4Midlet.onMenuResumeApp();
                        BSC4Midlet.s_pauseStateRedrawGameState = true;
                        return true;
                    }
                }
                 else 
                {
                    // On other screens, keys are pressed only on the in-game pause menu
                    // (s_pauseState 0), and Back is sent as the right softkey.
                    if ((BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) && (BSC4Midlet.s_pauseState == 0)) 
                    {
                        BSC4Midlet.keyPressed(keyCode);
                    }
                    if (keyCode == KeyEvent.KEYCODE_BACK) 
                    {
                        BSC4Midlet.keyPressed(AALDevice.SOFTKEY_CODE_RIGHT);
                    }
                }

                // Up and down reach this point only on the about screen, because the first test
                // consumed them everywhere else; here they scroll the text through aboutKeyMove.
                if (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_MENU && BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_ABOUT) 
                {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) 
                    {
                        BSC4Midlet.aboutKeyMove(AALDevice.VK_UP);
                    } 
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) 
                    {
                        BSC4Midlet.aboutKeyMove(AALDevice.VK_DOWN);
                    }
                }
                
                // Every other key is released right after its press. Volume keys are left
                // unconsumed, so default handling applies to them.
                if (((keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP))) 
                {
                	
                	Log.d("Key Debug", "Key Pressed" + keyCode);
                	
                    BSC4Midlet.keyReleased(keyCode);
                    keyProcessed = true;
                }
            }

        return keyProcessed;
    }
}
