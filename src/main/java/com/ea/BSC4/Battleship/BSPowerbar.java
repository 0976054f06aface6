package com.ea.BSC4.Battleship;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.SDKString;

/**
 * This module is responsible for managing the powerbar (store values, animate,
 * draw, etc.).
 */

public class BSPowerbar {
	/*
	 * ----------------------------------------------------------------------
	 * Defines
	 * ----------------------------------------------------------------------
	 */

	/** Power bar increment - miss. */
	public static final int POWERBAR_INCREMENT_MISS = 1;
	private static final int POWERBAR_INCREMENT_MISS_BLITZ = 1;

	/** Power bar increment - been hit. */
	public static final int POWERBAR_INCREMENT_BEEN_HIT = 2;
	private static final int POWERBAR_INCREMENT_BEEN_HIT_BLITZ = 3;

	/** Power bar mode - Enhanced. */
	public static final int POWERBAR_MODE_ENHANCED = 1;
	/** Power bar mode - Blitz. */
	public static final int POWERBAR_MODE_BLITZ = 2;

	private static final int POWERBAR_INCREMENT_OFFSET_BY_SECOND = 250;
	private static final int POWERBAR_TIMER_BLINK_LEVEL = 1000;
	
	private static final int POWERBAR_BLINK_FREQUENCY  = 200;

	/** Active powerbar player. */
	private static int s_powerbarCurrentPlayer;

	/** Powerbar level thresholds. */
	private static int s_powerbarLevel1;
	private static int s_powerbarLevel2;
	private static int s_powerbarLevel3;

	/** Powerbar states. */
	private static final int POWERBAR_STATE_IDLE = 0;
	private static final int POWERBAR_STATE_FILL_BAR = 1;
	private static final int POWERBAR_STATE_BLINK_BAR = 2;
	private static final int POWERBAR_STATE_BLINK_LEVEL = 3;

	/** Current powerbar state. */
	private static int s_powerbarState;
	/** Timer for powerbar state machine. */
	private static int s_powerbarStateTimer;
	/** Current powerbar level in on screen. */
	private static int s_powerbarLevelOnScreen;
	/** Current powerbar value (multiplied by POWERBAR_VALUE_MULTIPLIER) in on screen. */
	private static int s_powerbarValueOnScreen;
	/** Indicate if powerbar level is currently blinking. */
	private static boolean s_powerbarBlinkLevel;
	/** Powerbar values for both players. */
	private static int[] s_powerbarValue = new int[2];
	/** PowerBar update - increment for missed cell. */
	private static int s_powerbarIncrementMiss;
	/** PowerBar update - increment for been hit cell. */
	private static int s_powerbarIncrementBeenHit;

	private static final int POWERBAR_DELTA_X = -30;
	private static final int POWERBAR_DELTA_Y = 52;

	private final static int POWERBAR_LEVEL_1 = 2;
	private final static int POWERBAR_LEVEL_2 = 4;
	private final static int POWERBAR_LEVEL_3 = 7;
	private final static int POWERBAR_LEVEL_1_BLITZ = 4;
	private final static int POWERBAR_LEVEL_2_BLITZ = 7;
	private final static int POWERBAR_LEVEL_3_BLITZ = 9;

	/** Power bar value multiplier. */
	private static final int POWERBAR_VALUE_MULTIPLIER = 100;

	private static final int POWERBAR_LEVEL_TXT_OFFSET_X = -5;
	private static final int POWERBAR_LEVEL_TXT_OFFSET_Y = 1;

	private static final int POWERBAR_CACHE_MAX_HEIGHT = 52;
	private static final int POWERBAR_CACHE_MAX_WIDTH = 11;
	private static final int POWERBAR_CACHE_OFFSET_X = 1;
	private static final int POWERBAR_CACHE_OFFSET_Y = -POWERBAR_CACHE_MAX_HEIGHT;
	private static final int POWERBAR_CACHE_COLOR = 0x552200;

	/**
	 * Initialize powerbar.
	 */
	public static void initPowerbar()
	{
		/* Init player to default one. */
		s_powerbarCurrentPlayer = 0;
		/* Reset powerbar variable for each player. */
		resetPowerbar(0);
		resetPowerbar(1);

		/*
		 * Check if we're in BLITZ (game type 9) and depending on that set
		 * powerbar mode in BLITZ or in NEW.
		 */
		setPowerbarMode((BSC4Midlet.s_gameDataType == 9) ? POWERBAR_MODE_BLITZ
				: POWERBAR_MODE_ENHANCED);

		/* Init powerbar state. */
		initPowerbarState(POWERBAR_STATE_IDLE);
	}

