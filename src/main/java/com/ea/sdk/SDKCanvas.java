package com.ea.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ea.game.GameImpl;

/*
 * SDKCanvas.java
 */

public class SDKCanvas extends SurfaceView implements SDKKeys, VpadDesigner {
    
	/** The instance. */
	private static SDKCanvas instance = null;

    /** The log prefix. */
    private static String logPrefix = null;

    static {
        if (SDKConfig.getDebugEnabled()) {
            logPrefix = "SDKCanvas::";
        }
    }

	/*
	 * Input modes; in keyboard mode the letters 'a' to 'z' are queued as
	 * letter events instead of key events.
	 */
	/** The Constant INPUT_MODE_NORMAL. */
	public static final byte INPUT_MODE_NORMAL = 0;

	/** The Constant INPUT_MODE_KEYBOARD. */
	public static final byte INPUT_MODE_KEYBOARD = 1;

	/** The Constant VPAD_SHOW_CENTER. */
	public static final int VPAD_SHOW_CENTER = 16;

	/** The Constant VPAD_SHOW_LSK. */
	public static final int VPAD_SHOW_LSK = 32;

	/** The Constant VPAD_SHOW_RSK. */
	public static final int VPAD_SHOW_RSK = 64;

   	/** The Constant VPAD_SHOW_DIRECTIONAL_KEYS. */
    public static final int VPAD_SHOW_DIRECTIONAL_KEYS = 15;

   	/** The star key code. */
	public static int KEY_STAR = KeyEvent.KEYCODE_STAR;

	/** The pound key code. */
	public static int KEY_POUND = KeyEvent.KEYCODE_POUND;

	/** The Constant VPAD_SHOW_STAR (1 << KEY_STAR). */
      public static final int VPAD_SHOW_STAR = 131072;

   	/** The Constant VPAD_SHOW_POUND (1 << KEY_POUND). */
      public static final int VPAD_SHOW_POUND = 262144;

	/** The Constant VPAD_SHOW_ALL. */
      public static final int VPAD_SHOW_ALL = VPAD_SHOW_DIRECTIONAL_KEYS | VPAD_SHOW_CENTER | VPAD_SHOW_LSK | VPAD_SHOW_RSK | VPAD_SHOW_STAR | VPAD_SHOW_POUND;

	/** The keys held. */
	private static int keysHeld;

	/** The keys released. */
	private static int keysReleased;

	/** The keys pressed or repeated. */
	private static int keysPressedOrRepeated;

	/** The keys newly pressed. */
	private static int keysNewlyPressed;

	/** The pending pressed. */
	private static int pendingPressed;

	/** The pending repeated. */
	private static int pendingRepeated;

	/** The pending released. */
	private static int pendingReleased;

	/** The input disabled ticks. */
	private static int inputDisabledTicks;

	/** The key queue size. */
	private static final int MAX_KEY_QUEUE_SIZE = 512;

	/** The number of vpad buttons. */
	private static final int MAX_KEYCODES = 9; // buttons: 0 - LSK, 1 - UP,
											      // 2 - RSK, 3 - LEFT, 4 - CENTER,
											      // 5 - RIGHT, 6 - STAR, 7 - DOWN,
											      // 8 - POUND

	/** The key queue head. */
	private int queueHead;

	/** The key queue tail. */
	private int queueTail;

	/** The key event type. */
	private int[] keyEventTypes;

	/** The key event code. */
	private int[] keyEventCodes;

	/** The key event time. */
	private long[] keyEventTimes;

	/** The key code map. */
	static private int keyCodeMap[] = new int[] { SDKAutoConstants.getLSKCode(), SDKAutoConstants.getUpKeyCode(), SDKAutoConstants.getRSKCode(), SDKAutoConstants.getLeftKeyCode(),
            SDKAutoConstants.getCenterKeyCode(), SDKAutoConstants.getRightKeyCode(), KEY_STAR, SDKAutoConstants.getDownKeyCode(), KEY_POUND
	};

	/** The is initialized. */
	private boolean initialized;

	/** The graphics. */
	private SDKGraphics graphics;

	/** The game. */
	SDKGame game;

	/** The holder. */
	SurfaceHolder holder;

	/** The input mode. */
	private byte inputMode; // INPUT_MODE_NORMAL or INPUT_MODE_KEYBOARD

	/** The vpad designer. */
	private VpadDesigner vpadDesigner;

	/** The vpad height. */
	private int vpadHeight;

	/** The button margin. */
	private int buttonMargin;

	/** The vpad rows. */
	private int vpadRows;

	/** The vpad cols. */
	private int vpadCols;

	/** The selected button. */
	private int selectedButton; // 0 for LSK, 1 for UP, 2 for RSK, 3 for LEFT, 4
								   // for CENTER, 5 for RIGHT, 6 for STAR, 7 for
								   // DOWN, 8 for POUND

	/** The button enabled. */
	private boolean buttonEnabled[];

	/** The paint start time. */
	// Used for debug measurement of the paint time.
	private long paintStartTime;

	/**
	 * Instantiates a new SDK canvas.
	 *
	 * @param context the context
	 */
	SDKCanvas(Context context) {
		super(context);
		initialized = false;
		inputMode = INPUT_MODE_NORMAL;
		keyEventTypes = new int[MAX_KEY_QUEUE_SIZE];
		keyEventCodes = new int[MAX_KEY_QUEUE_SIZE];
		// Three parallel arrays form a ring buffer of MAX_KEY_QUEUE_SIZE slots; queueHead ==
		// queueTail means empty, so at most 511 events are ever held.
		keyEventTimes = new long[MAX_KEY_QUEUE_SIZE];

		queueTail = queueHead = 0;
		vpadDesigner = null;
		vpadHeight = 0;
		buttonMargin = 5;
		vpadRows = 3;
		vpadCols = 3;
		selectedButton = -1;
		buttonEnabled = new boolean[MAX_KEYCODES];
		setFocusable(true);
        setFocusableInTouchMode(true);
		holder = getHolder();
		holder.addCallback((SDKMIDlet) context);
		instance = this;
	}

	/**
	 * Translate key code.
	 * Some letter keys share the bits of the numeric keys.
	 *
	 * @param key the key
	 * @return the int
	 */
	private static int translateKeyCode(int key) {
		// Returns a single bit for each key so keys can be combined in masks; unmapped keys give 0
		// and so never show as held. A letter sharing a case with a digit sets the same bit, so
		// the two keys cannot be told apart.
		int value;
		switch (key) {
			case KeyEvent.KEYCODE_BACK:
				value = K_BACK;
				break;
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_AT:
				value = K_0;
				break;
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_W:
				value = K_1;
				break;
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_E:
				value = K_2;
				break;
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_R:
				value = K_3;
				break;
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_S:
				value = K_4;
				break;
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_D:
				value = K_5;
				break;
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_F:
				value = K_6;
				break;
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_Z:
				value = K_7;
				break;
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_X:
				value = K_8;
				break;
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_C:
				value = K_9;
				break;
			case KeyEvent.KEYCODE_STAR:
				value = K_STAR;
				break;
			case KeyEvent.KEYCODE_POUND:
			case KeyEvent.KEYCODE_A:
				value = K_POUND;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				value = K_UP;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				value = K_DOWN;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				value = K_LEFT;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				value = K_RIGHT;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				value = K_CENTER;
				break;
			case KeyEvent.KEYCODE_P:
				value = K_RSK;
				break;
			case KeyEvent.KEYCODE_Q:
				value = K_LSK;
				break;
			default:
				value = 0;
		}
        return value;
	}