	/**
	 * Set powerbar mode depending on current game type.
	 * 
	 * @param p_pbMode
	 *            Powerbar mode.
	 */
	public static void setPowerbarMode(int p_pbMode)
	{
		/* Check if we're in BLITZ mode ? */
		if (p_pbMode == POWERBAR_MODE_BLITZ) {
			/* Set powerbar level value in BLITZ mode. */
			s_powerbarLevel1 = POWERBAR_LEVEL_1_BLITZ;
			s_powerbarLevel2 = POWERBAR_LEVEL_2_BLITZ;
			s_powerbarLevel3 = POWERBAR_LEVEL_3_BLITZ;
			/* Set increments. */
			s_powerbarIncrementMiss = POWERBAR_INCREMENT_MISS_BLITZ;
			s_powerbarIncrementBeenHit = POWERBAR_INCREMENT_BEEN_HIT_BLITZ;
		} else {
			/* In ENHANCED powerbar values are: 2, 4, 7. */
			s_powerbarLevel1 = POWERBAR_LEVEL_1;
			s_powerbarLevel2 = POWERBAR_LEVEL_2;
			s_powerbarLevel3 = POWERBAR_LEVEL_3;
			/* Set increments. */
			s_powerbarIncrementMiss = POWERBAR_INCREMENT_MISS;
			s_powerbarIncrementBeenHit = POWERBAR_INCREMENT_BEEN_HIT;
		}

		/*
		 * We're storing powerbar value multiplied by POWERBAR_VALUE_MULTIPLIER
		 * so we could support increment to be less than 1.
		 */
		s_powerbarLevel1 *= POWERBAR_VALUE_MULTIPLIER;
		s_powerbarLevel2 *= POWERBAR_VALUE_MULTIPLIER;
		// Thresholds are cumulative, so each level's span adds to the previous one. ENHANCED gives
		// 200, 600, 1300 and BLITZ gives 400, 1100, 2000.
		s_powerbarLevel2 += s_powerbarLevel1;
		s_powerbarLevel3 *= POWERBAR_VALUE_MULTIPLIER;
		s_powerbarLevel3 += s_powerbarLevel2;

		/* Adjust increments to get value multiplied by POWERBAR_VALUE_MULTIPLIER. */
		s_powerbarIncrementMiss *= POWERBAR_VALUE_MULTIPLIER;
		s_powerbarIncrementBeenHit *= POWERBAR_VALUE_MULTIPLIER;
	}

	/**
	 * Initialize win power bar state.
	 * 
	 * @param p_newState
	 *            New state for cursor win power bar.
	 */
	public static void initPowerbarState(int p_newState)
	{
		switch (p_newState) {
		case POWERBAR_STATE_IDLE:
			/* Stop blinking power bar. */
			s_powerbarBlinkLevel = false;
			break;

		case POWERBAR_STATE_BLINK_BAR:
			/* Play one shot anim for filled power bar state. */
			BSC4Midlet.toolsRestartAnimInstance(21);

			/* When power bar is filled and playing vs. ai there is no sound. */
			if (!((BSC4Midlet.s_gameDataOpponentBattleship == 1) && (s_powerbarCurrentPlayer == 1))) {
				/* Play sound for filled power bar state (not with classic rules). */
				if ((BSC4Midlet.s_gameDataRulesBattleship != 0)) {
					BSC4Midlet.playSound(22, 2, 0);
				}
			}
			break;

		case POWERBAR_STATE_BLINK_LEVEL:
			/* Increase level for the bar. */
			s_powerbarLevelOnScreen++;
			break;

		}

		/* Init state machine for cursor win power bar. */
		s_powerbarState = p_newState;
		s_powerbarStateTimer = 0;
	}