	/**
	 * Queue key event.
	 *
	 * @param eventType the event type
	 * @param code the code
	 * @param time the time
	 */
	private void queueKeyEvent(int eventType, int code, long time) {
		if (SDKConfig.getDebugEnabled()) {
			SDKUtils.logMessage(logPrefix + "updateKeys::push(event=" + eventType + ", nativeCode=" + code + " (translatedCode=" + translateKeyCode(code) + "), time=" + time + ")", SDKDebug.DEBUG_INFO);
		}
		// Store at the tail first, then advance; the slot written is always free because a full
		// queue is never left with tail == head.
		keyEventTypes[queueTail] = eventType;
		keyEventCodes[queueTail] = code;
		keyEventTimes[queueTail] = time;

		queueTail++;
		if (queueTail == MAX_KEY_QUEUE_SIZE) {
            queueTail = 0;
        }

		// The tail caught up with the head, so the queue would look empty; dropping the oldest
		// event keeps the newest input and the empty test intact.
		if (queueTail == queueHead) {
			if (SDKConfig.getDebugEnabled()) {
                SDKUtils.logMessage(logPrefix + "key buffer is dropping one key", SDKDebug.DEBUG_INFO);
            }
			queueHead++;
			if (queueHead == MAX_KEY_QUEUE_SIZE) {
                queueHead = 0;
            }
		}
	}

	/**
	 * Dispatch motion event.
	 *
	 * @param event the event
	 */
	private void dispatchMotionEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased((int) event.getX(), (int) event.getY());
				break;
		}
	}

	/**
	 * Draw vpad.
	 *
	 * @param g the g
	 */
	private void drawVpad(SDKGraphics g) {
		if (vpadDesigner != null) {
			g.setClip(0, getHeight(), getWidth(), vpadHeight);
			vpadDesigner.drawBackground(g);
			// The pad is laid out below the game area, starting at y = getHeight(). For example, a
			// width of 320 over 3 columns gives cells 106 pixels wide, and the last 2 pixels of
			// the row get no cell.
			for (int r = 0, bw = getWidth() / vpadCols, bh = vpadHeight / vpadRows; r < vpadRows; r++) {
				for (int c = 0; c < vpadCols; c++) {
					// Each button is inset by half the margin on each side. With a margin of 5
					// this is 2 pixels, so the button is 5 pixels smaller than its cell.
					g.setClip(c * bw + 0 + buttonMargin / 2, 
					          getHeight() + r * bh + buttonMargin / 2, 
					          bw - buttonMargin, 
					          bh - buttonMargin);
					// The button index is row-major: row * vpadCols + column. In the default 3x3
					// grid this matches the buttonEnabled and keyCodeMap order.
					vpadDesigner.drawButton(g, vpadCols * r + c, selectedButton == vpadCols * r + c);
				}
			}
		}
	}

	/**
	 * Disable input.
	 *
	 * @param ticks the ticks
	 */
	public static void disableInput(int ticks) {
		inputDisabledTicks = ticks;
		keysHeld = 0;
		keysNewlyPressed = 0;
		keysPressedOrRepeated = 0;
		keysReleased = 0;
		pendingPressed = 0;
		pendingRepeated = 0;
		pendingReleased = 0;
		// Setting the tail to the head empties the queue without clearing the arrays; this needs
		// the constructor to have run, since instance is used here.
		instance.queueTail = instance.queueHead;
	}

	/**
	 * Gets the single instance of SDKCanvas.
	 *
	 * @return single instance of SDKCanvas
	 */
	public static SDKCanvas getInstance() {
		return instance;
	}

	/**
	 * Checks if is key pressed.
	 *
	 * @param key the key
	 * @return true, if is key pressed
	 */
	public static boolean isKeyPressed(int key) {
		boolean result = false;
		if ((keysHeld & key) != 0) {
        	result = true;
        }
		return result;
	}

	/**
	 * Checks if is new key pressed.
	 *
	 * @param key the key
	 * @return true, if is new key pressed
	 */
	public static boolean isNewKeyPressed(int key) {
		boolean result = false;
		if ((keysNewlyPressed & key) != 0) {
            result = true;
        }
		return result;
	}

	/**
	 * Checks if is new key pressed or repeated.
	 *
	 * @param key the key
	 * @return true, if is new key pressed or repeated
	 */
	public static boolean isNewKeyPressedOrRepeated(int key) {
		boolean result = false;
		if ((keysPressedOrRepeated & key) != 0) {
            result = true;
        }
		return result;
	}

	/**
	 * Checks if is new key released.
	 *
	 * @param key the key
	 * @return true, if is new key released
	 */
	public static boolean isNewKeyReleased(int key) {
		boolean result = false;
		if ((keysReleased & key) != 0) {
            result = true;
        }
		return result;
	}

	/**
	 * Update keys.
	 */
	final void updateKeys() {
		if (inputDisabledTicks > 0) {
            --inputDisabledTicks;
        }
		// Order matters: releases are cleared before presses are added, so a key pressed and
		// released in the same tick still counts as held and newly pressed this tick.
		// keysNewlyPressed holds only bits that were not held before the update.
		keysPressedOrRepeated = keysNewlyPressed = ~keysHeld & (keysHeld = (keysHeld &= ~pendingReleased) | pendingPressed);
		// Repeats count only for keys still held after this tick's releases.
		keysPressedOrRepeated |= keysHeld & pendingRepeated;
		keysReleased = pendingReleased;
		// A release that arrived together with a press is kept for the next tick, so the key is
		// released one update later instead of never being seen as pressed.
		pendingReleased &= pendingPressed;
		pendingPressed = pendingRepeated = 0;

		while (queueTail != queueHead) {
			int translatedCode, type = keyEventTypes[queueHead];
			// Types 3 and 4 carry a letter character, not a platform key code, so they are passed
			// on untranslated.
			if ((keyEventTypes[queueHead] == 3)
			    || (keyEventTypes[queueHead] == 4)) {
				translatedCode = keyEventCodes[queueHead];
			} else {
				translatedCode = translateKeyCode(keyEventCodes[queueHead]);
			}
			int code = keyEventCodes[queueHead];
			long time = keyEventTimes[queueHead];

	        if (SDKConfig.getDebugEnabled()) {
	      	    SDKUtils.logMessage(logPrefix + "updateKeys::processing key event type: " + type, SDKDebug.DEBUG_INFO);
	        }

			// The head advances before the game callback runs, so an event is consumed even if the
			// callback queues new events or disables input.
			queueHead++;
			if (queueHead == MAX_KEY_QUEUE_SIZE) {
                queueHead = 0;
            }

			if (type == 1) {
                game.appKeyPressed(translatedCode, time);
            }
			if (type == 2) {
                game.appKeyReleased(translatedCode, time);
            }
			if (type == 3) {
                game.appLetterPressed(translatedCode, time);
            }
			if (type == 4) {
                game.appLetterReleased(translatedCode, time);
            }
			if (type == 5) {
                // Pointer events pack x in the high 16 bits and y in the low 16 bits; for example
                // x=10, y=20 gives 655380. The y mask keeps only its low 16 bits, while an
                // arithmetic shift on the unpacking side restores a negative x.
                game.appPointerPressed((code >> 16), (code & 0xFFFF), time);
            }
			if (type == 6) {
                game.appPointerReleased((code >> 16), (code & 0xFFFF), time);
            }
			if (type == 7) {
                game.appPointerDragged((code >> 16), (code & 0xFFFF), time);
            }
		}
	}

	/**
	 * Start game.
	 */
	final void startGame() {
		if (!initialized) {
			if (SDKConfig.getVpadEnabled()) {
				// The pad takes half the view height; the rows and columns passed here are ignored
				// because the default layout is chosen.
				vpadInit(0, 0, true, VPAD_SHOW_ALL);
				vpadSetHeight(getHeight() >> 1);
			}
			game = new GameImpl(this);

			game.init();
			graphics = SDKUtils.createGraphics();
			initialized = true;
		}
	}

	/* (non-Javadoc)
	 * @see com.ea.sdk.VpadDesigner#drawBackground(com.ea.sdk.SDKGraphics)
	 */
	@Override
	public void drawBackground(SDKGraphics g) {
		g.setColor(0xFF000000);
		g.fillRect(0, getHeight(), getWidth(), vpadHeight);
	}

	/* (non-Javadoc)
	 * @see com.ea.sdk.VpadDesigner#drawButton(com.ea.sdk.SDKGraphics, int, boolean)
	 */
	@Override
	public void drawButton(SDKGraphics g, int index, boolean selected) {
		if (buttonEnabled[index]) {
			int rx = g.getClipX();
			int ry = g.getClipY();
			int bw = g.getClipWidth();
			int bh = g.getClipHeight();
			if (selected) {
				g.setColor(0xFF777777);
			} else {
				g.setColor(0xFFAAAAAA);
			}
			g.fillRect(rx, ry, bw, bh);

			int shapeSize = Math.min(bw, bh);
			int x = rx + bw / 2 - shapeSize / 2;
			int y = ry + bh / 2 - shapeSize / 2;
			int mw, mh;
			// Round the shape size down to a multiple of 4 so the quarter and eighth divisions
			// used for the arrows are close to even. For example, 53 becomes 52.
			if (shapeSize % 4 != 0) {
                mw = shapeSize - shapeSize % 4;
            } else {
                mw = shapeSize;
            }
			if (shapeSize % 4 != 0) {
                mh = shapeSize - shapeSize % 4;
            } else {
                mh = shapeSize;
            }

			if (selected) {
                g.setColor(0xFFFF0000);
            } else {
                g.setColor(0xFF000000);
            }

			// draw an arrow pointing in the appropriate direction
			if (index == 1) {
				g.fillTriangle(x + (mw >>> 1), y, x, y + mh * 3 / 4, x + mw, y + mh * 3 / 4);
				g.fillRect(x + mw / 4, y + mh * 3 / 4, mw / 2, mh / 8 + 1);
			} else if (index == 5) {
				g.fillTriangle(x + mw, y + (mh >>> 1), x + mw / 4, y, x + mw / 4, y + mh);
				g.fillRect(x + mw / 8, y + mh / 4, mw / 4, mh / 2);
			} else if (index == 3) {
				g.fillTriangle(x, y + (mh >>> 1), x + mw * 3 / 4, y, x + mw * 3 / 4, y + mh);
				g.fillRect(x + mw * 3 / 4, y + mh / 4, mw / 8 + 1, mh / 2);
			} else if (index == 7) {
				g.fillTriangle(x + (mw >>> 1), y + mh, x, y + mh / 4, x + mw, y + mh / 4);
				g.fillRect(x + mw / 4, y + mh / 8, mw / 2, mh / 8 + 1);
			}
		}
	}

	/**
	 * Gets the application time, excluding paused time.
	 *
	 * @return the app time
	 */
	public long getAppTime() {
		// Time given to events excludes paused time, so event timestamps do not jump after a
		// resume.
		return System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime;
	}

	/**
	 * Stops the sounds and pauses the game.
	 */
	protected void hideNotify() {
		SDKSoundManager.getManager().stopSounds();
		SDKMIDlet.instance.pauseGame();
	}

	/**
	 * Key pressed.
	 *
	 * @param key the key
	 */
	protected void keyPressed(int key) {
		// Input counts as disabled while ticks are above zero; updateKeys lowers the count once
		// per update.
		if (inputDisabledTicks <= 0) {
			queueKeyEvent(1, key, System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
			// The event is queued with the raw code and translated again when it is processed; the
			// pending mask gets the translated bit for the polling queries.
			pendingPressed |= translateKeyCode(key);
		}
	}

	/**
	 * Key released.
	 *
	 * @param key the key
	 */
	protected void keyReleased(int key) {
		if (inputDisabledTicks <= 0) {
			pendingReleased |= translateKeyCode(key);
			queueKeyEvent(2, key, System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
		}
	}

	/**
	 * Key repeated.
	 *
	 * @param key the key
	 */
	protected void keyRepeated(int key) {
		if (inputDisabledTicks <= 0) {
            // Repeats are not queued as events and only affect the isNewKeyPressedOrRepeated
            // polling.
            pendingRepeated |= translateKeyCode(key);
        }
	}

	/**
	 * My paint.
	 *
	 * @param g the g
	 */
	protected void myPaint(Canvas g) {
		if ((game != null) && (graphics != null) && (!SDKMIDlet.instance.paused)) {
		      if (SDKConfig.getDebugEnabled()) {
		    	  paintStartTime = System.currentTimeMillis();
		      }

			graphics.init(g);
			try {
				game.draw(graphics);
			} catch (Exception ex) {
			    if (SDKConfig.getDebugEnabled()) {
	                SDKUtils.logMessage(logPrefix + "paint/myPaint::Exception thrown by client app while drawing: " + ex.getMessage(), SDKDebug.DEBUG_ERROR);
	            }

			}
			if (SDKConfig.getVpadEnabled()) {
                drawVpad(graphics);
            }
			      if (SDKConfig.getDebugEnabled()) {
			    	  SDKMIDlet.instance.paintTimeTotal += System.currentTimeMillis() - paintStartTime;
			      }
		 }
	}

	/* (non-Javadoc)
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (inputMode != INPUT_MODE_NORMAL) {
			int c = event.getUnicodeChar();
			// Only lowercase a-z are treated as letters in keyboard mode; any other key falls
			// through to normal key handling.
			if ((c >= 'a') && (c <= 'z')) {
				// This checks == 0 where the other handlers check <= 0; both mean input is enabled
				// as long as the count never goes negative.
				if (inputDisabledTicks == 0)
                {
                    queueKeyEvent(3, c, System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
                }
				return true;
            }
	    }
		keyPressed(keyCode);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (inputMode != INPUT_MODE_NORMAL) {
			int c = event.getUnicodeChar();
			if ((c >= 'a') && (c <= 'z')) {
				if (inputDisabledTicks == 0) {
                    queueKeyEvent(4, c, System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
                }
				return true;
            }
	    }
		keyReleased(keyCode);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dispatchMotionEvent(event);
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTrackballEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		dispatchMotionEvent(event);
		return true;
	}

	/**
	 * Pointer dragged.
	 *
	 * @param x the x
	 * @param y the y
	 */
	protected void pointerDragged(int x, int y) {
		if (inputDisabledTicks <= 0) {
			queueKeyEvent(7, (x << 16) | (y & 0xFFFF), System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
		}
	}

	/**
	 * Pointer pressed.
	 *
	 * @param x the x
	 * @param y the y
	 */
	protected void pointerPressed(int x, int y) {
		if (inputDisabledTicks <= 0) {
			if (SDKConfig.getVpadEnabled() && y > getHeight()) {
				// A touch below the game area is turned into a grid index. For example, with
				// height 400, pad 200, 3x3 grid and width 320, the point (200, 500) gives row 1
				// and column 1, which is index 4.
				selectedButton = (((y - getHeight()) / (vpadHeight / vpadRows)) * vpadCols) + (x / (getWidth() / vpadCols));
				// Points in the leftover pixels past the last row or column give an index outside
				// the grid and are ignored.
				if (selectedButton >= 0 && selectedButton < vpadRows * vpadCols && x < getWidth() / vpadCols * vpadCols) {
					if (vpadDesigner == this) {
                        if (buttonEnabled[selectedButton]) {
                            keyPressed(keyCodeMap[selectedButton]);
                        }
                    } else {
                        // A custom layout reports the button as a code offset from -1000, for
                        // example index 4 gives -1004.
                        keyPressed(-1000 - selectedButton);
                    }
				} else {
					selectedButton = -1;
				}
			} else {
				queueKeyEvent(5, (x << 16) | (y & 0xFFFF), System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
			}
		}
	}

	/**
	 * Pointer released.
	 *
	 * @param x the x
	 * @param y the y
	 */
	protected void pointerReleased(int x, int y) {
		if (inputDisabledTicks <= 0) {
			if (SDKConfig.getVpadEnabled() && y > getHeight()) {
				// The index is recomputed only when a press began on the pad, so a drag onto the
				// pad does not fire a release.
				if (selectedButton != -1) {
                    selectedButton = (((y - getHeight()) / (vpadHeight / vpadRows)) * vpadCols) + (x / (getWidth() / vpadCols));
                }
				if (selectedButton >= 0 && selectedButton < vpadRows * vpadCols && x < getWidth() / vpadCols * vpadCols) {
					if (vpadDesigner == this) {
                        if (buttonEnabled[selectedButton]) {
                            keyReleased(keyCodeMap[selectedButton]);
                        }
                    } else {
                        keyReleased(-1000 - selectedButton);
                    }
					selectedButton = -1;
				} else {
					selectedButton = -1;
				}
			} else {
				queueKeyEvent(6, (x << 16) | (y & 0xFFFF), System.currentTimeMillis() - SDKMIDlet.instance.totalPausedTime);
			}
		}
	}

	/**
	 * Reset display.
	 */
	public void resetDisplay() {
	}

	/**
	 * Sets the commands.
	 *
	 * @param cmd0 the cmd0
	 * @param cmd1 the cmd1
	 */
	public void setCommands(SDKString cmd0, SDKString cmd1) {
		// Commands are not used
	}

	/**
	 * Sets the input mode.
	 *
	 * @param mode the new input mode
	 */
	public void setInputMode(byte mode) {
		inputMode = mode;
	}

	/**
	 * Resumes the game.
	 */
	protected void showNotify() {
		SDKMIDlet.instance.resumeGame();
	}

	/**
	 * Gets the custom vpad designer.
	 *
	 * @return the designer, or null if the canvas draws the vpad itself
	 */
   public VpadDesigner vpadGetDesigner() {
		// Returns null when the built-in drawing is in use, so callers can tell a custom designer
		// from the default one.
		return (vpadDesigner == this) ? null : vpadDesigner;
	}

	/**
	 * Gets the vpad height.
	 *
	 * @return the vpad height
	 */
	public int vpadGetHeight() {
		return vpadHeight;
	}

	/**
	 * Initializes the vpad.
	 *
	 * @param rows the rows
	 * @param cols the cols
	 * @param soft_key whether to use the default 3x3 layout
	 * @param keyFlags the VPAD_SHOW_* flags of the buttons to show
	 */
	public void vpadInit(int rows, int cols, boolean soft_key, int keyFlags) {
		selectedButton = -1;
		vpadSetHeight(vpadGetHeight());
		// Enabled flags are only ever set to true here; buttons enabled by an earlier call stay
		// enabled.
		if (soft_key) {
			vpadDesigner = this;
			vpadRows = 3;
			vpadCols = 3;
			if ((keyFlags & VPAD_SHOW_LSK) != 0) {
                buttonEnabled[0 /* LSK */] = true;
            }
			if ((keyFlags & VPAD_SHOW_RSK) != 0) {
                buttonEnabled[2 /* RSK */] = true;
            }
			// Bits 1, 2, 4 and 8 are up, down, left and right, which together make
			// VPAD_SHOW_DIRECTIONAL_KEYS.
			if ((keyFlags & K_LEFT) != 0) {
                buttonEnabled[3 /* LEFT */] = true;
            }
			if ((keyFlags & K_RIGHT) != 0) {
                buttonEnabled[5 /* RIGHT */] = true;
            }
			if ((keyFlags & K_UP) != 0) {
                buttonEnabled[1 /* UP */] = true;
            }
			if ((keyFlags & K_DOWN) != 0) {
                buttonEnabled[7 /* DOWN */] = true;
            }
			if ((keyFlags & VPAD_SHOW_CENTER) != 0) {
                buttonEnabled[4 /* CENTER */] = true;
            }
			if ((keyFlags & VPAD_SHOW_STAR) != 0) {
                buttonEnabled[6 /* STAR */] = true;
            }
			if ((keyFlags & VPAD_SHOW_POUND) != 0) {
                buttonEnabled[8 /* POUND */] = true;
            }
		} else {
			// The built-in drawing knows only the 3x3 layout, so only a custom designer is kept; a
			// custom grid's buttons are reported as codes from -1000.
			vpadDesigner = vpadGetDesigner();
			vpadRows = rows;
			vpadCols = cols;
		}
	}

	/**
	 * Sets the vpad designer; null restores the default one.
	 *
	 * @param designer the designer
	 */
	public void vpadSetDesigner(VpadDesigner designer) {
		if (designer == null) {
            vpadDesigner = this;
        } else {
            vpadDesigner = designer;
        }
	}

	/**
	 * Sets the vpad height.
	 *
	 * @param height the height
	 */
	public void vpadSetHeight(int height) {
		vpadHeight = height;
	}
}