	/**
	 * Update powerbar.
	 */
	public static void updatePowerbar()
	{
		/* Increase timer for powerbar state machine. */
		s_powerbarStateTimer += BSC4Midlet.s_elapsedTimeClamped;

		switch (s_powerbarState) {
		case POWERBAR_STATE_FILL_BAR:

			/* Update powerbar incremental. */
			/*
			 * But slow down significantly that bar goes up. Base on number
			 * elapsed seconds.
			 */
			s_powerbarValueOnScreen += (BSC4Midlet.s_elapsedTimeClamped
					* POWERBAR_VALUE_MULTIPLIER / POWERBAR_INCREMENT_OFFSET_BY_SECOND);

			/* Check if increment bar current level and current real level. */
			if ((s_powerbarLevelOnScreen < 3)
					&& (s_powerbarValueOnScreen >= getPowerbarLevelValue(s_powerbarLevelOnScreen + 1))) {
				// Clamp to the threshold exactly, so the meter stops full at the level boundary
				// before the blink sequence starts.
				s_powerbarValueOnScreen = getPowerbarLevelValue(s_powerbarLevelOnScreen + 1);
				/* Change state - change power bar bitmap. */
				initPowerbarState(POWERBAR_STATE_BLINK_BAR);
				/* Exit. */
			} else if (s_powerbarValueOnScreen >= s_powerbarValue[s_powerbarCurrentPlayer]) {
				s_powerbarValueOnScreen = s_powerbarValue[s_powerbarCurrentPlayer];
				initPowerbarState(POWERBAR_STATE_IDLE);
			}
			break;

		case POWERBAR_STATE_BLINK_BAR:
			/* Check if playing blink power bar animation? */
			if (!BSC4Midlet.toolsIsAnimInstanceRunning(21)) {
				/* Change state - start with blinking level. */
				initPowerbarState(POWERBAR_STATE_BLINK_LEVEL);
			}

			break;

		case POWERBAR_STATE_BLINK_LEVEL:
			/* Blink current level and increase to the next level. */
			s_powerbarBlinkLevel = (s_powerbarStateTimer
					% POWERBAR_BLINK_FREQUENCY < (POWERBAR_BLINK_FREQUENCY / 2));

			/* Check if time for blinking is expired, jump to next level. */
			if (s_powerbarStateTimer >= POWERBAR_TIMER_BLINK_LEVEL) {
				/* Make sure that level is not blinking anymore. */
				s_powerbarBlinkLevel = false;
				// initPowerbarState already advanced s_powerbarLevelOnScreen, so this sets the
				// meter to the start of the new level. The next fill step then begins from an
				// empty segment.
				s_powerbarValueOnScreen = getPowerbarLevelValue(s_powerbarLevelOnScreen);
				initPowerbarState(POWERBAR_STATE_FILL_BAR);
			}
			break;

		}// end of 'switch' statement
	}

	/**
	 * Indicate if powerbar is in progress.
	 * 
	 * @return True if powerbar is still in progress, false otherwise.
	 */
	public static boolean isPowerbarInProgress()
	{
		// Callers can poll this to wait until the fill and blink sequence has returned to idle.
		return (s_powerbarState != POWERBAR_STATE_IDLE);
	}

	/**
	 * Reset powerbar.
	 * 
	 * @param p_player
	 *            Indicate player for which powerbar is reported.
	 */
	public static void resetPowerbar(int p_player)
	{
		s_powerbarValue[p_player] = 0;
		// On-screen values are shared by both players, so resetting either player clears the
		// display.
		s_powerbarValueOnScreen = 0;
		s_powerbarLevelOnScreen = 0;
		/* Init powerbar state. */
		initPowerbarState(POWERBAR_STATE_IDLE);
	}

	/**
	 * Set active powerbar player.
	 * 
	 * @param p_player
	 *            Powerbar player.
	 */
	public static void setPowerbarPlayer(int p_player)
	{
		s_powerbarCurrentPlayer = p_player;

		/* Update powerbar level. */
		s_powerbarValueOnScreen = s_powerbarValue[p_player];
		// Switching player jumps the display straight to that player's stored value without
		// animating.
		s_powerbarLevelOnScreen = getPowerbarLevelFromValue(s_powerbarValueOnScreen);

		/* Init powerbar state. */
		initPowerbarState(POWERBAR_STATE_IDLE);
	}

	/**
	 * Get powerbar value.
	 * 
	 * @param p_player
	 *            Indicate player for which powerbar is reported.
	 *
	 * @return Powerbar current value.
	 */
	public static int getPowerbarValue(int p_player)
	{
		// The stored value is scaled by 100, not a level.
		return (s_powerbarValue[p_player]);
	}

	/**
	 * Increment powerbar.
	 * 
	 * @param p_player
	 *            Indicate player for which powerbar is reported.
	 * @param p_inType
	 *            Powerbar increment state; include increment type (hit, miss).
	 */
	public static void incPowerbar(int p_player, int p_inType)
	{
		/* Get powerbar increment depending on state. */
		switch (p_inType) {
		case POWERBAR_INCREMENT_MISS:
			/* Update powerbar for missed cell case. */
			s_powerbarValue[p_player] += s_powerbarIncrementMiss;
			break;

		// Increment type 2 adds 200 in ENHANCED and 300 in BLITZ. Any other type adds nothing but
		// still starts a fill.
		case POWERBAR_INCREMENT_BEEN_HIT:
			/* Update powerbar for been hit cell case. */
			s_powerbarValue[p_player] += s_powerbarIncrementBeenHit;
			break;
		}

		/* Check if there is action in progress. */
		if (s_powerbarState == POWERBAR_STATE_IDLE) {
			/* Start new powerbar increment. */
			initPowerbarState(POWERBAR_STATE_FILL_BAR);
		}
	}

	/**
	 * Powerbar: return power bar level and make sure is a value < or = to 3
	 * (max value).
	 * 
	 * @param p_player
	 *            Indicate player for which powerbar is reported.
	 *
	 * @return Powerbar level for specified player.
	 */
	public static int getPowerbarLevel(int p_player)
	{
		return getPowerbarLevelFromValue(s_powerbarValue[p_player]);
	}

	/**
	 * Get powerbar level from given powerbar value.
	 * 
	 * @param p_pbValue
	 *            Powerbar value from which we need power bar level.
	 * 
	 * @return Power bar level.
	 */
	public static int getPowerbarLevelFromValue(int p_pbValue)
	{
		// A value equal to a threshold already counts as the higher level. The result is never
		// above 3.
		return ((p_pbValue < s_powerbarLevel1) ? 0
			: ((p_pbValue < s_powerbarLevel2) ? 1
				: ((p_pbValue < s_powerbarLevel3) ? 2 : 3)));
	}

	/**
	 * Powerbar: return power bar value for requested level (p_pbLevel).
	 * 
	 * @param p_pbLevel
	 *            Powerbar level.
	 *
	 * @return Powerbar value for requested level.
	 */
	private static int getPowerbarLevelValue(int p_pbLevel)
	{
		int power;
		switch (p_pbLevel) {
		case 1:
			power = s_powerbarLevel1;
			break;

		case 2:
			power = s_powerbarLevel2;
			break;

		// At level 3, asking for level 4 returns the same value as level 3. The step in
		// drawPowerbar is then zero and no cover is drawn, so the meter shows full.
		case 4:
		case 3:
			power = s_powerbarLevel3;
			break;

		// Level 0 and any unknown level map to 0, which is the base of the first segment.
		default:
			power = 0;
			break;
		}
		return power;
	}

	/**
	 * Draw power bar for useful tool.
	 * 
	 * @param p_x
	 *            X coordinate.
	 * @param p_y
	 *            Y coordinate.
	 */
	public static void drawPowerbar(int p_x, int p_y)
	{
		/*
		 * Draw the whole power bar and text saying which level it is. Power bar
		 * is fixed size and it is always drawn at same location. Prepare power
		 * bar x and y offset.
		 */
		p_x += POWERBAR_DELTA_X;
		p_y += POWERBAR_DELTA_Y;

		/* Draw power bar brackets. */
		BSC4Midlet.toolsDrawAnim(20, p_x, p_y);

		/* Draw power bar face. */
		BSC4Midlet.toolsDrawAnim(19, p_x, p_y);

		/* Check if power bar level needs to blink. */
		if (!s_powerbarBlinkLevel) {
			/* Draw current level text (require to adjust power bar level). */
			s_powerbarLevelOnScreen = s_powerbarLevelOnScreen % 10;
			SDKString s;

			BSC4Midlet.setFont(1);
			s = new SDKString(1, 1);
			s.append(s_powerbarLevelOnScreen);
			/* Shift left by the font width (8) and anchor at horizontal center / bottom. */
			BSC4Midlet.toolsDrawString(s, (p_x + POWERBAR_LEVEL_TXT_OFFSET_X - 8), p_y
					+ POWERBAR_LEVEL_TXT_OFFSET_Y, 33);
		}

		/* Draw current level meter for power bar. */
		int step = getPowerbarLevelValue(s_powerbarLevelOnScreen + 1)
				- getPowerbarLevelValue(s_powerbarLevelOnScreen);

		/* Check if there is no division by zero. */
		int h = 0;
		if (step > 0) {
			/* Height of the cover over the not yet filled part of the meter. */
			h = POWERBAR_CACHE_MAX_HEIGHT
					- (s_powerbarValueOnScreen - getPowerbarLevelValue(s_powerbarLevelOnScreen))
					* POWERBAR_CACHE_MAX_HEIGHT / step;
		}
		/* Draw power bar level meter. */
		BSC4Midlet.setColor(POWERBAR_CACHE_COLOR);
		// The cover starts at the top of the meter (y - 52) and extends down by h, hiding the
		// unfilled part.
		AALDevice.s_activeGraphics.fillRect(p_x + POWERBAR_CACHE_OFFSET_X, (p_y + POWERBAR_CACHE_OFFSET_Y),
				POWERBAR_CACHE_MAX_WIDTH, h);

		/* Draw power bar pipes (depending current state). */
		if (s_powerbarState == POWERBAR_STATE_BLINK_BAR) {
			BSC4Midlet.toolsDrawAnim(21, p_x, p_y);
		} else if (s_powerbarLevelOnScreen >= 3) {
			BSC4Midlet.toolsDrawAnim(22, p_x, p_y);
		}
	}
}
