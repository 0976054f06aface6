package com.ea.BSC4.Midlet;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.AAL.AALTileset;
import com.ea.BSC4.Battleship.BSInGame;
import com.ea.BSC4.Battleship.BSMainLoop;
import com.ea.BSC4.Common.BSC4Activity;
import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Connect4.BSC4MidletC4;
import com.ea.BSC4.Interfaces.IColors;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Interfaces.IResources;
import com.ea.BSC4.Interfaces.ISoundFileIds;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Interfaces.ITweak;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * <b>BSC4Midlet</b> is the application's MIDlet. It loads the resources, runs the menus, starts,
 * pauses and leaves the two games, and holds the tools (anims, tiles, text, sound, controls,
 * softkeys, settings) that the games share.
 */
public class BSC4Midlet extends AALMidlet implements IStringConstants, ICurrent, IColors
{
	// ********************
	// Game states
	// ********************
	/**
	 * Before the first menu screen is opened.
	 */
	public static final int GAME_STATE_NONE = 0;
	/**
	 * A game is running; its pause menu is part of this state.
	 */
	public static final int GAME_STATE_INGAME = 1;
	/**
	 * The menus out of a game.
	 */
	public static final int GAME_STATE_MENU = 2;

	/**
	 * Starts at none. onInitApp sets it to the menus directly, not through s_gameStateNext.
	 */
	public static int s_gameState = GAME_STATE_NONE;
	/**
	 * Requested game state, applied at the start of the next update; -1 for none.
	 */
	public static int s_gameStateNext = -1;

	// ********************
	// Menu screens (s_menuScreen)
	// ********************
	public static final int MENU_SCREEN_LANGUAGE = 0;
	public static final int MENU_SCREEN_SOUND = 1;
	public static final int MENU_SCREEN_MAIN = 2;
	public static final int MENU_SCREEN_SETTINGS_BS = 3;
	public static final int MENU_SCREEN_SETTINGS_C4 = 4;
	public static final int MENU_SCREEN_OPTIONS = 5;
	public static final int MENU_SCREEN_HELP_INGAME = 6;
	public static final int MENU_SCREEN_HELP = 7;
	public static final int MENU_SCREEN_ABOUT = 8;
	public static final int MENU_SCREEN_CONFIRM = 9;
	public static final int MENU_SCREEN_STATS_BS = 10;
	public static final int MENU_SCREEN_STATS_C4 = 11;
	public static final int MENU_SCREEN_PAUSE_BS = 12;
	public static final int MENU_SCREEN_PAUSE_C4 = 13;
	public static final int MENU_SCREEN_CONFIRM_INGAME = 14;

	/**
	 * -1 while no menu screen is open, as during an unpaused game.
	 */
	public static int s_menuScreen = -1;
	/**
	 * Requested screen, opened at the start of the next update; -1 for none.
	 */
	private static int s_menuScreenNext = -1;
	/**
	 * Screen the current menu tree opens at and returns to.
	 */
	public static int s_menuScreenRoot = MENU_SCREEN_MAIN;
	/**
	 * The item under selection. Most screens here count items in steps of 2 (0, 2, 4 ...), the
	 * language list in steps of 1, and the main menu by the number of the screen each item opens.
	 */
	public static int s_menuItemIndex;
	/**
	 * CONFIRM_TYPE_QUIT or CONFIRM_TYPE_MAIN_MENU; only the confirm screens read it.
	 */
	public static int s_menuConfirmType;

	/**
	 * -1 while a game runs, 0 while its pause menu is open.
	 */
	public static int s_pauseState = -1;
	/**
	 * Compared with s_pauseState at each update. Setting it to 0 opens the pause menu; setting it
	 * to -1 resumes.
	 */
	public static int s_pauseStateNext = -1;
	/**
	 * The game's softkey commands while its pause menu is open.
	 */
	private static int s_pauseSoftkeyLeft, s_pauseSoftkeyRight;
	/**
	 * Set when the game frame has to be drawn once more under the pause menu.
	 */
	public static boolean s_pauseStateRedrawGameState;

	// ********************
	// Game data set by the menus and read by the games
	// ********************
	/** 0 the ship game, 1 the four-in-a-row game. */
	public static int s_gameDataGame;
	/** 2 a second player, 3 the computer. */
	public static int s_gameDataOpponent = 3;
	/** Ship game: 4 classic rules, 5 enhanced rules. */
	public static int s_gameDataMode = 4;
	/** Ship game turn: 6 one shot, 7 shoot again after a hit, 8 salvo, 9 blitz. */
	public static int s_gameDataType = 6;
	/**
	 * Ship game rules, 0 classic or 1 enhanced; s_gameDataMode is 4 plus this.
	 */
	public static int s_gameDataRulesBattleship;
	/**
	 * Classic turn kind, 0 to 2 (one shot, again after a hit, salvo), giving s_gameDataType 6 to
	 * 8.
	 */
	public static int s_gameDataModeBattleshipClassic;
	/**
	 * Enhanced turn kind, 0 one shot or 1 blitz, giving s_gameDataType 6 or 9.
	 */
	public static int s_gameDataModeBattleshipEnhanced;
	/** 0 two players, 1 against the computer. */
	public static int s_gameDataOpponentBattleship = 1;
	/**
	 * Four-in-a-row rules, 0 classic or 1 enhanced. The worker thread picks the computer's move
	 * routine by this value.
	 */
	public static int s_gameDataRulesConnect4;
	/**
	 * Time limit of the enhanced rules, 0 to 2, used as an offset from TXT_C4_CONFIG_TIME_0.
	 */
	public static int s_gameDataModeConnect4Enhanced;
	/** 0 two players, 1 against the computer. */
	public static int s_gameDataOpponentConnect4 = 1;
	/**
	 * 1 when player 1 has the yellow chips. The settings menu always sets it together with
	 * s_gameDataChipColorsSwappedConnect4.
	 */
	public static int s_gameDataPlayer1Connect4;
	public static boolean s_gameDataChipColorsSwappedConnect4;
	/** Rules shown once before the first game of each kind. */
	public static boolean s_gameDataDisplayRulesBSBlitz = true;
	public static boolean s_gameDataDisplayRulesBSPower = true;
	public static boolean s_gameDataDisplayRulesC4Classic = true;
	public static boolean s_gameDataDisplayRulesC4Enhanced = true;
	/** Environment of the game areas; there is one. */
	public static int s_gdEnvironmentID;
	/**
	 * Character of each ship game player, 0 to 3. The menu wraps it by the number of character
	 * names.
	 */
	public static int s_gdPlayer1AvatarID;
	public static int s_gdPlayer2AvatarID = 1;
	public static int s_gdScorePlayer1;
	public static int s_gdScorePlayer2;

	// ********************
	// Menu layout read by BSC4View's hit tests
	// ********************
	public static boolean isOptionsShown;
	/**
	 * Enlarged icon of the main menu bar: 0 none, 1 help, 2 options, 3 quit.
	 */
	public static int s_whichIsBig;
	public static int lastIndex;
	/**
	 * Scroll of the about text in sixteenths of a line. The keys move it by 16, a whole line.
	 */
	public static int aboutIndex;
	/**
	 * Lines of the about text, counted at each draw; this bounds the scroll in aboutKeyMove.
	 */
	public static int lineCount;
	/**
	 * These positions are written while their screen is drawn. The hit tests see them only from
	 * the first frame that screen was drawn.
	 */
	public static int resumeGameTextY, optionTextY, helpTextY, mainMenuTextY, quitGameTextY;
	public static int optionNoY, optionYesY;
	public static int opponentSelButtonX, opponentSelButtonY;
	public static int rulesButtonX, rulesButtonY;
	public static int modeButtonX, modeButtonY;
	public static int player1AvatarX, player1AvatarY;
	public static int player2AvatarX, player2AvatarY;
	public static int playersButtonY, player1ButtonX, player2ButtonX;
	public static int c4MenuButtonsX, difficultyButtonY, timeLimitButtonY;
	public static int swapIconY, resetButtonY;
	public static int vibrateButtonX, vibrateButtonY;
	public static int languageButtonX, languageButtonY;
	public static int s_helpIconX, s_optionsIconX, s_quitIconX;

	// ********************
	// Images
	// ********************
	public static Image s_menuBar;
	public static Image s_button;
	public static Image s_buttonL;
	public static Image s_buttonS;
	public static Image s_swapIcon;
	public static Image s_helpIconM;
	public static Image s_optionsIconM;
	public static Image s_quitIconM;
	public static Image s_connect4BackgroundMenu;
	/**
	 * Loading frames, made and drawn by AALMidlet.
	 */
	public static Image[] s_loadingC4Sequence;

	// ********************
	// Viewport
	// ********************
	public static int s_viewportWidth;
	/**
	 * Set once in onInitApp to the design size SCREEN_WIDTH by SCREEN_HEIGHT.
	 */
	public static int s_viewportHeight;
	public static int s_viewportCenterX;
	public static int s_viewportCenterY;

	// ********************
	// Softkeys
	// ********************
	public static final int SOFTKEY_SELECT = 0;
	/**
	 * Command ids index both SOFTKEY_TYPES and SOFTKEY_LABELS, so a new id needs an entry at the
	 * same place in each.
	 */
	public static final int SOFTKEY_BACK = 1;
	public static final int SOFTKEY_PAUSE = 2;
	public static final int SOFTKEY_START = 3;
	public static final int SOFTKEY_SWITCH = 4;
	public static final int SOFTKEY_NEXT = 5;
	public static final int SOFTKEY_MODIFY = 6;
	public static final int SOFTKEY_RANDOM = 7;
	public static final int SOFTKEY_REPLAY = 8;
	public static final int SOFTKEY_ROTATE = 9;
	/** Back on the left softkey, for the screens where touch reaches only that one. */
	public static final int SOFTKEY_PREVIOUS = 10;

	/**
	 * Side of each softkey command: OK commands go to the left softkey, the others to the right.
	 */
	private static final byte[] SOFTKEY_TYPES =
	{
		AALDevice.COMMAND_TYPE_OK, AALDevice.COMMAND_TYPE_BACK, AALDevice.COMMAND_TYPE_MENU,
		AALDevice.COMMAND_TYPE_OK, AALDevice.COMMAND_TYPE_OK, AALDevice.COMMAND_TYPE_OK,
		AALDevice.COMMAND_TYPE_NOT_OK, AALDevice.COMMAND_TYPE_OK, AALDevice.COMMAND_TYPE_NOT_OK,
		AALDevice.COMMAND_TYPE_NOT_OK, AALDevice.COMMAND_TYPE_OK,
	};

	/**
	 * Label of each softkey command.
	 */
	private static final int[] SOFTKEY_LABELS =
	{
		TXT_SFK_MENU_SELECT, TXT_SFK_MENU_BACK, TXT_SFK_BSC4_PAUSE, TXT_SFK_MENU_SELECT,
		TXT_SFK_BS_SWITCH_GRID, TXT_NEXT, TXT_SFK_BS_MODIFY_PLACEMENT, TXT_SFK_BS_RANDOM_PLACEMENT,
		TXT_SFK_MENU_REPLAY, TXT_SFK_BS_ROTATE_SHIP, TXT_SFK_MENU_BACK,
	};

	/** Left softkey's string ID. */
	public static int s_lStringID;
	/** Vertical softkey's string ID. */
	public static int s_vStringID;

	// ********************
	// Controls
	// ********************
	/**
	 * Virtual keys of each control: 1 fire, 2 special attack, 3 up, 4 down, 5 left, 6 right, 7 to
	 * 10 the diagonals, 11 battle report.
	 */
	private static final int[] CONTROL_KEYS =
	{
		0,
		AALDevice.VK_NUM5 | AALDevice.VK_FIRE,
		AALDevice.VK_NUM0,
		AALDevice.VK_NUM2 | AALDevice.VK_UP,
		AALDevice.VK_NUM8 | AALDevice.VK_DOWN,
		AALDevice.VK_NUM4 | AALDevice.VK_LEFT,
		AALDevice.VK_NUM6 | AALDevice.VK_RIGHT,
		AALDevice.VK_NUM1,
		AALDevice.VK_NUM3,
		AALDevice.VK_NUM7,
		AALDevice.VK_NUM9,
		AALDevice.VK_STAR | AALDevice.VK_POUND,
	};

	/**
	 * The moves: control, x step and y step.
	 */
	private static final int[] CONTROL_MOVES =
	{
		3, 0, -1,
		4, 0, 1,
		5, -1, 0,
		6, 1, 0,
		7, -1, -1,
		8, 1, -1,
		9, -1, 1,
		10, 1, 1,
	};

	/**
	 * A held control repeats after this delay, then at this period (ms).
	 */
	private static final int CONTROL_REPEAT_DELAY = 300;
	/**
	 * Example: with 50 ms frames, a held key repeats at 300 ms, then at 400, 500 and so on.
	 */
	private static final int CONTROL_REPEAT_PERIOD = 100;
	/**
	 * Mask of the held keys that repeat in this frame; 0 in other frames.
	 */
	private static int s_controlRepeatKeys;
	/**
	 * Negative while waiting; reaching 0 triggers a repeat.
	 */
	private static int s_controlRepeatTimer;

	// ********************
	// Tilesets, anims and tilemaps
	// ********************
	private static final int LOOP_ONCE = GTKAnim.BEHAVIOR_LOOP_ONCE;
	private static final int LOOP_RESTART = GTKAnim.BEHAVIOR_LOOP_RESTART;

	// Tileset slots
	private static final int TS_BS_LVL_1    =  0;
	/**
	 * Slot numbers index BSC4_TILESETS and s_tilesets, and form the high byte of a tile number.
	 * Tile 2304 is 9 << 8, so it is slot 9's tile 0.
	 */
	private static final int TS_BS_LVL_2    =  1;
	private static final int TS_DMY_000     =  2;
	private static final int TS_DMY_001     =  4;
	private static final int TS_FX_001      =  5;
	private static final int TS_PCR_001     =  6;
	private static final int TS_PCR_002     =  7;
	private static final int TS_HUD_001     =  8;
	private static final int TS_HUD_002     =  9;
	private static final int TS_KIN_000     = 11;
	private static final int TS_FCE_001     = 12;
	private static final int TS_FCE_002     = 13;
	private static final int TS_C4_FX_001   = 18;
	private static final int TS_C4_FX_002   = 19;
	private static final int TS_C4_HUD_001  = 20;
	private static final int TS_C4_HUD_005  = 22;
	private static final int TS_C4_HUD_007  = 23;
	private static final int TS_C4_PCR_000  = 24;
	private static final int TS_C4_PCR_001  = 25;
	private static final int TS_C4_PCR_005  = 26;
	private static final int TS_C4_LVL      = 27;

	/**
	 * Tileset file of each tileset slot; -1 for a slot that no group loads.
	 */
	public static final int[] BSC4_TILESETS =
	{
		IResources.T_TST_001_W_LVL_001_XTDE,         //  0 TS_BS_LVL_1 [6] ship game area tiles, player 1's area g_lvl_001.area (its tilemap slot byte = 0)
		IResources.T_TST_001_W_LVL_002_XTDE,         //  1 TS_BS_LVL_2 [6] ship game area tiles, player 2's area g_lvl_002.area (slot byte = 1)
		IResources.T_DMY_000_XTDE,                   //  2 TS_DMY_000 [6] grid boards (ocean/target) of anims 55-58
		-1, //  3 unused
		IResources.T_DMY_001_XTDE,                   //  4 TS_DMY_001 [0] pegs, shot marks (particles 40-46)
		IResources.T_FX_001_XTDE,                    //  5 TS_FX_001 [0] explosions (47, 48)
		IResources.T_PCR_001_XTDE,                   //  6 TS_PCR_001 [0] ships (63-67)
		IResources.T_PCR_002_XTDE,                   //  7 TS_PCR_002 [0] sinking ships
		IResources.T_HUD_001_XTDE,                   //  8 TS_HUD_001 [0] HUD: fleet summary 92-129, battle report 83-91
		IResources.T_HUD_002_XTDE,                   //  9 TS_HUD_002 [0] power/blitz bars 16-22; tile 0 = salvo icon, tile number 2304
		-1, // 10 unused
		IResources.T_KIN_000_XTDE,                   // 11 TS_KIN_000 [0] shot cut scenes 23-38; tiles 2818-2822 = ship pictures disabled when sunk
		IResources.T_FCE_001_XTDE,                   // 12 TS_FCE_001 [0] avatar faces, player 1 (blue) 0, 2, 4, 6
		IResources.T_FCE_002_XTDE,                   // 13 TS_FCE_002 [0] avatar faces, player 2 (same-size variant sheet) 1, 3, 5, 7
		-1, // 14 unused
		-1, // 15 unused
		-1, // 16 unused
		-1, // 17 unused
		IResources.C4_T_FX_001_XTDE,                 // 18 TS_C4_FX_001 [1] fireworks 184, win 185/186, blocking power 187
		IResources.C4_T_FX_002_XTDE,                 // 19 TS_C4_FX_002 [1] connect 188, explosions 189-192
		IResources.C4_T_HUD_001_XTDE,                // 20 TS_C4_HUD_001 [1] player frames 138-145, chip heads 146-148
		-1, // 21 unused
		IResources.C4_T_HUD_005_XTDE,                // 22 TS_C4_HUD_005 [1] power-chip heads 149-163
		IResources.C4_T_HUD_007_XTDE,                // 23 TS_C4_HUD_007 [1] timer/score frame 164; tiles 5888-5897 timer digits, 5898 colon, 5902-5911 score digits
		IResources.C4_T_PCR_000_ALPHA_XTDE,          // 24 TS_C4_PCR_000 [1] translucent chips (preview chip 182/183)
		IResources.C4_T_PCR_001_XTDE,                // 25 TS_C4_PCR_001 [1] chips 168/169, 180/181
		IResources.C4_T_PCR_005_XTDE,                // 26 TS_C4_PCR_005 [1] power-chip overlays 170-179
		IResources.C4_T_TST_001_XTDE,                // 27 TS_C4_LVL [7] four-in-a-row area tiles (C4_g_lvl_001_background.area slot byte = 27) and grid anims 165-167
	};

	/**
	 * Per anim id: tileset slot, anim file, loop mode. An id that no code uses has -1 for both.
	 */
	public static final int[] BSC4_ANIMS =
	{
		TS_FCE_001,    IResources.A_FCE_001_SETH_BLUE_XTDE,                       LOOP_RESTART, //   0: avatar 0 (seth) face, player 1 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_002,    IResources.A_FCE_001_SETH_BLUE_XTDE,                       LOOP_RESTART, //   1: avatar 0 (seth) face, player 2 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_001,    IResources.A_FCE_001_KRUEGER_BLUE_XTDE,                    LOOP_RESTART, //   2: avatar 1 (krueger) face, player 1 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_002,    IResources.A_FCE_001_KRUEGER_BLUE_XTDE,                    LOOP_RESTART, //   3: avatar 1 (krueger) face, player 2 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_001,    IResources.A_FCE_001_LEOPOLD_BLUE_XTDE,                    LOOP_RESTART, //   4: avatar 2 (leopold) face, player 1 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_002,    IResources.A_FCE_001_LEOPOLD_BLUE_XTDE,                    LOOP_RESTART, //   5: avatar 2 (leopold) face, player 2 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_001,    IResources.A_FCE_001_CMARY_BLUE_XTDE,                      LOOP_RESTART, //   6: avatar 3 (cmary) face, player 1 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		TS_FCE_002,    IResources.A_FCE_001_CMARY_BLUE_XTDE,                      LOOP_RESTART, //   7: avatar 3 (cmary) face, player 2 - BSUserInterface via BSAvatar.AVATAR_RESOURCES
		-1,            -1,                                                        LOOP_ONCE,    //   8: unused
		-1,            -1,                                                        LOOP_ONCE,    //   9: unused
		-1,            -1,                                                        LOOP_ONCE,    //  10: unused
		-1,            -1,                                                        LOOP_ONCE,    //  11: unused
		-1,            -1,                                                        LOOP_ONCE,    //  12: unused
		-1,            -1,                                                        LOOP_ONCE,    //  13: unused
		-1,            -1,                                                        LOOP_ONCE,    //  14: unused
		-1,            -1,                                                        LOOP_ONCE,    //  15: unused
		TS_HUD_002,    IResources.A_HUD_002_TIMER_XTDE,                           LOOP_RESTART, //  16: blitz timer icon - BSBlitzbar
		TS_HUD_002,    IResources.A_HUD_002_REARMBAR_STATIC_XTDE,                 LOOP_RESTART, //  17: blitz bar, full - BSBlitzbar
		TS_HUD_002,    IResources.A_HUD_002_REARMBAR_ANIMATED_XTDE,               LOOP_RESTART, //  18: blitz bar, recharging (cover rect on top) - BSBlitzbar
		TS_HUD_002,    IResources.A_HUD_002_POWERBAR_LEVEL_XTDE,                  LOOP_RESTART, //  19: power bar face (meter) - BSPowerbar
		TS_HUD_002,    IResources.A_HUD_002_POWERBAR_XTDE,                        LOOP_RESTART, //  20: power bar brackets, drawn first - BSPowerbar
		TS_HUD_002,    IResources.A_HUD_002_POWERBAR_LEVEL_UP_XTDE,               LOOP_ONCE,    //  21: level-up flash, ONCE: BSPowerbar waits !toolsIsAnimInstanceRunning(21)
		TS_HUD_002,    IResources.A_HUD_002_POWERBAR_LEVEL_UP_XTDE,               LOOP_RESTART, //  22: max-level pipes (same file as 21, looping) - BSPowerbar
		TS_KIN_000,    IResources.A_KIN_000_MISS_XTDE,                            LOOP_ONCE,    //  23: cut scene: miss (fallback) - BSReplay
		TS_KIN_000,    IResources.A_KIN_000_1X2_HIT_XTDE,                         LOOP_ONCE,    //  24: cut scene: unit type 1 (1x2) hit
		TS_KIN_000,    IResources.A_KIN_000_1X2_SUNK_01_XTDE,                     LOOP_ONCE,    //  25: cut scene: unit type 1 sunk, part 1
		TS_KIN_000,    IResources.A_KIN_000_1X2_SUNK_02_XTDE,                     LOOP_RESTART, //  26: cut scene: unit type 1 sunk, part 2 (only if the text box chains it)
		TS_KIN_000,    IResources.A_KIN_000_1X3_01_HIT_XTDE,                      LOOP_ONCE,    //  27: cut scene: unit type 2 (1x3_01) hit
		TS_KIN_000,    IResources.A_KIN_000_1X3_01_SUNK_01_XTDE,                  LOOP_ONCE,    //  28: cut scene: unit type 2 sunk, part 1
		TS_KIN_000,    IResources.A_KIN_000_1X3_01_SUNK_02_XTDE,                  LOOP_RESTART, //  29: cut scene: unit type 2 sunk, part 2 (only if the text box chains it)
		TS_KIN_000,    IResources.A_KIN_000_1X3_02_HIT_XTDE,                      LOOP_ONCE,    //  30: cut scene: unit type 3 (1x3_02) hit
		TS_KIN_000,    IResources.A_KIN_000_1X3_02_SUNK_01_XTDE,                  LOOP_ONCE,    //  31: cut scene: unit type 3 sunk, part 1
		TS_KIN_000,    IResources.A_KIN_000_1X3_02_SUNK_02_XTDE,                  LOOP_RESTART, //  32: cut scene: unit type 3 sunk, part 2 (only if the text box chains it)
		TS_KIN_000,    IResources.A_KIN_000_1X4_HIT_XTDE,                         LOOP_ONCE,    //  33: cut scene: unit type 4 (1x4) hit
		TS_KIN_000,    IResources.A_KIN_000_1X4_SUNK_01_XTDE,                     LOOP_ONCE,    //  34: cut scene: unit type 4 sunk, part 1
		TS_KIN_000,    IResources.A_KIN_000_1X4_SUNK_02_XTDE,                     LOOP_RESTART, //  35: cut scene: unit type 4 sunk, part 2 (only if the text box chains it)
		TS_KIN_000,    IResources.A_KIN_000_1X5_HIT_XTDE,                         LOOP_ONCE,    //  36: cut scene: unit type 5 (1x5) hit
		TS_KIN_000,    IResources.A_KIN_000_1X5_SUNK_01_XTDE,                     LOOP_ONCE,    //  37: cut scene: unit type 5 sunk, part 1
		TS_KIN_000,    IResources.A_KIN_000_1X5_SUNK_02_XTDE,                     LOOP_RESTART, //  38: cut scene: unit type 5 sunk, part 2 (only if the text box chains it)
		-1,            -1,                                                        LOOP_ONCE,    //  39: unused
		TS_DMY_001,    IResources.A_DMY_001_MISSED_SHOT_BLINK_XTDE,               LOOP_ONCE,    //  40: FX target grid miss - BSFX
		TS_DMY_001,    IResources.A_DMY_001_HIT_SHOT_BLINK_XTDE,                  LOOP_ONCE,    //  41: FX target grid hit/sunk - BSFX
		TS_DMY_001,    IResources.A_DMY_001_WPEG_02_XTDE,                         LOOP_ONCE,    //  42: FX ocean miss follow-up, validates replay - BSFX
		TS_DMY_001,    IResources.A_DMY_001_RPEG_02_XTDE,                         LOOP_ONCE,    //  43: FX ocean hit follow-up, validates replay - BSFX
		TS_DMY_001,    IResources.A_DMY_001_FALLING_PEG_XTDE,                     LOOP_RESTART, //  44: FX falling peg, linear fall ended by its own timer (must NOT stop early) - BSFX
		TS_DMY_001,    IResources.A_DMY_001_WPEG_01_XTDE,                         LOOP_ONCE,    //  45: FX ocean miss: peg lands - BSFX
		TS_DMY_001,    IResources.A_DMY_001_RPEG_01_XTDE,                         LOOP_ONCE,    //  46: FX ocean hit: peg lands - BSFX
		TS_FX_001,     IResources.A_FX_001_EXPLOSION_XTDE,                        LOOP_ONCE,    //  47: FX explosion (hit, sunk cells) - BSFX
		TS_FX_001,     IResources.A_FX_001_EXPLOSION_SMALL_XTDE,                  LOOP_ONCE,    //  48: FX small explosions around a sunk ship - BSFX
		-1,            -1,                                                        LOOP_ONCE,    //  49: unused
		-1,            -1,                                                        LOOP_ONCE,    //  50: unused
		-1,            -1,                                                        LOOP_ONCE,    //  51: unused
		-1,            -1,                                                        LOOP_ONCE,    //  52: unused
		-1,            -1,                                                        LOOP_ONCE,    //  53: unused
		-1,            -1,                                                        LOOP_ONCE,    //  54: unused
		TS_DMY_000,    IResources.A_DMY_000_OCEAN_XTDE,                           LOOP_RESTART, //  55: ocean grid board, player 1 - BSHP
		TS_DMY_000,    IResources.A_DMY_000_OCEAN_XTDE,                           LOOP_RESTART, //  56: ocean grid board, player 2 (TS_DMY_002 with real art?)
		TS_DMY_000,    IResources.A_DMY_000_TARGET_XTDE,                          LOOP_RESTART, //  57: target grid board, player 1 - BSHP
		TS_DMY_000,    IResources.A_DMY_000_TARGET_XTDE,                          LOOP_RESTART, //  58: target grid board, player 2 (TS_DMY_002 with real art?)
		-1,            -1,                                                        LOOP_ONCE,    //  59: unused
		-1,            -1,                                                        LOOP_ONCE,    //  60: unused
		-1,            -1,                                                        LOOP_ONCE,    //  61: unused
		-1,            -1,                                                        LOOP_ONCE,    //  62: unused
		TS_PCR_001,    IResources.A_PCR_001_1X2_H_XTDE,                           LOOP_RESTART, //  63: battle report ship, unit type 1 (also the default) - BSBattleReport
		TS_PCR_001,    IResources.A_PCR_001_1X3_01_H_XTDE,                        LOOP_RESTART, //  64: battle report ship, unit type 2 - BSBattleReport
		TS_PCR_001,    IResources.A_PCR_001_1X3_02_H_XTDE,                        LOOP_RESTART, //  65: battle report ship, unit type 3 - BSBattleReport
		TS_PCR_001,    IResources.A_PCR_001_1X4_H_XTDE,                           LOOP_RESTART, //  66: battle report ship, unit type 4 - BSBattleReport
		TS_PCR_001,    IResources.A_PCR_001_1X5_H_XTDE,                           LOOP_RESTART, //  67: battle report ship, unit type 5 - BSBattleReport
		-1,            -1,                                                        LOOP_ONCE,    //  68: unused
		-1,            -1,                                                        LOOP_ONCE,    //  69: unused
		-1,            -1,                                                        LOOP_ONCE,    //  70: unused
		-1,            -1,                                                        LOOP_ONCE,    //  71: unused
		-1,            -1,                                                        LOOP_ONCE,    //  72: unused
		-1,            -1,                                                        LOOP_ONCE,    //  73: unused
		-1,            -1,                                                        LOOP_ONCE,    //  74: unused
		-1,            -1,                                                        LOOP_ONCE,    //  75: unused
		-1,            -1,                                                        LOOP_ONCE,    //  76: unused
		-1,            -1,                                                        LOOP_ONCE,    //  77: unused
		-1,            -1,                                                        LOOP_ONCE,    //  78: unused
		-1,            -1,                                                        LOOP_ONCE,    //  79: unused
		-1,            -1,                                                        LOOP_ONCE,    //  80: unused
		-1,            -1,                                                        LOOP_ONCE,    //  81: unused
		-1,            -1,                                                        LOOP_ONCE,    //  82: unused
		TS_HUD_001,    IResources.A_HUD_001_TOP_LEFT_CORNER_XTDE,                 LOOP_RESTART, //  83: battle report corner (side -1,-1) - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_TOP_RIGHT_CORNER_XTDE,                LOOP_RESTART, //  84: battle report corner (side 1,-1) - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_BOTTOM_LEFT_CORNER_XTDE,              LOOP_RESTART, //  85: battle report corner (side -1,1) - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_BOTTOM_RIGHT_CORNER_XTDE,             LOOP_RESTART, //  86: battle report corner (side 1,1) - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_REPORT_LEFT_ARROW_XTDE,               LOOP_RESTART, //  87: battle report previous page - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_REPORT_RIGHT_ARROW_XTDE,              LOOP_RESTART, //  88: battle report next page - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_HIT_XTDE,                             LOOP_RESTART, //  89: battle report row: hit - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_SUNK_XTDE,                            LOOP_RESTART, //  90: battle report row: sunk - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_REPORT_DOT_XTDE,                      LOOP_RESTART, //  91: battle report row dots - BSBattleReport
		TS_HUD_001,    IResources.A_HUD_001_1X2_1HIT_LEFT_XTDE,                   LOOP_RESTART, //  92: fleet summary icon, unit type 1 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X2_1HIT_RIGHT_XTDE,                  LOOP_RESTART, //  93: fleet summary icon, unit type 1 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X2_2HITS_LEFT_XTDE,                  LOOP_RESTART, //  94: fleet summary icon, unit type 1 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X2_2HITS_RIGHT_XTDE,                 LOOP_RESTART, //  95: fleet summary icon, unit type 1 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_A_1HIT_LEFT_XTDE,                 LOOP_RESTART, //  96: fleet summary icon, unit type 3 (1x3_02) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_A_1HIT_RIGHT_XTDE,                LOOP_RESTART, //  97: fleet summary icon, unit type 3 (1x3_02) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_A_2HITS_LEFT_XTDE,                LOOP_RESTART, //  98: fleet summary icon, unit type 3 (1x3_02) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_A_2HITS_RIGHT_XTDE,               LOOP_RESTART, //  99: fleet summary icon, unit type 3 (1x3_02) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_A_3HITS_LEFT_XTDE,                LOOP_RESTART, // 100: fleet summary icon, unit type 3 (1x3_02) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_A_3HITS_RIGHT_XTDE,               LOOP_RESTART, // 101: fleet summary icon, unit type 3 (1x3_02) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_B_1HIT_LEFT_XTDE,                 LOOP_RESTART, // 102: fleet summary icon, unit type 2 (1x3_01) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_B_1HIT_RIGHT_XTDE,                LOOP_RESTART, // 103: fleet summary icon, unit type 2 (1x3_01) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_B_2HITS_LEFT_XTDE,                LOOP_RESTART, // 104: fleet summary icon, unit type 2 (1x3_01) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_B_2HITS_RIGHT_XTDE,               LOOP_RESTART, // 105: fleet summary icon, unit type 2 (1x3_01) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_B_3HITS_LEFT_XTDE,                LOOP_RESTART, // 106: fleet summary icon, unit type 2 (1x3_01) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X3_B_3HITS_RIGHT_XTDE,               LOOP_RESTART, // 107: fleet summary icon, unit type 2 (1x3_01) - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_1HIT_LEFT_XTDE,                   LOOP_RESTART, // 108: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_1HIT_RIGHT_XTDE,                  LOOP_RESTART, // 109: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_2HITS_LEFT_XTDE,                  LOOP_RESTART, // 110: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_2HITS_RIGHT_XTDE,                 LOOP_RESTART, // 111: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_3HITS_LEFT_XTDE,                  LOOP_RESTART, // 112: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_3HITS_RIGHT_XTDE,                 LOOP_RESTART, // 113: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_4HITS_LEFT_XTDE,                  LOOP_RESTART, // 114: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X4_4HITS_RIGHT_XTDE,                 LOOP_RESTART, // 115: fleet summary icon, unit type 4 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_1HIT_LEFT_XTDE,                   LOOP_RESTART, // 116: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_1HIT_RIGHT_XTDE,                  LOOP_RESTART, // 117: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_2HITS_LEFT_XTDE,                  LOOP_RESTART, // 118: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_2HITS_RIGHT_XTDE,                 LOOP_RESTART, // 119: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_3HITS_LEFT_XTDE,                  LOOP_RESTART, // 120: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_3HITS_RIGHT_XTDE,                 LOOP_RESTART, // 121: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_4HITS_LEFT_XTDE,                  LOOP_RESTART, // 122: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_4HITS_RIGHT_XTDE,                 LOOP_RESTART, // 123: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_5HITS_LEFT_XTDE,                  LOOP_RESTART, // 124: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_1X5_5HITS_RIGHT_XTDE,                 LOOP_RESTART, // 125: fleet summary icon, unit type 5 - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_BLUE_HUD_LEFT_XTDE,                   LOOP_RESTART, // 126: fleet summary frame, player 1, own side - BSUserInterface
		TS_HUD_001,    IResources.A_HUD_001_BLUE_HUD_RIGHT_XTDE,                  LOOP_RESTART, // 127: fleet summary frame, player 1, mirrored side
		TS_HUD_001,    IResources.A_HUD_001_RED_HUD_LEFT_XTDE,                    LOOP_RESTART, // 128: fleet summary frame, player 2, own side
		TS_HUD_001,    IResources.A_HUD_001_RED_HUD_RIGHT_XTDE,                   LOOP_RESTART, // 129: fleet summary frame, player 2, mirrored side
		-1,            -1,                                                        LOOP_ONCE,    // 130: unused
		-1,            -1,                                                        LOOP_ONCE,    // 131: unused
		-1,            -1,                                                        LOOP_ONCE,    // 132: unused
		-1,            -1,                                                        LOOP_ONCE,    // 133: unused
		-1,            -1,                                                        LOOP_ONCE,    // 134: unused
		-1,            -1,                                                        LOOP_ONCE,    // 135: unused
		-1,            -1,                                                        LOOP_ONCE,    // 136: unused
		-1,            -1,                                                        LOOP_ONCE,    // 137: unused
		TS_C4_HUD_001, IResources.C4_A_HUD_001_1P_XTDE,                           LOOP_RESTART, // 138: C4 frame P1, P1 in turn - :5197
		TS_C4_HUD_001, IResources.C4_A_HUD_001_2P_XTDE,                           LOOP_RESTART, // 139: C4 frame P2, P2 in turn - :5208
		TS_C4_HUD_001, IResources.C4_A_HUD_001_1P_WIN_XTDE,                       LOOP_ONCE,    // 140: C4 frame P1 wins (restarted :4235) - :5240
		TS_C4_HUD_001, IResources.C4_A_HUD_001_2P_WIN_XTDE,                       LOOP_ONCE,    // 141: C4 frame P2 wins (restarted :4236) - :5244
		TS_C4_HUD_001, IResources.C4_A_HUD_001_1P_LOSE_XTDE,                      LOOP_ONCE,    // 142: C4 frame P1 loses (restarted :4237) - :5243
		TS_C4_HUD_001, IResources.C4_A_HUD_001_2P_LOSE_XTDE,                      LOOP_ONCE,    // 143: C4 frame P2 loses (restarted :4238) - :5241
		TS_C4_HUD_001, IResources.C4_A_HUD_001_CLASSIC_GREY_1P_XTDE,              LOOP_RESTART, // 144: C4 frame P1 waiting - :5207
		TS_C4_HUD_001, IResources.C4_A_HUD_001_CLASSIC_GREY_2P_XTDE,              LOOP_RESTART, // 145: C4 frame P2 waiting - :5198
		TS_C4_HUD_001, IResources.C4_A_HUD_001_MB_GREY_XTDE,                      LOOP_RESTART, // 146: C4 next-chip head, grey (not in turn) - :5202
		TS_C4_HUD_001, IResources.C4_A_HUD_001_MB_1P_XTDE,                        LOOP_RESTART, // 147: C4 next-chip head, P1, normal chip - :5199
		TS_C4_HUD_001, IResources.C4_A_HUD_001_MB_2P_XTDE,                        LOOP_RESTART, // 148: C4 next-chip head, P2, normal chip - :5204
		TS_C4_HUD_005, IResources.C4_A_HUD_005_GREY_SLIDE_XTDE,                   LOOP_RESTART, // 149: C4 head, chip type 1 (slide), grey - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_RED_SLIDE_XTDE,                    LOOP_RESTART, // 150: C4 head, chip type 1 (slide), red - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_YELLOW_SLIDE_XTDE,                 LOOP_RESTART, // 151: C4 head, chip type 1 (slide), yellow - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_GREY_2X_XTDE,                      LOOP_RESTART, // 152: C4 head, chip type 2 (2x), grey - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_RED_2X_XTDE,                       LOOP_RESTART, // 153: C4 head, chip type 2 (2x), red - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_YELLOW_2X_XTDE,                    LOOP_RESTART, // 154: C4 head, chip type 2 (2x), yellow - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_GREY_BLOCK_XTDE,                   LOOP_RESTART, // 155: C4 head, chip type 3 (block), grey - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_RED_BLOCK_XTDE,                    LOOP_RESTART, // 156: C4 head, chip type 3 (block), red - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_YELLOW_BLOCK_XTDE,                 LOOP_RESTART, // 157: C4 head, chip type 3 (block), yellow - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_GREY_CRUSH_XTDE,                   LOOP_RESTART, // 158: C4 head, chip type 4 (crush), grey - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_RED_CRUSH_XTDE,                    LOOP_RESTART, // 159: C4 head, chip type 4 (crush), red - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_YELLOW_CRUSH_XTDE,                 LOOP_RESTART, // 160: C4 head, chip type 4 (crush), yellow - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_GREY_BOMB_XTDE,                    LOOP_RESTART, // 161: C4 head, chip type 5 (bomb), grey - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_RED_BOMB_XTDE,                     LOOP_RESTART, // 162: C4 head, chip type 5 (bomb), red - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_005, IResources.C4_A_HUD_005_YELLOW_BOMB_XTDE,                  LOOP_RESTART, // 163: C4 head, chip type 5 (bomb), yellow - 146 + 3*type + {grey, P1, P2} :5235-5237
		TS_C4_HUD_007, IResources.C4_A_HUD_007_TIMER_SCORE_XTDE,                  LOOP_RESTART, // 164: C4 timer/score frame (timed rules) - :5254
		TS_C4_LVL,     IResources.C4_A_LVL_001_FOREGROUND_XTDE,                   LOOP_RESTART, // 165: C4 grid front, drawn after the chips - :5131
		TS_C4_LVL,     IResources.C4_A_LVL_001_MIDDLEGROUND_XTDE,                 LOOP_RESTART, // 166: C4 grid back, drawn 2nd - :5035
		TS_C4_LVL,     IResources.C4_A_LVL_001_TABLE_XTDE,                        LOOP_RESTART, // 167: C4 table, drawn 1st - :5034
		TS_C4_PCR_001, IResources.C4_A_PCR_001_SMALL_RED_ANTIALIASING_XTDE,       LOOP_RESTART, // 168: C4 moving chip P1 (playing/clearing) - :410,4725,5135
		TS_C4_PCR_001, IResources.C4_A_PCR_001_SMALL_YELLOW_ANTIALIASING_XTDE,    LOOP_RESTART, // 169: C4 moving chip P2 - :410,5139
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_RED_SLIDE_XTDE,              LOOP_RESTART, // 170: C4 chip overlay type 1 (slide), P1 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_YELLOW_SLIDE_XTDE,           LOOP_RESTART, // 171: C4 chip overlay type 1 (slide), P2 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_RED_2X_XTDE,                 LOOP_RESTART, // 172: C4 chip overlay type 2 (2x), P1 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_YELLOW_2X_XTDE,              LOOP_RESTART, // 173: C4 chip overlay type 2 (2x), P2 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_RED_BLOCK_XTDE,              LOOP_RESTART, // 174: C4 chip overlay type 3 (block), P1 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_YELLOW_BLOCK_XTDE,           LOOP_RESTART, // 175: C4 chip overlay type 3 (block), P2 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_RED_CRUSH_XTDE,              LOOP_RESTART, // 176: C4 chip overlay type 4 (crush), P1 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_YELLOW_CRUSH_XTDE,           LOOP_RESTART, // 177: C4 chip overlay type 4 (crush), P2 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_RED_BOMB_XTDE,               LOOP_RESTART, // 178: C4 chip overlay type 5 (bomb), P1 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_005, IResources.C4_A_PCR_005_SMALL_YELLOW_BOMB_XTDE,            LOOP_RESTART, // 179: C4 chip overlay type 5 (bomb), P2 - 168 + 2*type + player :4739,4979,5167
		TS_C4_PCR_001, IResources.C4_A_PCR_001_SMALL_RED_XTDE,                    LOOP_RESTART, // 180: C4 resting chip P1 - :4728,4972,5147
		TS_C4_PCR_001, IResources.C4_A_PCR_001_SMALL_YELLOW_XTDE,                 LOOP_RESTART, // 181: C4 resting chip P2 - :5145
		TS_C4_PCR_000, IResources.C4_A_PCR_001_SMALL_RED_XTDE,                    LOOP_RESTART, // 182: C4 translucent preview chip P1 (alpha sheet) - :5153
		TS_C4_PCR_000, IResources.C4_A_PCR_001_SMALL_YELLOW_XTDE,                 LOOP_RESTART, // 183: C4 translucent preview chip P2 - :5151
		TS_C4_FX_001,  IResources.C4_A_FX_001_FIREWORKS_XTDE,                     LOOP_ONCE,    // 184: C4 firework, ONCE: waits for state 0 :4511,5013; slot read as BSC4_ANIMS[552]
		TS_C4_FX_001,  IResources.C4_A_FX_001_WIN_RED_XTDE,                       LOOP_ONCE,    // 185: C4 emphasis fx type 0 (classic win run), P1 - :414,4449
		TS_C4_FX_001,  IResources.C4_A_FX_001_WIN_YELLOW_XTDE,                    LOOP_ONCE,    // 186: C4 emphasis fx type 0, P2
		TS_C4_FX_001,  IResources.C4_A_FX_001_BLOCKING_POWER_XTDE,                LOOP_RESTART, // 187: C4 construction (blocked column) marker - :4527,4946
		TS_C4_FX_002,  IResources.C4_A_FX_002_CONNECT4_XTDE,                      LOOP_ONCE,    // 188: C4 emphasis fx type 1 (enhanced-rules run), both players - :414
		TS_C4_FX_002,  IResources.C4_A_FX_002_EXPLOSION_RED_XTDE,                 LOOP_ONCE,    // 189: C4 emphasis fx type 2 (chip destroyed), P1 chip - :2931,2979
		TS_C4_FX_002,  IResources.C4_A_FX_002_EXPLOSION_YELLOW_XTDE,              LOOP_ONCE,    // 190: C4 emphasis fx type 2, P2 chip
		TS_C4_FX_002,  IResources.C4_A_FX_002_POWERCHIP_EXPLOSION_RED_XTDE,       LOOP_ONCE,    // 191: C4 emphasis fx type 3 (bomb), P1 - :2945
		TS_C4_FX_002,  IResources.C4_A_FX_002_POWERCHIP_EXPLOSION_YELLOW_XTDE,    LOOP_ONCE,    // 192: C4 emphasis fx type 3 (bomb), P2
		TS_PCR_001,    IResources.A_PCR_001_1X2_V_XTDE,                           LOOP_RESTART, // 193: BSRender ship vertical, unit type 1 (192 + type; horizontal = 62 + type)
		TS_PCR_001,    IResources.A_PCR_001_1X3_01_V_XTDE,                        LOOP_RESTART, // 194: BSRender ship vertical, unit type 2 (192 + type; horizontal = 62 + type)
		TS_PCR_001,    IResources.A_PCR_001_1X3_02_V_XTDE,                        LOOP_RESTART, // 195: BSRender ship vertical, unit type 3 (192 + type; horizontal = 62 + type)
		TS_PCR_001,    IResources.A_PCR_001_1X4_V_XTDE,                           LOOP_RESTART, // 196: BSRender ship vertical, unit type 4 (192 + type; horizontal = 62 + type)
		TS_PCR_001,    IResources.A_PCR_001_1X5_V_XTDE,                           LOOP_RESTART, // 197: BSRender ship vertical, unit type 5 (192 + type; horizontal = 62 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X2_H_SINKING_XTDE,                   LOOP_ONCE,    // 198: BSRender sunk ship horizontal, type 1 (197 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X3_01_H_SINKING_XTDE,                LOOP_ONCE,    // 199: BSRender sunk ship horizontal, type 2 (197 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X3_02_H_SINKING_XTDE,                LOOP_ONCE,    // 200: BSRender sunk ship horizontal, type 3 (197 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X4_H_SINKING_XTDE,                   LOOP_ONCE,    // 201: BSRender sunk ship horizontal, type 4 (197 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X5_H_SINKING_XTDE,                   LOOP_ONCE,    // 202: BSRender sunk ship horizontal, type 5 (197 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X2_V_SINKING_XTDE,                   LOOP_ONCE,    // 203: BSRender sunk ship vertical, type 1 (202 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X3_01_V_SINKING_XTDE,                LOOP_ONCE,    // 204: BSRender sunk ship vertical, type 2 (202 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X3_02_V_SINKING_XTDE,                LOOP_ONCE,    // 205: BSRender sunk ship vertical, type 3 (202 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X4_V_SINKING_XTDE,                   LOOP_ONCE,    // 206: BSRender sunk ship vertical, type 4 (202 + type)
		TS_PCR_002,    IResources.A_PCR_002_1X5_V_SINKING_XTDE,                   LOOP_ONCE,    // 207: BSRender sunk ship vertical, type 5 (202 + type)
		TS_DMY_001,    IResources.A_DMY_001_WPEG_03_XTDE,                         LOOP_RESTART, // 208: bshpDrawMissedHit(0): ocean-grid miss peg (208 + type)
		TS_DMY_001,    IResources.A_DMY_001_MISSED_SHOT_XTDE,                     LOOP_RESTART, // 209: bshpDrawMissedHit(1): target-grid miss mark
		TS_DMY_001,    IResources.A_DMY_001_RPEG_03_XTDE,                         LOOP_RESTART, // 210: bshpDrawHit(0, ship): ocean-grid hit peg (y + BSUnit.getUnitOffsetY(ship)) (210 + type)
		TS_DMY_001,    IResources.A_DMY_001_HIT_SHOT_XTDE,                        LOOP_RESTART, // 211: bshpDrawHit(1, ship): target-grid hit mark
		TS_HUD_001,    IResources.A_HUD_001_GREY_TARGET_XTDE,                     LOOP_RESTART, // 212: bshpDrawSalvoMark (and cursor on a salvo-marked cell)
		TS_HUD_001,    IResources.A_HUD_001_GREEN_UNDER_XTDE,                     LOOP_RESTART, // 213: bshpDrawValidPosition(true)
		TS_HUD_001,    IResources.A_HUD_001_RED_UNDER_XTDE,                       LOOP_RESTART, // 214: bshpDrawValidPosition(false); also bshpDrawSunkenMark
		TS_HUD_001,    IResources.A_HUD_001_GREEN_TARGET_XTDE,                    LOOP_RESTART, // 215: bshpRenderTarget: cell can be shot
		TS_HUD_001,    IResources.A_HUD_001_RED_TARGET_XTDE,                      LOOP_RESTART, // 216: bshpRenderTarget: cell already shot
		TS_HUD_001,    IResources.A_HUD_001_RED_TARGET_SUNK_XTDE,                 LOOP_RESTART, // 217: bshpRenderTarget: cell of a sunk ship
		TS_HUD_001,    IResources.A_HUD_001_LEFT_ARROW_XTDE,                      LOOP_RESTART, // 218: bshpRenderHUDArrowsX: left
		TS_HUD_001,    IResources.A_HUD_001_RIGHT_ARROW_XTDE,                     LOOP_RESTART, // 219: bshpRenderHUDArrowsX: right
		-1,            -1,                                                        LOOP_ONCE,    // 220: unused
		-1,            -1,                                                        LOOP_ONCE,    // 221: unused
		TS_FCE_001,    IResources.A_FCE_001_SETH_BLUE_GS_XTDE,                    LOOP_RESTART, // 222: greyed face avatar 0 player 1: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_002,    IResources.A_FCE_001_SETH_BLUE_GS_XTDE,                    LOOP_RESTART, // 223: greyed face avatar 0 player 2: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_001,    IResources.A_FCE_001_KRUEGER_BLUE_GS_XTDE,                 LOOP_RESTART, // 224: greyed face avatar 1 player 1: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_002,    IResources.A_FCE_001_KRUEGER_BLUE_GS_XTDE,                 LOOP_RESTART, // 225: greyed face avatar 1 player 2: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_001,    IResources.A_FCE_001_LEOPOLD_BLUE_GS_XTDE,                 LOOP_RESTART, // 226: greyed face avatar 2 player 1: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_002,    IResources.A_FCE_001_LEOPOLD_BLUE_GS_XTDE,                 LOOP_RESTART, // 227: greyed face avatar 2 player 2: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_001,    IResources.A_FCE_001_CMARY_BLUE_GS_XTDE,                   LOOP_RESTART, // 228: greyed face avatar 3 player 1: choose-player/swap screen (222 + (avatar << 1) + player)
		TS_FCE_002,    IResources.A_FCE_001_CMARY_BLUE_GS_XTDE,                   LOOP_RESTART, // 229: greyed face avatar 3 player 2: choose-player/swap screen (222 + (avatar << 1) + player)
	};

	/**
	 * Per resource group, the tileset slots then (after -1) the anim ids it loads. Groups 6 and 7
	 * hold what the game areas need, 0 and 1 the rest of each game.
	 */
	private static final int[][] BSC4_RESOURCE_GROUPS =
	{
		// 0: ship game, common: everything of BSInGame not tied to the game area
		{
			TS_DMY_001, TS_FX_001, TS_PCR_001, TS_PCR_002, TS_HUD_001, TS_HUD_002, TS_KIN_000,
			TS_FCE_001, TS_FCE_002, -1, 0, 1, 2, 3, 4, 5, 6, 7, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
			27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 40, 41, 42, 43, 44, 45, 46, 47, 48, 63, 64, 65,
			66, 67, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103,
			104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
			123, 124, 125, 126, 127, 128, 129,
			193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211,
			212, 213, 214, 215, 216, 217, 218, 219, 222, 223, 224, 225, 226, 227, 228, 229,
		},
		// 1: four-in-a-row, common.
		{
			TS_C4_FX_001, TS_C4_FX_002, TS_C4_HUD_001, TS_C4_HUD_005, TS_C4_HUD_007, TS_C4_PCR_000,
			TS_C4_PCR_001, TS_C4_PCR_005, -1, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149,
			150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 168, 169, 170, 171,
			172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190,
			191, 192,
		},
		// 2 to 5: unused
		{
			-1,
		},
		{
			-1,
		},
		{
			-1,
		},
		{
			-1,
		},
		// 6: ship game area (environment): tilemap tilesets and grid boards.
		{
			TS_BS_LVL_1, TS_BS_LVL_2, TS_DMY_000, -1, 55, 56, 57, 58,
		},
		// 7: four-in-a-row area (environment): tilemap tileset and grid anims.
		{
			TS_C4_LVL, -1, 165, 166, 167,
		},
	};

	/**
	 * One entry per tileset slot, null until a group loads it.
	 */
	public static AALTileset[] s_tilesets = new AALTileset[BSC4_TILESETS.length];
	/**
	 * Three table entries per anim id, so 690 entries give ids 0 to 229.
	 */
	public static GTKAnim[] s_anims = new GTKAnim[BSC4_ANIMS.length / 3];
	/**
	 * The running instance of each anim drawn by toolsDrawAnim.
	 */
	private static int[] s_animInstances = new int[BSC4_ANIMS.length / 3];

	/**
	 * Game areas: the ship game's two (one per player) then the four-in-a-row game's, per
	 * environment.
	 */
	public static final int[] BSC4_TILEMAPS =
	{
		IResources.G_LVL_001_XTDE, IResources.G_LVL_002_XTDE, IResources.C4_G_LVL_001_BACKGROUND_XTDE,
	};

	/**
	 * In pixels: columns or rows times the size of the tileset's tile 0.
	 */
	public static int s_tilemapWidth;
	public static int s_tilemapHeight;
	private static int s_tilemapTileset;
	private static int s_tilemapColumns;
	/**
	 * One unsigned tile index per cell, row by row.
	 */
	private static byte[] s_tilemapTiles;

	/**
	 * Tiles the text box leaves out of its anims; s_disabledTileCount of them are in use.
	 */
	private static int[] s_disabledTiles;
	private static int s_disabledTileCount;

	// ********************
	// Sounds
	// ********************
	/**
	 * Sound file and kind (1 wav, 0 midi) of each sound id: 0 to 2 the menus, 3 to 14 the
	 * four-in-a-row game, 15 to 25 the ship game.
	 */
	public static final int[] BSC4_SOUNDS =
	{
		ISoundFileIds.BSC4_SOUND_MENU_TUNE, 0,
		ISoundFileIds.BSC4_SOUND_MENU_VALIDATE, 1,
		ISoundFileIds.BSC4_SOUND_MENU_CANCEL, 1,
		ISoundFileIds.BSC4_SOUND_C4_CHIP_DROPPED, 1,
		ISoundFileIds.BSC4_SOUND_C4_EARNING_POINTS, 1,
		ISoundFileIds.BSC4_SOUND_C4_CHIP_LANDING, 1,
		ISoundFileIds.BSC4_SOUND_C4_GRID_EMPTYING, 1,
		ISoundFileIds.BSC4_SOUND_C4_CHIP_DROPPING_OUT, 1,
		ISoundFileIds.BSC4_SOUND_C4_TIME_RUNNING_OUT, 1,
		ISoundFileIds.BSC4_SOUND_C4_CHIP_BLOCKING, 1,
		ISoundFileIds.BSC4_SOUND_C4_CHIP_CRUSHING, 1,
		ISoundFileIds.BSC4_SOUND_C4_CHIP_EXPLODING, 1,
		ISoundFileIds.BSC4_SOUND_C4_FIREWORKS, 1,
		ISoundFileIds.BSC4_SOUND_C4_WIN, 0,
		ISoundFileIds.BSC4_SOUND_C4_LOSE, 0,
		ISoundFileIds.BSC4_SOUND_BS_AMBIENT, 1,
		ISoundFileIds.BSC4_SOUND_BS_TARGET_SALVO, 1,
		ISoundFileIds.BSC4_SOUND_BS_MISSILE_HIT, 1,
		ISoundFileIds.BSC4_SOUND_BS_MISSILE_MISS, 1,
		ISoundFileIds.BSC4_SOUND_BS_MISSILE_LAUNCH, 1,
		ISoundFileIds.BSC4_SOUND_BS_MISSILE_SUNK, 1,
		ISoundFileIds.BSC4_SOUND_BS_BATTLE_REPORT_OPENING, 1,
		ISoundFileIds.BSC4_SOUND_BS_POWER_BAR_LEVEL_UP, 1,
		ISoundFileIds.BSC4_SOUND_BS_SHIP_MOVE, 1,
		ISoundFileIds.BSC4_SOUND_BS_WIN, 0,
		ISoundFileIds.BSC4_SOUND_BS_LOSE, 0,
	};

	public static boolean s_soundChipBlockingPlayed;
	public static boolean s_soundChipDroppingOutPlayed;
	public static boolean s_soundChipLandingPlayed;
	public static boolean s_soundTimeIsRunningOutPlayed;
	/**
	 * The sound waiting for its delay to pass, or -1.
	 */
	private static int s_soundDelayedId = -1;
	/**
	 * How many times the delayed sound plays, as for playSound.
	 */
	private static int s_soundDelayedLoop;
	/**
	 * Ms left before the delayed sound plays, lowered by each frame's time.
	 */
	private static int s_soundDelayedTime;

	/**
	 * The system's sound volume and vibration settings, given by the activity; they set the
	 * options at the first start.
	 */
	public static String sound;
	/**
	 * "0" turns the matching option off; any other value, null included, leaves it on.
	 */
	public static String vibra;

	// ********************
	// Settings and statistics
	// ********************
	private static final String RMS_SETTINGS = "BSC4Settings";
	/**
	 * Record store names; each store holds one record.
	 */
	private static final String RMS_STATS = "BSC4Stats";
	/**
	 * Cache slots passed to AALDevice with each record store.
	 */
	private static final int RMS_CACHE_SETTINGS = 0;
	private static final int RMS_CACHE_STATS = 1;

	/** Language index in the text header: 0 en, 1 fr-fr, 2 it, 3 de, 4 es-es. */
	private static int s_language;
	/**
	 * Defaults, replaced by the saved settings or, at the first start, by the system's settings.
	 */
	private static boolean s_soundEnabled = true;
	private static boolean s_vibrationEnabled = true;

	/**
	 * Statistics per player: 0 to 6 the ship game (rounds won, hits, misses, duration, special
	 * attacks of levels 1 to 3), 7 to 13 the four-in-a-row game (rounds won, chips, duration,
	 * score, horizontal, vertical and diagonal connections).
	 */
	private static final int GAME_STATS_COUNT = 14;
	/**
	 * Indexed [player][statistic]. Saved as 28 ints when a game is left.
	 */
	private static int[][] s_gameStats = new int[2][GAME_STATS_COUNT];

	// ********************
	// Worker thread
	// ********************
	/**
	 * The worker's task: 0 idle, 1 the computer's four-in-a-row move.
	 */
	private static volatile int s_workerThreadTask;
	/**
	 * Started in onInitApp and ended by the interrupt in onDestroyApp.
	 */
	private static Thread s_workerThread;
	/**
	 * Guards the wait and notify on the task. The task field is volatile, so the idle check can
	 * read it without the lock.
	 */
	private static final Object s_workerThreadLock = new Object();

	// ********************
	// Text
	// ********************
	private static final Paint s_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by all fills of this class. A caller that sets a shader on it must clear it again, as
	 * drawMenuBackground does.
	 */
	private static final Paint s_fillPaint = new Paint();
	/**
	 * 0 or 1; see setFont.
	 */
	private static int s_font;

	private static final Random s_random = new Random();

	/**
	 * Default constructor
	 */
	public BSC4Midlet()
	{
		super();
	}

	// ********************
	// Lifecycle
	// ********************

	protected void onRun()
	{
	}

	/**
	 * Runs at loading step 1: the file volumes, the viewport, the softkeys, the saved settings, the
	 * texts in their language and the worker thread.
	 */
	protected void onInitApp()
	{
		// Comes first because the text header below is opened through these volumes.
		AALDevice.initialize(IResources.VOLUME_NAMES, IResources.VOLUME_TYPES, IResources.FILESYSTEM_NAMES,
				IResources.FILESYSTEM_SIZES);
		s_viewportWidth = SCREEN_WIDTH;
		s_viewportHeight = SCREEN_HEIGHT;
		// Half the viewport, rounded down: 320 gives 160.
		s_viewportCenterX = s_viewportWidth >> 1;
		s_viewportCenterY = s_viewportHeight >> 1;
		AALDevice.viewportSetBounds(0, 0, s_viewportWidth, s_viewportHeight);
		AALDevice.initFill();
		// Registers the side of each command id; addSoftkey later shows commands by id.
		AALDevice.setCommands(SOFTKEY_TYPES, null);

		// No saved settings means the first start, which opens the language screen. By then
		// loadBSC4Settings has taken sound and vibration from the system.
		boolean firstStart = !loadBSC4Settings();
		loadGameStats();
		// Applies the loaded options to the device before any sound plays.
		AALDevice.soundSetEnabled(s_soundEnabled);
		AALDevice.vibrationSetEnabled(s_vibrationEnabled);
		try
		{
			SDKUtils.loadTextHeader(AALDevice.openFileAsByteArray(IResources.HDR));
			SDKUtils.setCurrentLanguage(s_language);
			// A failed read is only logged, and the start goes on.
			SDKUtils.loadStringsChunk(CHUNK_ALL);
		}
		catch (IOException e)
		{
			Log.e("BSC4Midlet", "text", e);
		}

		// The worker waits for a task at once, so it stays idle until the four-in-a-row computer
		// has to move.
		s_workerThread = new Thread()
		{
			public void run()
			{
				runWorkerThread();
			}
		};
		s_workerThread.start();

		// Set directly rather than through s_gameStateNext, since there is no game to clean up
		// yet.
		s_gameState = GAME_STATE_MENU;
		// The screen opens at the first update.
		setNextMenuScreen(firstStart ? MENU_SCREEN_LANGUAGE : MENU_SCREEN_MAIN);
		// The menu tune loops forever (-1).
		playSound(0, -1);
	}

	/**
	 * Runs at loading step 2: the menu images. BSC4View waits for the swap icon.
	 */
	public static void loadImages()
	{
		try
		{
			// A failed image stops the loads after it; those fields then stay null.
			s_menuBar = Image.createImage("/menu/menu_bar.png");
			s_button = Image.createImage("/menu/button.png");
			s_buttonL = Image.createImage("/menu/button_l.png");
			s_buttonS = Image.createImage("/menu/button_s.png");
			s_swapIcon = Image.createImage("/menu/swap_icon.png");
			s_helpIconM = Image.createImage("/menu/help_icon.png");
			s_optionsIconM = Image.createImage("/menu/options_icon.png");
			s_quitIconM = Image.createImage("/menu/quit_icon.png");
			s_connect4BackgroundMenu = Image.createImage("/menu/c4_background.png");
		}
		catch (IOException e)
		{
			Log.e("BSC4Midlet", "loadImages", e);
		}
	}

	/**
	 * An interruption pauses a running game.
	 */
	public void onPauseApp()
	{
		// Only a running, unpaused game is paused; in the menus nothing changes.
		if ((s_gameState == GAME_STATE_INGAME) && (s_pauseState < 0))
		{
			// Applied at the next update, which saves the game's softkeys and opens the pause
			// menu.
			s_pauseStateNext = 0;
			// The game frame is drawn once more so the pause menu has it under its veil.
			s_pauseStateRedrawGameState = true;
		}
	}

	protected void onResumeApp()
	{
	}

	protected void onSizeChanged()
	{
	}

	protected void onDestroyApp()
	{
		// Settings are saved before the device is cleaned up.
		saveBSC4Settings();
		// The interrupt ends the worker's wait with an InterruptedException, which ends its loop.
		s_workerThread.interrupt();
		AALDevice.cleanup();
		Settings.getActivity().finish();
	}

	public void onKeyPressed(int p_key)
	{
	}

	protected void postDraw()
	{
	}

	protected void outputDebugStringToConsoleImpl(String p_message, int p_level)
	{
		Log.d("BSC4Midlet", p_message);
	}

	protected void outputMemoryUsageImpl(String p_postfixMessage)
	{
	}

	// ********************
	// State machine
	// ********************

	/**
	 * Applies the requested game, pause and menu changes, then runs the game or the menu for one
	 * frame.
	 */
	protected void update()
	{
		if (s_gameStateNext >= 0)
		{
			int gameState = s_gameStateNext;
			// Cleared before setGameState, so a state requested during the change is kept for the
			// next frame.
			s_gameStateNext = -1;
			setGameState(gameState);
		}
		// This runs after the game state change, which sets both pause fields to -1 and so cancels
		// a pause requested in the same frame.
		if (s_pauseStateNext != s_pauseState)
		{
			s_pauseState = s_pauseStateNext;
			if (s_pauseState == 0)
			{
				// the game's softkeys come back when it resumes
				s_pauseSoftkeyLeft = AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT);
				s_pauseSoftkeyRight = AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_RIGHT);
				// onMenuResumeApp only schedules the root screen. The menu step below opens it in
				// this same update.
				onMenuResumeApp();
			}
			else
			{
				// Resuming closes the pause menu and drops any screen still scheduled.
				s_menuScreen = s_menuScreenNext = -1;
				removeSoftkeys();
				// -1 when the game had no command on that side.
				if (s_pauseSoftkeyLeft >= 0)
				{
					addSoftkey(s_pauseSoftkeyLeft);
				}
				if (s_pauseSoftkeyRight >= 0)
				{
					addSoftkey(s_pauseSoftkeyRight);
				}
			}
		}
		// Runs after the pause step, so a root screen scheduled there opens in the same frame.
		if (s_menuScreenNext >= 0)
		{
			int menuScreen = s_menuScreenNext;
			s_menuScreenNext = -1;
			openMenuScreen(menuScreen);
		}
		// Delayed sounds and key repeat keep running in menus and during a pause.
		updateDelayedSound();
		updateControlRepeat();

		// A paused game is not updated; its pause menu is.
		if ((s_gameState == GAME_STATE_INGAME) && (s_pauseState < 0))
		{
			if (s_gameDataGame == 0)
			{
				BSInGame.updateIngame();
			}
			else
			{
				BSC4MidletC4.updateC4IngameState();
			}
		}
		else if (s_menuScreen >= 0)
		{
			updateMenu();
		}
	}

	protected void draw()
	{
		if (s_gameState == GAME_STATE_INGAME)
		{
			// The game is drawn only while unpaused, or once more right after a pause starts. This
			// keeps the frozen frame under the menu.
			if ((s_pauseState < 0) || s_pauseStateRedrawGameState)
			{
				if (s_gameDataGame == 0)
				{
					BSInGame.drawIngame();
				}
				else
				{
					BSC4MidletC4.drawC4IngameState();
					// The four-in-a-row game's text box is drawn here, on top of its frame.
					drawTextBox();
				}
			}
			// Unpaused: softkeys over the game, no menu.
			if (s_pauseState < 0)
			{
				drawSoftkeys();
				return;
			}
			if (s_pauseStateRedrawGameState)
			{
				// The veil dims the frozen frame once. The flag is then cleared, so later frames
				// draw only the menu over it.
				clearViewport(COLOR_GAME_SELECTION_MENU_FADING);
				s_pauseStateRedrawGameState = false;
			}
		}
		if (s_menuScreen >= 0)
		{
			drawMenu();
			drawSoftkeys();
		}
	}

	/**
	 * Starts a game (GAME_STATE_INGAME) from the game data, or leaves the game for the menus at
	 * s_menuScreenRoot (GAME_STATE_MENU).
	 */
	private static void setGameState(int p_gameState)
	{
		// Leaving a game: its cleanup, the text box cleanup and the statistics save all come
		// before the new state.
		if (s_gameState == GAME_STATE_INGAME)
		{
			if (s_gameDataGame == 0)
			{
				BSInGame.cleanupIngame();
			}
			else
			{
				BSC4MidletC4.cleanupC4Ingame();
			}
			cleanupTextBox();
			saveGameStats();
		}
		s_gameState = p_gameState;
		// Any pause ends with a game state change.
		s_pauseState = s_pauseStateNext = -1;
		// Keys held across the change do not count as pressed in the new state.
		AALDevice.clearKeyStates();
		if (p_gameState == GAME_STATE_INGAME)
		{
			// No menu screen is open while a game runs.
			s_menuScreen = -1;
			if (s_gameDataGame == 0)
			{
				BSInGame.initIngame();
			}
			else
			{
				BSC4MidletC4.initC4Ingame();
			}
		}
		else
		{
			// The root screen opens at once, not at the next update. The confirm screen sets it to
			// the main menu before leaving a game.
			openMenuScreen(s_menuScreenRoot);
			// The menu tune starts again, looping.
			playSound(0, -1);
		}
	}

	/**
	 * Schedules a menu screen, opened at the start of the next update.
	 */
	public static void setNextMenuScreen(int p_screen)
	{
		// A later call in the same frame replaces an earlier one.
		s_menuScreenNext = p_screen;
	}

	/**
	 * Opens the pause menu of the running game (its s_menuScreenRoot).
	 */
	public static void onMenuResumeApp()
	{
		// The pause menu is drawn over one more frame of the game.
		s_pauseStateRedrawGameState = true;
		AALDevice.clearKeyStates();
		// The screen at s_menuScreenRoot opens at the next update.
		setNextMenuScreen(s_menuScreenRoot);
	}

	/**
	 * Opens a menu screen with its first item and its softkeys.
	 */
	private static void openMenuScreen(int p_screen)
	{
		s_menuScreen = p_screen;
		// Each screen opens on its first item; the language screen overrides this with the current
		// language.
		s_menuItemIndex = 0;
		// Screens that add nothing below (main, language, sound, confirm) show no softkeys.
		removeSoftkeys();
		switch (p_screen)
		{
		case MENU_SCREEN_MAIN:
			// Opening the main menu makes it the root again, so later back keys out of the menus
			// return here.
			s_menuScreenRoot = MENU_SCREEN_MAIN;
			isOptionsShown = false;
			s_whichIsBig = 0;
			break;
		case MENU_SCREEN_LANGUAGE:
			// The list is indexed by language, so the current one is preselected.
			s_menuItemIndex = s_language;
			break;
		case MENU_SCREEN_SETTINGS_BS:
		case MENU_SCREEN_SETTINGS_C4:
			addSoftkey(SOFTKEY_START);
			addSoftkey(SOFTKEY_BACK);
			break;
		case MENU_SCREEN_OPTIONS:
		case MENU_SCREEN_HELP_INGAME:
		case MENU_SCREEN_HELP:
		case MENU_SCREEN_ABOUT:
			// touch reaches only the left softkey on these screens, the Back key the right one
			addSoftkey(SOFTKEY_PREVIOUS);
			addSoftkey(SOFTKEY_BACK);
			// In a game, help starts at that game's first section: 0 for ships, HELP_SECTIONS_BS
			// for four-in-a-row. Out of a game it starts at 0.
			s_helpSection = (p_screen == MENU_SCREEN_HELP_INGAME) ? ((s_gameDataGame == 0) ? 0 : HELP_SECTIONS_BS) : 0;
			resetTextAreaScrollerPosition();
			// The about scroll is reset both here and on the view's side.
			aboutIndex = BSC4View.synchronizedAboutIndex = 0;
			break;
		case MENU_SCREEN_STATS_BS:
		case MENU_SCREEN_STATS_C4:
			addSoftkey(SOFTKEY_NEXT);
			break;
		case MENU_SCREEN_PAUSE_BS:
		case MENU_SCREEN_PAUSE_C4:
			// Opening a pause screen draws the game once more beneath it.
			s_pauseStateRedrawGameState = true;
			addSoftkey(SOFTKEY_BACK);
			break;
		}
	}

	// ********************
	// Menus
	// ********************

	/**
	 * Help sections: per section its title and contents; the ship game's come first, the last
	 * opens the about screen.
	 */
	private static final int[] HELP_SECTIONS =
	{
		TXT_BSC4_HELP_SECTION_CONTROLS_TITLE, TXT_BS_HELP_SECTION_CONTROLS_CONTENTS, -1,
		TXT_BSC4_HELP_SECTION_RULES_CLASSIC_TITLE, TXT_BS_HELP_SECTION_RULES_CLASSIC_CONTENTS, -1,
		TXT_BS_HELP_SECTION_RULES_ENHANCED_TITLE, TXT_BS_HELP_SECTION_RULES_ENHANCED_CONTENTS, -1,
		TXT_BS_HELP_SECTION_CHARACTERS_SETH_TITLE, TXT_BS_HELP_SECTION_CHARACTERS_1, -1,
		TXT_BS_HELP_SECTION_CHARACTERS_KRUEGER_TITLE, TXT_BS_HELP_SECTION_CHARACTERS_2, -1,
		TXT_BS_HELP_SECTION_CHARACTERS_LEOPOLD_TITLE, TXT_BS_HELP_SECTION_CHARACTERS_3, -1,
		TXT_BS_HELP_SECTION_CHARACTERS_CMARY_TITLE, TXT_BS_HELP_SECTION_CHARACTERS_4, -1,
		TXT_BSC4_HELP_SECTION_CONTROLS_TITLE, TXT_C4_HELP_SECTION_CONTROLS_CONTENTS, TXT_C4_HELP_SECTION_CONTROLS_CONTENTS_1,
		TXT_BSC4_HELP_SECTION_RULES_CLASSIC_TITLE, TXT_C4_HELP_SECTION_RULES_CLASSIC_CONTENTS, -1,
		TXT_C4_HELP_SECTION_RULES_ENHANCED_TITLE, TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS, TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_1,
		-1, TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_2, TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_3,
	};
	/**
	 * Sections 0 to 6 belong to the ship game, 7 to 10 to the four-in-a-row game.
	 */
	private static final int HELP_SECTIONS_BS = 7;
	/**
	 * Three entries per section, so 33 entries give 11 sections.
	 */
	private static final int HELP_SECTIONS_COUNT = HELP_SECTIONS.length / 3;
	private static int s_helpSection;

	/**
	 * Rows of the pause menu, at PAUSE_MENU_TOP + i * PAUSE_MENU_LINE, items 0, 2, ... 8.
	 */
	private static final int[] PAUSE_MENU_TEXTS =
	{
		TXT_BSC4_RESUME_GAME, TXT_OPTION, TXT_HELP, TXT_BSC4_RETURN_TO_MAIN_MENU, TXT_BSC4_QUIT_GAME,
	};
	/**
	 * Rows at 170, 220, 270, 320 and 370.
	 */
	private static final int PAUSE_MENU_TOP = 170;
	private static final int PAUSE_MENU_LINE = 50;

	/**
	 * Confirmations: 1 quit the application, 2 leave the game for the main menu.
	 */
	private static final int CONFIRM_TYPE_QUIT = 1;
	private static final int CONFIRM_TYPE_MAIN_MENU = 2;

	/**
	 * The about text shows this many lines, scrolled by sixteenths of a line.
	 */
	private static final int ABOUT_LINES_SHOWN = 14;
	/**
	 * Must equal drawWrappedText's line height, since the about scroll counts lines of this
	 * height.
	 */
	private static final int ABOUT_LINE_HEIGHT = TEXT_SIZE_MEDIUM + 4;

	/**
	 * The key a menu got this frame: BSC4View sends 12 (VK_NUM5) to select the item at
	 * s_menuItemIndex and 13 (VK_NUM6) to change its value.
	 */
	private static boolean isMenuSelectPressed()
	{
		return (AALDevice.s_virtualKeysPressed & AALDevice.VK_NUM5) != 0;
	}

	private static boolean isMenuChangePressed()
	{
		return (AALDevice.s_virtualKeysPressed & AALDevice.VK_NUM6) != 0;
	}

	private static boolean isMenuBackPressed()
	{
		// SOFTKEY_PREVIOUS is the touch form of Back, so either one leaves a screen.
		return isSoftkeyPressed(SOFTKEY_BACK) || isSoftkeyPressed(SOFTKEY_PREVIOUS);
	}

	/**
	 * Leaves a screen for the root of its menu tree: the pause menu in a game, else the main menu.
	 */
	private static void backToMenuRoot()
	{
		// Out of a game this is always the main menu, whatever s_menuScreenRoot holds.
		setNextMenuScreen((s_gameState == GAME_STATE_INGAME) ? s_menuScreenRoot : MENU_SCREEN_MAIN);
	}

	private static void updateMenu()
	{
		switch (s_menuScreen)
		{
		case MENU_SCREEN_LANGUAGE:
			if (isMenuSelectPressed())
			{
				// Items 0 to 4 are the languages in header order.
				setLanguage(s_menuItemIndex);
				// Saved at once, so a record exists and the next start is no longer a first start.
				saveBSC4Settings();
				setNextMenuScreen(MENU_SCREEN_SOUND);
			}
			break;
		case MENU_SCREEN_SOUND:
			if (isMenuChangePressed())
			{
				// Item 0 is On, item 2 is Off.
				s_soundEnabled = (s_menuItemIndex == 0);
				AALDevice.soundSetEnabled(s_soundEnabled);
				saveBSC4Settings();
				setNextMenuScreen(MENU_SCREEN_MAIN);
				// The tune restarts after the option is applied.
				playSound(0, -1);
			}
			break;
		case MENU_SCREEN_MAIN:
			if (isMenuSelectPressed())
			{
				// Item 9 opens the confirm screen as a quit confirmation. Item 1 opens screen 4
				// (the four-in-a-row settings) and item 5 opens the options.
				if (s_menuItemIndex == MENU_SCREEN_CONFIRM)
				{
					s_menuConfirmType = CONFIRM_TYPE_QUIT;
				}
				// items 0 and 1 are the two games, the others open the screen of their number
				setNextMenuScreen((s_menuItemIndex < 2) ? MENU_SCREEN_SETTINGS_BS + s_menuItemIndex : s_menuItemIndex);
			}
			break;
		case MENU_SCREEN_SETTINGS_BS:
			updateSettingsBS();
			break;
		case MENU_SCREEN_SETTINGS_C4:
			updateSettingsC4();
			break;
		case MENU_SCREEN_OPTIONS:
			if (isMenuChangePressed())
			{
				// Item 2 is vibration; any other item steps the language.
				if (s_menuItemIndex == 2)
				{
					s_vibrationEnabled = !s_vibrationEnabled;
					AALDevice.vibrationSetEnabled(s_vibrationEnabled);
				}
				else
				{
					// Wraps after the fifth language: 4 becomes 0.
					setLanguage((s_language + 1) % 5);
				}
			}
			else if (isMenuBackPressed())
			{
				// The options are saved only when the screen is left.
				saveBSC4Settings();
				backToMenuRoot();
			}
			break;
		case MENU_SCREEN_HELP_INGAME:
		case MENU_SCREEN_HELP:
			if (isMenuChangePressed())
			{
				// the next section; in a game only that game's, out of it the last opens the about
				// screen
				int first = (s_menuScreen == MENU_SCREEN_HELP) ? 0 : (s_gameDataGame == 0) ? 0 : HELP_SECTIONS_BS;
				// Out of a game the count is one past the last section. The step after section 10
				// then gives 11, which opens the about screen and leaves s_helpSection at 10.
				int count = (s_menuScreen == MENU_SCREEN_HELP) ? HELP_SECTIONS_COUNT + 1
						: (s_gameDataGame == 0) ? HELP_SECTIONS_BS : HELP_SECTIONS_COUNT - HELP_SECTIONS_BS;
				// Example in a four-in-a-row game: first 7, count 4, so section 10 goes to 7 + (10
				// - 7 + 1) % 4 = 7.
				int next = first + (s_helpSection - first + 1) % count;
				// A new section always starts scrolled to its top.
				resetTextAreaScrollerPosition();
				if (next == HELP_SECTIONS_COUNT)
				{
					setNextMenuScreen(MENU_SCREEN_ABOUT);
				}
				else
				{
					s_helpSection = next;
				}
			}
			else if (isMenuBackPressed())
			{
				backToMenuRoot();
			}
			else if (isBSC4ControlDown(4) || isBSC4ControlDown(3))
			{
				// Control 4 scrolls down and control 3 up, by an amount set by the frame time.
				shiftTextAreaScrollerPosition(s_elapsedTimeClamped, isBSC4ControlDown(4) ? 1 : -1);
			}
			break;
		case MENU_SCREEN_ABOUT:
			// Takes the scroll as the view's thread last set it.
			aboutIndex = BSC4View.synchronizedAboutIndex;
			if (isMenuChangePressed())
			{
				// Back to help at section 0, since openMenuScreen sets that.
				setNextMenuScreen(MENU_SCREEN_HELP);
			}
			else if (isMenuBackPressed())
			{
				backToMenuRoot();
			}
			break;
		case MENU_SCREEN_CONFIRM:
		case MENU_SCREEN_CONFIRM_INGAME:
			if (isMenuSelectPressed())
			{
				// Item 2 is No. It returns to the main menu out of a game, or to the pause screen
				// in one.
				if (s_menuItemIndex == 2)
				{
					setNextMenuScreen((s_menuScreen == MENU_SCREEN_CONFIRM) ? MENU_SCREEN_MAIN : s_menuScreenRoot);
				}
				else if (s_menuConfirmType == CONFIRM_TYPE_QUIT)
				{
					exit();
				}
				else
				{
					// Leaving for the main menu: the root is set first, so setGameState opens the
					// main menu after the game's cleanup.
					s_menuScreenRoot = MENU_SCREEN_MAIN;
					s_gameStateNext = GAME_STATE_MENU;
				}
			}
			break;
		case MENU_SCREEN_STATS_BS:
		case MENU_SCREEN_STATS_C4:
			if (isSoftkeyPressed(SOFTKEY_NEXT))
			{
				setNextMenuScreen(MENU_SCREEN_MAIN);
			}
			break;
		case MENU_SCREEN_PAUSE_BS:
		case MENU_SCREEN_PAUSE_C4:
			// Back, or item 0 (resume), ends the pause at the next update.
			if (isMenuBackPressed() || (isMenuSelectPressed() && (s_menuItemIndex == 0)))
			{
				s_pauseStateNext = -1;
			}
			else if (isMenuSelectPressed())
			{
				// Item 6 asks for the main menu and item 8 for quitting. Items 2 and 4 set a type
				// too, but only the confirm screen reads it.
				s_menuConfirmType = (s_menuItemIndex == 6) ? CONFIRM_TYPE_MAIN_MENU : CONFIRM_TYPE_QUIT;
				setNextMenuScreen((s_menuItemIndex == 2) ? MENU_SCREEN_OPTIONS
						: (s_menuItemIndex == 4) ? MENU_SCREEN_HELP_INGAME : MENU_SCREEN_CONFIRM_INGAME);
			}
			break;
		}
	}

	private static void drawMenu()
	{
		// The pause menu draws no background, so the frozen game stays visible around its frame.
		if ((s_menuScreen == MENU_SCREEN_PAUSE_BS) || (s_menuScreen == MENU_SCREEN_PAUSE_C4))
		{
			drawPauseMenu();
			return;
		}
		drawMenuBackground();
		switch (s_menuScreen)
		{
		case MENU_SCREEN_LANGUAGE:
			drawMenuTitle(TXT_MENU_CHOOSE_LANGUAGE);
			for (int i = 0; i < 5; i++)
			{
				// Rows are 35 pixels apart from 187. The names come from the text header, one per
				// language.
				drawMenuItem(SDKUtils.getHeaderString(i, LANGUAGE_NAME_DISPLAYED, null).toString(), 187 + i * 35,
						i == s_menuItemIndex);
			}
			break;
		case MENU_SCREEN_SOUND:
			drawMenuTitle(TXT_SOUND);
			drawMenuItem(getString(TXT_ON), 215, s_menuItemIndex == 0);
			// The Off row is item 2, matching updateMenu.
			drawMenuItem(getString(TXT_OFF), 255, s_menuItemIndex == 2);
			break;
		case MENU_SCREEN_MAIN:
			drawMainMenu();
			break;
		case MENU_SCREEN_SETTINGS_BS:
			drawSettingsBS();
			break;
		case MENU_SCREEN_SETTINGS_C4:
			drawSettingsC4();
			break;
		case MENU_SCREEN_OPTIONS:
			drawMenuTitle(TXT_OPTION);
			// Stored for the view's hit tests.
			vibrateButtonX = languageButtonX = s_viewportCenterX;
			vibrateButtonY = OUTGAME_MENU_OPTIONSTOP;
			// The language button stands two button heights and a margin below the vibration
			// button.
			languageButtonY = OUTGAME_MENU_OPTIONSTOP + 2 * OPTION_BUTTON_HEIGHT + OPTION_ITEM_MARGIN;
			drawMenuButton(TXT_VIBRATION, getString(s_vibrationEnabled ? TXT_ON : TXT_OFF), vibrateButtonY);
			drawMenuButton(TXT_BSC4_OPTIONS_LANGUAGE, SDKUtils.getHeaderString(s_language, LANGUAGE_NAME_DISPLAYED,
					null).toString(), languageButtonY);
			break;
		case MENU_SCREEN_HELP_INGAME:
		case MENU_SCREEN_HELP:
			drawHelpSection();
			break;
		case MENU_SCREEN_ABOUT:
			drawMenuTitle(TXT_BSC4_ABOUT_TITLE);
			int top = MENU_ABOUT_FIRSTITEMTOP;
			int bottom = top + ABOUT_LINES_SHOWN * ABOUT_LINE_HEIGHT;
			// The text starts above the top by the scroll: aboutIndex 32 puts it two lines up.
			int y = top - aboutIndex * ABOUT_LINE_HEIGHT / 16;
			y = drawWrappedText(getString(TXT_BSC4_ABOUT_CONTENTS), SECTIONCONTENTS_MARGIN_LEFT, y, ABOUT_SCREEN_VIEW_WIDTH,
					top, bottom);
			y = drawWrappedText(getString(TXT_BSC4_ABOUT_CONTENTS_1), SECTIONCONTENTS_MARGIN_LEFT, y,
					ABOUT_SCREEN_VIEW_WIDTH, top, bottom);
			// Lines drawn below the top plus lines scrolled above it give the total. With
			// aboutIndex 32 and y - top at 18 lines, that is 20.
			lineCount = (y - top) / ABOUT_LINE_HEIGHT + aboutIndex / 16;
			break;
		case MENU_SCREEN_STATS_BS:
			drawStats(BSMainLoop.s_bshpMainLoopWinner, STATS_BS);
			break;
		case MENU_SCREEN_STATS_C4:
			drawStats(BSC4MidletC4.s_c4MainLoopWinner, STATS_C4);
			break;
		case MENU_SCREEN_CONFIRM:
		case MENU_SCREEN_CONFIRM_INGAME:
			drawMenuTitle(TXT_BSC4_CONFIRM_TITLE);
			drawText(getString((s_menuConfirmType == CONFIRM_TYPE_QUIT) ? TXT_BSC4_CONFIRM_EXIT_GAME
					: TXT_BSC4_CONFIRM_RETURN_TO_MAIN_MENU), s_viewportCenterX, MENU_CONFIRM_FIRSTITEMTOP - 50, 3,
					TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
			optionNoY = MENU_CONFIRM_FIRSTITEMTOP;
			optionYesY = MENU_CONFIRM_FIRSTITEMTOP + CONFIRM_TOUCH_OFFSET_Y + 10;
			// No is item 2 and Yes is item 4.
			drawMenuItem(getString(TXT_NO), optionNoY, s_menuItemIndex == 2);
			drawMenuItem(getString(TXT_YES), optionYesY, s_menuItemIndex == 4);
			break;
		}
	}

	/**
	 * Name of each ship game character (avatar).
	 */
	private static final int[] BS_CHARACTER_NAMES =
	{
		TXT_BS_CONFIG_CHARACTER_NAME_SETH, TXT_BS_CONFIG_CHARACTER_NAME_KRUEGER, TXT_BS_CONFIG_CHARACTER_NAME_LEOPOLD,
		TXT_BS_CONFIG_CHARACTER_NAME_CMARY,
	};

	/**
	 * The ship game's settings: the opponent (item 0), the rules (2), the mode of these rules (4),
	 * the characters of player 1 (6) and player 2 (8); the left softkey starts the game.
	 */
	private static void updateSettingsBS()
	{
		if (isMenuChangePressed())
		{
			switch (s_menuItemIndex)
			{
			case 0:
				// 0 means two players, 1 the computer.
				s_gameDataOpponentBattleship ^= 1;
				break;
			case 2:
				s_gameDataRulesBattleship ^= 1;
				break;
			case 4:
				if (s_gameDataRulesBattleship == 0)
				{
					// Three classic modes, wrapping from 2 back to 0.
					s_gameDataModeBattleshipClassic = (s_gameDataModeBattleshipClassic + 1) % 3;
				}
				else
				{
					s_gameDataModeBattleshipEnhanced ^= 1;
				}
				break;
			case 6:
				s_gdPlayer1AvatarID = (s_gdPlayer1AvatarID + 1) % BS_CHARACTER_NAMES.length;
				break;
			case 8:
				s_gdPlayer2AvatarID = (s_gdPlayer2AvatarID + 1) % BS_CHARACTER_NAMES.length;
				break;
			}
		}
		else if (isSoftkeyPressed(SOFTKEY_START))
		{
			saveBSC4Settings();
			s_gameDataGame = 0;
			// 0 gives 2 (a second player) and 1 gives 3 (the computer).
			s_gameDataOpponent = 2 + s_gameDataOpponentBattleship;
			s_gameDataMode = 4 + s_gameDataRulesBattleship;
			// classic: one shot, again after a hit, salvo; enhanced: one shot, blitz
			s_gameDataType = (s_gameDataRulesBattleship == 0) ? 6 + s_gameDataModeBattleshipClassic
					: 6 + 3 * s_gameDataModeBattleshipEnhanced;
			// Example: classic mode 2 is type 8 (salvo) and enhanced mode 1 is type 9 (blitz). The
			// game starts at the next update.
			s_gameStateNext = GAME_STATE_INGAME;
		}
		else if (isMenuBackPressed())
		{
			saveBSC4Settings();
			// Back saves the settings, just as Start does.
			backToMenuRoot();
		}
	}

	private static void drawSettingsBS()
	{
		drawGameBanner(TXT_BS_HELP_TITLE, COLOR_BS_STRIPE, 40);
		opponentSelButtonX = s_viewportCenterX;
		opponentSelButtonY = 120;
		// Right edge of the rules and mode buttons; drawSettingsButton anchors them there.
		rulesButtonX = modeButtonX = SCREEN_WIDTH - BS_SETTINGS_MARGIN;
		rulesButtonY = 185;
		modeButtonY = 250;
		player1AvatarX = 30;
		player1AvatarY = 310;
		player2AvatarX = SCREEN_WIDTH - 30;
		player2AvatarY = player1AvatarY + BS_ONE_AVATAR_HEIGHT;
		drawText(getString(TXT_BSC4_CONFIG_PLAYERS_LABEL), s_viewportCenterX, 88, 3, TEXT_SIZE_SMALL, WHITE,
				BSC4Activity.face);
		AALDevice.s_activeGraphics.drawImage(s_button, opponentSelButtonX, opponentSelButtonY, 3);
		String text = getString((s_gameDataOpponentBattleship != 0) ? TXT_BS_CONFIG_COMPUTER_S : TXT_BSC4_PLAYER2);
		// The label shrinks to fit the button, less 3 pixels on each side.
		drawText(text, opponentSelButtonX, opponentSelButtonY, 3, fitTextSize(text, s_button.getWidth() - 6), WHITE,
				BSC4Activity.face);
		drawSettingsButton(TXT_BSC4_CONFIG_RULES_LABEL, (s_gameDataRulesBattleship == 0) ? TXT_BSC4_CONFIG_RULES_CLASSIC
				: TXT_BS_CONFIG_RULES_ENHANCED, s_buttonL, rulesButtonX, rulesButtonY);
		drawSettingsButton(TXT_BSC4_CONFIG_MODE_LABEL, (s_gameDataRulesBattleship == 0)
				? BS_CLASSIC_MODE_NAMES[s_gameDataModeBattleshipClassic]
				: (s_gameDataModeBattleshipEnhanced == 0) ? TXT_BS_CONFIG_RULES_ONEHIT : TXT_BS_CONFIG_RULES_BLITZ, s_buttonL,
				modeButtonX, modeButtonY);
		drawCharacter(TXT_BSC4_PLAYER1, s_gdPlayer1AvatarID, player1AvatarX);
		// The player 2 box ends at player2AvatarX, so its left edge is one box width before it.
		drawCharacter((s_gameDataOpponentBattleship != 0) ? TXT_BSC4_CPU_NAME : TXT_BSC4_PLAYER2, s_gdPlayer2AvatarID,
				player2AvatarX - BS_ONE_AVATAR_WIDTH);
	}

	private static final int[] BS_CLASSIC_MODE_NAMES =
	{
		TXT_BS_CONFIG_RULES_ONEHIT, TXT_BSC4_CONFIG_RULES_RWH, TXT_BS_CONFIG_RULES_SALVO,
	};

	/**
	 * A player's character in its box, a tap there shows the next one.
	 */
	private static void drawCharacter(int p_playerId, int p_avatar, int p_left)
	{
		int centerX = p_left + (BS_ONE_AVATAR_WIDTH >> 1);
		drawFrame(p_left, player1AvatarY, BS_ONE_AVATAR_WIDTH, BS_ONE_AVATAR_HEIGHT);
		String text = getString(p_playerId);
		// fitTextSize keeps the name within the frame, less 6 pixels.
		drawText(text, centerX, player1AvatarY + 20, 3, fitTextSize(text, BS_FRAME_AVATAR_WIDTH - 6), WHITE,
				BSC4Activity.face);
		text = getString(BS_CHARACTER_NAMES[p_avatar]);
		drawText(text, centerX, player1AvatarY + 70, 3, fitTextSize(text, BS_FRAME_AVATAR_WIDTH - 6),
				COLOR_TEXTAREA_SCROLLHANDLE, BSC4Activity.face);
	}

	/**
	 * The four-in-a-row game's settings: one or two players (item 0), the rules (2), the
	 * computer's level (4), the time limit of the enhanced rules (6), the colours (8) and back to
	 * their defaults (12); the left softkey starts the game.
	 */
	private static void updateSettingsC4()
	{
		if (isMenuChangePressed())
		{
			switch (s_menuItemIndex)
			{
			case 0:
				s_gameDataOpponentConnect4 ^= 1;
				break;
			case 2:
				s_gameDataRulesConnect4 ^= 1;
				break;
			case 4:
				BSC4MidletC4.s_c4aiDifficultyLevelInMenu = (BSC4MidletC4.s_c4aiDifficultyLevelInMenu + 1) % 3;
				break;
			case 6:
				s_gameDataModeConnect4Enhanced = (s_gameDataModeConnect4Enhanced + 1) % 3;
				break;
			case 8:
				s_gameDataChipColorsSwappedConnect4 = !s_gameDataChipColorsSwappedConnect4;
				// Player 1's colour follows the swap: 1 when swapped.
				s_gameDataPlayer1Connect4 = s_gameDataChipColorsSwappedConnect4 ? 1 : 0;
				break;
			}
		}
		else if (isMenuSelectPressed())
		{
			// Select is the reset button; every setting goes back to its default.
			s_gameDataOpponentConnect4 = 1;
			s_gameDataRulesConnect4 = 0;
			BSC4MidletC4.s_c4aiDifficultyLevelInMenu = BSC4MidletC4.C4AI_DIFFICULTY_MENU_MEDIUM;
			s_gameDataModeConnect4Enhanced = 0;
			s_gameDataChipColorsSwappedConnect4 = false;
			s_gameDataPlayer1Connect4 = 0;
		}
		else if (isSoftkeyPressed(SOFTKEY_START))
		{
			saveBSC4Settings();
			s_gameDataGame = 1;
			// Here 1 means the computer (3) and 0 a second player (2).
			s_gameDataOpponent = (s_gameDataOpponentConnect4 != 0) ? 3 : 2;
			// The colour files are swapped before the game starts and loads group 1, which reads
			// them.
			setC4ChipColours(s_gameDataChipColorsSwappedConnect4);
			s_gameStateNext = GAME_STATE_INGAME;
		}
		else if (isMenuBackPressed())
		{
			saveBSC4Settings();
			backToMenuRoot();
		}
	}

	private static void drawSettingsC4()
	{
		drawGameBanner(TXT_C4_HELP_TITLE, COLOR_C4_STRIPE, 40);
		playersButtonY = 105;
		player1ButtonX = 190;
		player2ButtonX = 270;
		c4MenuButtonsX = SCREEN_WIDTH - C4_SETTINGS_MARGIN;
		rulesButtonY = 190;
		difficultyButtonY = 250;
		timeLimitButtonY = 310;
		swapIconY = 380;
		resetButtonY = 480;
		drawSettingsLabel(TXT_BSC4_CONFIG_PLAYERS_LABEL, playersButtonY + (s_buttonS.getHeight() >> 1));
		for (int players = 1; players <= 2; players++)
		{
			int x = (players == 1) ? player1ButtonX : player2ButtonX;
			// Button 1 shows as selected against the computer, button 2 with two players.
			boolean selected = (players == 1) == (s_gameDataOpponentConnect4 != 0);
			// The unselected button is a 48 by 30 copy.
			AALDevice.s_activeGraphics.drawImage(selected ? s_buttonS : s_buttonS.getImageResized(48, 30), x,
					playersButtonY + (s_buttonS.getHeight() >> 1), 3);
			drawText(String.valueOf(players), x, playersButtonY + (s_buttonS.getHeight() >> 1), 3, TEXT_SIZE_MEDIUM,
					WHITE, BSC4Activity.face);
		}
		drawSettingsButton(TXT_BSC4_CONFIG_RULES_LABEL, (s_gameDataRulesConnect4 == 0) ? TXT_BSC4_CONFIG_RULES_CLASSIC
				: TXT_C4_CONFIG_RULES_ENHANCED, s_button, c4MenuButtonsX, rulesButtonY);
		// Difficulty strings follow TXT_C4_CONFIG_DIFFICULTY_EASY in order, so level 2 reads EASY
		// + 2. With two players it reads none.
		drawSettingsButton(TXT_C4_CONFIG_DIFFICULTY, (s_gameDataOpponentConnect4 == 0) ? TXT_C4_CONFIG_DIFFICULTY_NONE
				: TXT_C4_CONFIG_DIFFICULTY_EASY + BSC4MidletC4.s_c4aiDifficultyLevelInMenu, s_button, c4MenuButtonsX,
				difficultyButtonY);
		// Same scheme from TXT_C4_CONFIG_TIME_0; classic rules have no time limit.
		drawSettingsButton(TXT_C4_CONFIG_RULES_TIMED, (s_gameDataRulesConnect4 == 0) ? TXT_C4_CONFIG_TIME_NONE
				: TXT_C4_CONFIG_TIME_0 + s_gameDataModeConnect4Enhanced, s_button, c4MenuButtonsX, timeLimitButtonY);
		// each player's colour on either side of the icon that swaps them
		drawSettingsLabel(TXT_C4_CONFIG_COLOR_1P, swapIconY - 32);
		String text = getString(TXT_C4_CONFIG_COLOR_2P);
		// Anchor 10 (right, vcenter) makes the player 2 label end at the buttons' right edge.
		drawText(text, c4MenuButtonsX, swapIconY - 32, 10, fitTextSize(text, SETTINGS_LABEL_WIDTH), WHITE,
				BSC4Activity.face);
		for (int player = 0; player < 2; player++)
		{
			// Player 0 is red and player 1 yellow, unless the colours are swapped.
			s_fillPaint.setColor(((player == 0) != s_gameDataChipColorsSwappedConnect4) ? COLOR_RED : 0xFFF0C820);
			AALDevice.s_activeGraphics.canvas.drawCircle(s_viewportCenterX + ((player == 0) ? -60 : 60), swapIconY, 16,
					s_fillPaint);
		}
		AALDevice.s_activeGraphics.drawImage(s_swapIcon, s_viewportCenterX, swapIconY, 3);
		// Anchor 33 (bottom, hcenter) puts the button's bottom at resetButtonY, so its label goes
		// half a button above.
		AALDevice.s_activeGraphics.drawImage(s_button, s_viewportCenterX, resetButtonY, 33);
		text = getString(TXT_BSC4_CONFIG_RESET_SETTINGS);
		drawText(text, s_viewportCenterX, resetButtonY - (s_button.getHeight() >> 1), 3,
				fitTextSize(text, s_button.getWidth() - 6), WHITE, BSC4Activity.face);
	}

	/**
	 * Room for a setting's label, left of its button.
	 */
	private static final int SETTINGS_LABEL_WIDTH = 150;

	/**
	 * A setting's label on the left, at p_y.
	 */
	private static void drawSettingsLabel(int p_stringId, int p_y)
	{
		String text = getString(p_stringId);
		// Anchor 2 centres vertically on p_y, left-aligned at the margin.
		drawText(text, C4_SETTINGS_MARGIN, p_y, 2, fitTextSize(text, SETTINGS_LABEL_WIDTH), WHITE, BSC4Activity.face);
	}

	/**
	 * A setting's label on the left and a button with its value, right edge at p_right.
	 */
	private static void drawSettingsButton(int p_labelId, int p_valueId, Image p_button, int p_right, int p_y)
	{
		drawSettingsLabel(p_labelId, p_y);
		// Anchor 10 puts the button's right edge at p_right, so its centre is half a width to the
		// left.
		AALDevice.s_activeGraphics.drawImage(p_button, p_right, p_y, 10);
		String text = getString(p_valueId);
		drawText(text, p_right - (p_button.getWidth() >> 1), p_y, 3, fitTextSize(text, p_button.getWidth() - 6), WHITE,
				BSC4Activity.face);
	}

	/**
	 * The two games (the ship game above the diagonal, the four-in-a-row game below it) and the
	 * bar of icons for help, options and quit, the selected one enlarged.
	 */
	private static void drawMainMenu()
	{
		drawText(getString(TXT_NEW_GAME), s_viewportCenterX, 40, 3, TEXT_SIZE_BIG, WHITE, BSC4Activity.faceBS);
		drawGameBanner(TXT_BS_HELP_TITLE, COLOR_BS_STRIPE, 110);
		drawGameBanner(TXT_C4_HELP_TITLE, COLOR_C4_STRIPE, 370);
		// The bar lies along the bottom of the screen.
		int barTop = SCREEN_HEIGHT - s_menuBar.getHeight();
		int barY = barTop + (s_menuBar.getHeight() >> 1);
		AALDevice.s_activeGraphics.drawImage(s_menuBar, 0, barTop, 20);
		if (isOptionsShown)
		{
			s_helpIconX = 70;
			s_optionsIconX = 160;
			s_quitIconX = 250;
			drawMainMenuIcon(s_helpIconM, s_helpIconX, barY, s_whichIsBig == 1);
			drawMainMenuIcon(s_optionsIconM, s_optionsIconX, barY, s_whichIsBig == 2);
			drawMainMenuIcon(s_quitIconM, s_quitIconX, barY, s_whichIsBig == 3);
			// the tab that closes the bar
			barY = barTop - (s_menuBar.getHeight() >> 1);
			AALDevice.s_activeGraphics.drawImage(s_buttonS, s_viewportCenterX, barY, 3);
		}
		// MENU is written on the bar when it is closed, and on the closing tab above it when open.
		drawText(getString(TXT_MENU), s_viewportCenterX, barY, 3, TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
	}

	private static void drawGameBanner(int p_stringId, int p_colour, int p_y)
	{
		// Colours are given as RGB; the alpha is forced opaque.
		s_fillPaint.setColor(p_colour | 0xFF000000);
		AALDevice.s_activeGraphics.canvas.drawRect(0, p_y - 40, SCREEN_WIDTH, p_y + 40, s_fillPaint);
		drawText(getString(p_stringId), s_viewportCenterX, p_y, 3, TEXT_SIZE_BIG, BLACK, BSC4Activity.faceBS);
	}

	private static void drawMainMenuIcon(Image p_icon, int p_x, int p_y, boolean p_big)
	{
		// The selected icon is drawn at 5/4 of its size: a 64-pixel icon becomes 80.
		AALDevice.s_activeGraphics.drawImage(p_big ? p_icon.getImageResized(p_icon.getWidth() * 5 / 4,
				p_icon.getHeight() * 5 / 4) : p_icon, p_x, p_y, 3);
	}

	/**
	 * A label above a button that shows the value, centred on p_y.
	 */
	private static void drawMenuButton(int p_labelId, String p_value, int p_y)
	{
		drawText(getString(p_labelId), s_viewportCenterX, p_y - OPTION_BUTTON_HEIGHT + 10, 3, TEXT_SIZE_MEDIUM, WHITE,
				BSC4Activity.face);
		AALDevice.s_activeGraphics.drawImage(s_button, s_viewportCenterX, p_y, 3);
		drawText(p_value, s_viewportCenterX, p_y, 3, TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
	}

	/**
	 * The section's title (a tap there shows the next section) and its contents in the text area.
	 */
	private static void drawHelpSection()
	{
		// Index of the section's title within the triples.
		int section = s_helpSection * 3;
		// the last enhanced-rules section goes on under the title of the one before
		int title = HELP_SECTIONS[section] >= 0 ? HELP_SECTIONS[section] : HELP_SECTIONS[section - 3];
		// The screen title follows the game the section belongs to.
		drawMenuTitle((s_helpSection < HELP_SECTIONS_BS) ? TXT_BS_HELP_TITLE : TXT_C4_HELP_TITLE);
		drawText(getString(title), s_viewportCenterX, SECTIONCONTENTS_TOP_HELP - 30, 3, TEXT_SIZE_SMALL,
				SECTIONTITLE_COLOR | 0xFF000000, BSC4Activity.faceBS);
		int top = SECTIONCONTENTS_TOP_HELP;
		int bottom = top + SECTIONCONTENTS_HEIGHT_HELP;
		int y = top - s_textareaScrollerPosition;
		// Entries 1 and 2 are contents; -1 means none.
		for (int i = 1; i < 3; i++)
		{
			if (HELP_SECTIONS[section + i] >= 0)
			{
				y = drawWrappedText(getString(HELP_SECTIONS[section + i]), SECTIONCONTENTS_MARGIN_LEFT, y,
						SECTIONTITLE_WIDTH, top, bottom);
			}
		}
		s_textareaHeight = SECTIONCONTENTS_HEIGHT_HELP;
		// The full unscrolled height of the contents, which bounds shiftTextAreaScrollerPosition.
		s_textareaTextHeight = y + s_textareaScrollerPosition - top;
	}

	/**
	 * Rows of the statistics screens: label, statistic and how it shows (0 a number, 1 the hits
	 * in percent of the shots, the misses being the next statistic, 2 a duration in ms).
	 */
	private static final int[] STATS_BS =
	{
		TXT_BSC4_STATS_ROUNDSWON, 0, 0,
		TXT_BS_STATS_PRECISION, 1, 1,
		TXT_BSC4_STATS_GAMEDURATION, 3, 2,
		TXT_BS_STATS_LEVEL1SPECIALATTACKS, 4, 0,
		TXT_BS_STATS_LEVEL2SPECIALATTACKS, 5, 0,
		TXT_BS_STATS_LEVEL3SPECIALATTACKS, 6, 0,
	};
	private static final int[] STATS_C4 =
	{
		TXT_BSC4_STATS_ROUNDSWON, 7, 0,
		TXT_C4_STATS_PLAYEDCHIPS, 8, 0,
		TXT_BSC4_STATS_GAMEDURATION, 9, 2,
		TXT_C4_STATS_SCORES, 10, 0,
		TXT_C4_STATS_HORIZONTALCONNECTS, 11, 0,
		TXT_C4_STATS_VERTICALCONNECTS, 12, 0,
		TXT_C4_STATS_DIAGONALCONNECTS, 13, 0,
	};
	/**
	 * Rows are 44 pixels apart. The label goes 12 above each row, the values 8 below.
	 */
	private static final int STATS_LINE = 44;

	/**
	 * The winner of the match just played (-1 a draw), then each statistic of both players.
	 */
	private static void drawStats(int p_winner, int[] p_rows)
	{
		drawMenuTitle(TXT_BSC4_STATS_TITLE);
		// Winner -1 is a draw and 0 is player 1. Any other value is the opponent, named the
		// computer when it is one.
		drawText(getString((p_winner < 0) ? TXT_BSC4_STATS_DRAW : (p_winner == 0) ? TXT_BSC4_STATS_PLAYER1WINS
				: (s_gameDataOpponent == 3) ? TXT_BSC4_STATS_COMPUTERWINS : TXT_BSC4_STATS_PLAYER2WINS),
				s_viewportCenterX, 75, 3, TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
		int y = MENU_STATS_FIRSTITEMTOP;
		drawText(getString(TXT_BSC4_PLAYER1), STATS_MARGIN_LEFT, y, 3, TEXT_SIZE_SMALL, WHITE, BSC4Activity.face);
		drawText(getString((s_gameDataOpponent == 3) ? TXT_BSC4_CPU_NAME : TXT_BSC4_PLAYER2),
				SCREEN_WIDTH - STATS_MARGIN_RIGHT, y, 3, TEXT_SIZE_SMALL, WHITE, BSC4Activity.face);
		for (int i = 0; i < p_rows.length; i += 3)
		{
			y += STATS_LINE;
			drawText(getString(p_rows[i]), s_viewportCenterX, y - 12, 3, TEXT_SIZE_SMALL, WHITE, BSC4Activity.face);
			for (int player = 0; player < 2; player++)
			{
				int value = s_gameStats[player][p_rows[i + 1]];
				// Kind 1 reads the next statistic as misses: 30 hits and 10 misses show 75%, and
				// no shots show 0%. Kind 2 turns ms into minutes and seconds: 125000 shows 2:05,
				// with minutes not capped at 59.
				String text = (p_rows[i + 2] == 1) ? (value * 100 / Math.max(1, value + s_gameStats[player][p_rows[i + 1] + 1])) + "%"
						: (p_rows[i + 2] == 2) ? (value / 60000) + ":" + (value / 10000 % 6) + (value / 1000 % 10) : String.valueOf(value);
				drawText(text, (player == 0) ? STATS_MARGIN_LEFT : SCREEN_WIDTH - STATS_MARGIN_RIGHT, y + 8, 3,
						TEXT_SIZE_MEDIUM, COLOR_TEXTAREA_SCROLLHANDLE, BSC4Activity.face);
			}
		}
	}

	/**
	 * The frozen game under a dim veil, then the rows of the pause menu in a frame.
	 */
	private static void drawPauseMenu()
	{
		// The frame starts 45 above the first row and adds 50 pixels per row plus 50: top 125 and
		// height 300 for five rows.
		drawFrame(20, PAUSE_MENU_TOP - 45, SCREEN_WIDTH - 40, PAUSE_MENU_TEXTS.length * PAUSE_MENU_LINE + 50);
		for (int i = 0; i < PAUSE_MENU_TEXTS.length; i++)
		{
			drawText(getString(PAUSE_MENU_TEXTS[i]), s_viewportCenterX, PAUSE_MENU_TOP + i * PAUSE_MENU_LINE, 3,
					TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
		}
		// Row positions for the view's hit tests.
		resumeGameTextY = PAUSE_MENU_TOP;
		optionTextY = PAUSE_MENU_TOP + PAUSE_MENU_LINE;
		helpTextY = PAUSE_MENU_TOP + 2 * PAUSE_MENU_LINE;
		mainMenuTextY = PAUSE_MENU_TOP + 3 * PAUSE_MENU_LINE;
		quitGameTextY = PAUSE_MENU_TOP + 4 * PAUSE_MENU_LINE;
	}

	/**
	 * The in-game frame with one text, as on the four-in-a-row game's choose-player screen.
	 */
	public static void drawMenuIngameTextbox(boolean p_flag, int p_stringId)
	{
		drawFrame(20, s_viewportCenterY - 40, SCREEN_WIDTH - 40, 80);
		drawText(getString(p_stringId), s_viewportCenterX, s_viewportCenterY, 3, TEXT_SIZE_MEDIUM, WHITE,
				BSC4Activity.face);
	}

	/**
	 * Scrolls the about text a line up (VK_UP) or down (VK_DOWN), within its lines.
	 */
	public static void aboutKeyMove(int p_virtualKey)
	{
		// Steps one whole line, stopping when the last line shows. 20 lines with 14 shown allow up
		// to 96; fewer than 14 lines allow no scroll.
		aboutIndex = castMinMax(aboutIndex + ((p_virtualKey == AALDevice.VK_UP) ? -16 : 16), 0,
				Math.max(0, (lineCount - ABOUT_LINES_SHOWN) * 16));
		// Copies the scroll for the view's thread.
		BSC4View.synchronizedAboutIndex = aboutIndex;
	}

	/**
	 * Built once, spanning the design height.
	 */
	private static final Shader MENU_BACKGROUND = new LinearGradient(0, 0, 0, SCREEN_HEIGHT, new int[]
	{
		ITweak.TWEAK_STARTUP_GRADIENT_RGB_START, ITweak.TWEAK_STARTUP_GRADIENT_RGB_MIDDLE,
		ITweak.TWEAK_STARTUP_GRADIENT_RGB_END
	}, null, Shader.TileMode.CLAMP);

	/**
	 * The start-up gradient over the whole screen.
	 */
	private static void drawMenuBackground()
	{
		s_fillPaint.setShader(MENU_BACKGROUND);
		AALDevice.s_activeGraphics.canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, s_fillPaint);
		// The paint is shared; without this, later fills would draw the gradient instead of their
		// colour.
		s_fillPaint.setShader(null);
	}

	private static void drawMenuTitle(int p_stringId)
	{
		drawText(getString(p_stringId), s_viewportCenterX, OUTGAME_MENU_SCREENTITLEBASELINE + 8, 3, TEXT_SIZE_BIG,
				WHITE, BSC4Activity.faceBS);
	}

	/**
	 * One row of a menu list centred on p_y, on the select bar when selected.
	 */
	private static void drawMenuItem(String p_text, int p_y, boolean p_selected)
	{
		if (p_selected)
		{
			// The select bar is 32 pixels high, starting at the left edge.
			s_fillPaint.setColor(COLOR_C4_ENHANCED_TIMER_SCOREBG);
			AALDevice.s_activeGraphics.canvas.drawRect(0, p_y - 16, OUTGAME_MENU_SELECTBARWIDTH, p_y + 16,
					s_fillPaint);
		}
		drawText(p_text, s_viewportCenterX, p_y, 3, TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
	}

	// ********************
	// Softkeys
	// ********************

	/**
	 * Shows a softkey command on its side (SOFTKEY_TYPES).
	 */
	public static void addSoftkey(int p_commandId)
	{
		AALDevice.addCommand(p_commandId);
	}

	public static void removeSoftkeys()
	{
		AALDevice.removeAllCommands();
	}

	/**
	 * True in the frame the softkey of that command was pressed.
	 */
	public static boolean isSoftkeyPressed(int p_commandId)
	{
		// Matches only in the frame the command arrived.
		return AALDevice.s_commandReceivedIndex == p_commandId;
	}

	/**
	 * The labels of the left and right softkeys in the bottom corners.
	 */
	private static void drawSoftkeys()
	{
		drawSoftkey(AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT), SOFTKEY_LEFT_MARGIN);
		// on the options, help and about screens a tap reaches only the left softkey
		if ((s_menuScreen < MENU_SCREEN_OPTIONS) || (s_menuScreen > MENU_SCREEN_ABOUT))
		{
			// Relies on the options, help and about screens being 5 to 8 in a row, with
			// HELP_INGAME (6) among them.
			drawSoftkey(AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_RIGHT),
					SCREEN_WIDTH - SOFTKEY_WIDTH - SOFTKEY_RIGHT_MARGIN);
		}
	}

	private static void drawSoftkey(int p_commandId, int p_x)
	{
		// -1 means no command on that side.
		if (p_commandId < 0)
		{
			return;
		}
		// The SWITCH command has a different label in the four-in-a-row game.
		int label = ((p_commandId == SOFTKEY_SWITCH) && (s_gameDataGame == 1)) ? TXT_SFK_C4_SWITCH_TOKEN
				: SOFTKEY_LABELS[p_commandId];
		int top = SCREEN_HEIGHT - SOFTKEY_HEIGHT - 6;
		s_fillPaint.setColor(0xC0000000);
		AALDevice.s_activeGraphics.canvas.drawRect(p_x, top, p_x + SOFTKEY_WIDTH, top + SOFTKEY_HEIGHT, s_fillPaint);
		String text = getString(label);
		drawText(text, p_x + (SOFTKEY_WIDTH >> 1), top + (SOFTKEY_HEIGHT >> 1), 3, fitTextSize(text, SOFTKEY_WIDTH - 4),
				WHITE, BSC4Activity.face);
	}

	// ********************
	// Controls
	// ********************

	/**
	 * Key input from the view's thread, passed to the device.
	 */
	public static void keyPressed(int p_rawKeyCode)
	{
		// Called from the view's thread, not from the game loop.
		AALDevice.s_instance.keyPressed(p_rawKeyCode);
	}

	public static void keyReleased(int p_rawKeyCode)
	{
		AALDevice.s_instance.keyReleased(p_rawKeyCode);
	}

	/**
	 * True in the frame one of the control's keys was pressed.
	 */
	public static boolean isBSC4ControlPressed(int p_control)
	{
		// Control 0 has no keys and never reports a press.
		return (AALDevice.s_virtualKeysPressed & CONTROL_KEYS[p_control]) != 0;
	}

	public static boolean isBSC4ControlDown(int p_control)
	{
		return (AALDevice.s_virtualKeysDown & CONTROL_KEYS[p_control]) != 0;
	}

	/**
	 * Pressed, or held long enough to repeat in this frame.
	 */
	public static boolean isBSC4ControlPressedRepeat(int p_control)
	{
		// The repeat mask holds every held key, so a repeat counts for every control whose key is
		// down.
		return isBSC4ControlPressed(p_control) || ((s_controlRepeatKeys & CONTROL_KEYS[p_control]) != 0);
	}

	/**
	 * Finds the held keys that repeat in this frame: first after CONTROL_REPEAT_DELAY, then every
	 * CONTROL_REPEAT_PERIOD.
	 */
	private static void updateControlRepeat()
	{
		s_controlRepeatKeys = 0;
		// No key held, or a new press this frame, restarts the delay. A fresh press counts once
		// through isBSC4ControlPressed, then waits the full delay.
		if ((AALDevice.s_virtualKeysDown == 0) || (AALDevice.s_virtualKeysPressed != 0))
		{
			s_controlRepeatTimer = -CONTROL_REPEAT_DELAY;
			return;
		}
		s_controlRepeatTimer += s_elapsedTimeClamped;
		if (s_controlRepeatTimer >= 0)
		{
			// Keeps the time left over, so long frames do not lose repeat periods.
			s_controlRepeatTimer -= CONTROL_REPEAT_PERIOD;
			s_controlRepeatKeys = AALDevice.s_virtualKeysDown;
		}
	}

	public static int getBSC4ControlMovesLength()
	{
		// Eight moves, numbered 0 to 7.
		return CONTROL_MOVES.length / 3;
	}

	public static int getBSC4ControlMovesCtrl(int p_move)
	{
		// Example: move 4 is control 7 with steps (-1, -1), the up-left diagonal.
		return CONTROL_MOVES[p_move * 3];
	}

	public static int getBSC4ControlIncX(int p_move)
	{
		return CONTROL_MOVES[p_move * 3 + 1];
	}

	public static int getBSC4ControlIncY(int p_move)
	{
		return CONTROL_MOVES[p_move * 3 + 2];
	}

	// ********************
	// Text box
	// ********************

	/**
	 * The box opens, stays open until closed, then closes; opening and closing take
	 * TEXTBOX_TRANSITION_TIME.
	 */
	private static final int TEXTBOX_STATE_CLOSED = 0;
	private static final int TEXTBOX_STATE_OPENING = 1;
	private static final int TEXTBOX_STATE_OPENED = 2;
	private static final int TEXTBOX_STATE_CLOSING = 3;
	/**
	 * Opening and closing each take 150 ms.
	 */
	private static final int TEXTBOX_TRANSITION_TIME = 150;
	private static final int TEXTBOX_MARGIN = 10;
	/**
	 * Entries per box; addTextBoxContent must not go past four between clears.
	 */
	private static final int TEXTBOX_CONTENTS_MAX = 4;
	/**
	 * Scrolling speed of the text area, in pixels per second.
	 */
	private static final int TEXTAREA_SCROLL_SPEED = 200;

	private static int s_textBoxState;
	private static int s_textBoxTimer;
	private static int s_textBoxLeft, s_textBoxTop, s_textBoxWidth, s_textBoxHeight;
	/**
	 * The contents: a type (0 a string, 1 an anim) and an id each.
	 */
	private static int[] s_textBoxContents;
	private static int s_textBoxContentCount;
	/**
	 * Scroll of the text area in pixels, and the height of its text.
	 */
	private static int s_textareaScrollerPosition;
	private static int s_textareaHeight;
	private static int s_textareaTextHeight;
	public static boolean s_textareaIsScrollingEnabled;

	public static void initTextBox()
	{
		// Must run before the first addTextBoxContent; cleanupTextBox drops the array again.
		s_textBoxContents = new int[TEXTBOX_CONTENTS_MAX * 2];
		s_textBoxContentCount = 0;
		s_textBoxState = TEXTBOX_STATE_CLOSED;
	}

	public static void cleanupTextBox()
	{
		s_textBoxContents = null;
		s_textBoxState = TEXTBOX_STATE_CLOSED;
	}

	public static void clearTextBoxContents()
	{
		// Clears the count only; the box's state is left as it is.
		s_textBoxContentCount = 0;
	}

	/**
	 * The box's place and size, placed by a MIDP anchor (1 hcenter, 2 vcenter) and kept on the
	 * screen.
	 */
	public static void setTextBoxStyle(int p_x, int p_y, int p_width, int p_height, int p_anchor, int p_flags)
	{
		s_textBoxWidth = p_width;
		s_textBoxHeight = p_height;
		// Anchor bit 1 centres on p_x: x 160 with width 200 gives left 60. Both axes are clamped
		// to keep the box on the screen.
		s_textBoxLeft = castMinMax(((p_anchor & 1) != 0) ? p_x - (p_width >> 1) : p_x, 0, s_viewportWidth - p_width);
		s_textBoxTop = castMinMax(((p_anchor & 2) != 0) ? p_y - (p_height >> 1) : p_y, 0, s_viewportHeight - p_height);
	}

	/**
	 * Adds a string (type 0) or an anim (type 1, played from its start) to the box.
	 */
	public static void addTextBoxContent(int p_type, int p_id, int p_flags)
	{
		s_textBoxContents[s_textBoxContentCount * 2] = p_type;
		s_textBoxContents[s_textBoxContentCount * 2 + 1] = p_id;
		s_textBoxContentCount++;
		if (p_type == 1)
		{
			// The anim restarts so it plays from frame 0 when the box shows.
			toolsRestartAnimInstance(p_id);
		}
	}

	public static void openTextBox()
	{
		s_textBoxState = TEXTBOX_STATE_OPENING;
		// The timer restarts for each transition.
		s_textBoxTimer = 0;
	}

	public static void closeTextBox()
	{
		s_textBoxState = TEXTBOX_STATE_CLOSING;
		s_textBoxTimer = 0;
	}

	public static boolean isTextBoxOpened()
	{
		return s_textBoxState == TEXTBOX_STATE_OPENED;
	}

	public static boolean isTextBoxClosed()
	{
		return s_textBoxState == TEXTBOX_STATE_CLOSED;
	}

	/**
	 * Ends the opening or the closing once its time has passed.
	 */
	public static void updateTextBox()
	{
		// The transition ends in the first frame at or past 150 ms. The timer keeps counting in
		// the other states, where drawTextBox does not use it.
		s_textBoxTimer += s_elapsedTimeClamped;
		if (s_textBoxTimer >= TEXTBOX_TRANSITION_TIME)
		{
			if (s_textBoxState == TEXTBOX_STATE_OPENING)
			{
				s_textBoxState = TEXTBOX_STATE_OPENED;
			}
			else if (s_textBoxState == TEXTBOX_STATE_CLOSING)
			{
				s_textBoxState = TEXTBOX_STATE_CLOSED;
			}
		}
	}

	/**
	 * The frame, growing while the box opens and shrinking while it closes, then the contents:
	 * the strings wrapped and scrolled, the anims at the box's centre without the disabled tiles.
	 */
	public static void drawTextBox()
	{
		if (s_textBoxState == TEXTBOX_STATE_CLOSED)
		{
			return;
		}
		int height = s_textBoxHeight;
		if (s_textBoxState != TEXTBOX_STATE_OPENED)
		{
			int time = Math.min(s_textBoxTimer, TEXTBOX_TRANSITION_TIME);
			// The height grows with time while opening and shrinks while closing: 75 ms into
			// opening, a 200-pixel box is 100 high.
			height = height * ((s_textBoxState == TEXTBOX_STATE_OPENING) ? time : TEXTBOX_TRANSITION_TIME - time)
					/ TEXTBOX_TRANSITION_TIME;
		}
		// Kept centred on the full box, so a 100-pixel frame starts 50 below its top.
		int top = s_textBoxTop + ((s_textBoxHeight - height) >> 1);
		drawFrame(s_textBoxLeft, top, s_textBoxWidth, height);
		// The contents show only when the box is fully open.
		if (s_textBoxState != TEXTBOX_STATE_OPENED)
		{
			return;
		}
		// Text starts one margin below the top, moved up by the scroll.
		int y = s_textBoxTop + TEXTBOX_MARGIN - s_textareaScrollerPosition;
		for (int i = 0; i < s_textBoxContentCount; i++)
		{
			int id = s_textBoxContents[i * 2 + 1];
			if (s_textBoxContents[i * 2] == 0)
			{
				// Lines are clipped to the full box, so scrolled-out lines are skipped.
				y = drawWrappedText(getString(id), s_textBoxLeft + TEXTBOX_MARGIN, y, s_textBoxWidth - 2 * TEXTBOX_MARGIN,
						s_textBoxTop, s_textBoxTop + s_textBoxHeight);
			}
			else
			{
				// Anims are drawn at the box's centre regardless of the strings around them,
				// leaving out the disabled tiles.
				s_anims[id].drawInstance(s_animInstances[id], s_tilesets[BSC4_ANIMS[id * 3]], s_disabledTiles, 0,
						s_disabledTileCount, s_textBoxLeft + (s_textBoxWidth >> 1), s_textBoxTop + (s_textBoxHeight >> 1),
						0);
			}
		}
		s_textareaHeight = s_textBoxHeight;
		// Height of the contents plus a bottom margin; scrolling is on only when this exceeds the
		// box.
		s_textareaTextHeight = y + s_textareaScrollerPosition - s_textBoxTop + TEXTBOX_MARGIN;
		s_textareaIsScrollingEnabled = s_textareaTextHeight > s_textareaHeight;
	}

	public static void resetTextAreaScrollerPosition()
	{
		s_textareaScrollerPosition = 0;
	}

	/**
	 * Scrolls the text down (1) or up (-1) for a time, within the text.
	 */
	public static void shiftTextAreaScrollerPosition(int p_elapsedTime, int p_direction)
	{
		// Example: 16 ms at 200 pixels per second moves 3 pixels (3.2 rounded down), and frames
		// under 5 ms do not move it. The range keeps the last line at the bottom.
		s_textareaScrollerPosition = castMinMax(s_textareaScrollerPosition + p_direction * p_elapsedTime
				* TEXTAREA_SCROLL_SPEED / 1000, 0, Math.max(0, s_textareaTextHeight - s_textareaHeight));
	}

	/**
	 * A dark frame with a light border.
	 */
	private static void drawFrame(int p_left, int p_top, int p_width, int p_height)
	{
		s_fillPaint.setColor(COLOR_TEXTAREA_SCROLLHANDLE);
		// The outer fill forms the border, and the inner fill, 2 pixels in, forms the body.
		AALDevice.s_activeGraphics.canvas.drawRect(p_left, p_top, p_left + p_width, p_top + p_height, s_fillPaint);
		// ARGB, nearly opaque.
		s_fillPaint.setColor(0xF0102040);
		AALDevice.s_activeGraphics.canvas.drawRect(p_left + 2, p_top + 2, p_left + p_width - 2, p_top + p_height - 2,
				s_fillPaint);
	}

	/**
	 * Draws a text wrapped to the width from p_y down, each line only when it lies between p_clipTop
	 * and p_clipBottom; returns the y below the text.
	 */
	private static int drawWrappedText(String p_text, int p_x, int p_y, int p_width, int p_clipTop, int p_clipBottom)
	{
		// Measured with the size and face it is drawn in, so the wrap matches the drawing.
		s_textPaint.setTextSize(TEXT_SIZE_MEDIUM);
		s_textPaint.setTypeface(BSC4Activity.face);
		int lineHeight = TEXT_SIZE_MEDIUM + 4;
		// Splits on single spaces only.
		String[] words = p_text.split(" ");
		String line = "";
		// One pass past the last word flushes the last line.
		for (int i = 0; i <= words.length; i++)
		{
			String next = (i == words.length) ? null : (line.length() == 0) ? words[i] : line + " " + words[i];
			// A word wider than the width still goes on a line of its own, since the break needs a
			// non-empty line.
			if ((next == null) || ((s_textPaint.measureText(next) > p_width) && (line.length() > 0)))
			{
				// Only lines wholly inside the clip are drawn; the others still move y.
				if ((p_y >= p_clipTop) && (p_y + lineHeight <= p_clipBottom))
				{
					drawText(line, p_x, p_y, 0, TEXT_SIZE_MEDIUM, WHITE, BSC4Activity.face);
				}
				// An empty text gives one empty line, so y still moves down one line height.
				p_y += lineHeight;
				line = (next == null) ? "" : words[i];
			}
			else
			{
				line = next;
			}
		}
		return p_y;
	}

	// ********************
	// Strings, fonts and 2D drawing
	// ********************

	/**
	 * The language of the texts: 0 English, 1 French, 2 Italian, 3 German, 4 Spanish.
	 */
	public static int getCurrentLanguage()
	{
		return s_language;
	}

	/**
	 * The code of the current language ("en", "fr-fr", "it", "de", "es-es").
	 */
	public static String getCurrentLanguageCode()
	{
		return SDKUtils.getHeaderString(s_language, LANGUAGE_CODE, null).toString();
	}

	/**
	 * Switches the texts to another language.
	 */
	private static void setLanguage(int p_language)
	{
		s_language = p_language;
		// The language is not saved here; the callers save the settings.
		SDKUtils.setCurrentLanguage(p_language);
	}

	public static String getString(int p_stringId)
	{
		return SDKUtils.getString(p_stringId, null).toString();
	}

	/**
	 * Font of the next strings drawn: 0 the text of the battle report, 1 the figures of the HUD.
	 */
	public static void setFont(int p_fontId)
	{
		s_font = p_fontId;
	}

	public static void toolsDrawString(int p_stringId, int p_x, int p_y, int p_anchor)
	{
		toolsDrawString(SDKUtils.getString(p_stringId, null), p_x, p_y, p_anchor);
	}

	public static void toolsDrawString(SDKString p_string, int p_x, int p_y, int p_anchor)
	{
		if (s_font == 0)
		{
			// Font 0 draws black in the battle report's face; any other value draws white.
			drawText(p_string.toString(), p_x, p_y, p_anchor, TEXT_SIZE_SMALL, BLACK, BSC4Activity.faceDV);
		}
		else
		{
			drawText(p_string.toString(), p_x, p_y, p_anchor, TEXT_SIZE_SMALL, WHITE, BSC4Activity.face);
		}
	}

	/**
	 * Draws a text with a MIDP anchor (1 hcenter, 8 right, 2 vcenter, 32 bottom, 64 baseline,
	 * else top and left).
	 */
	public static void drawText(String p_text, int p_x, int p_y, int p_anchor, int p_size, int p_color,
			Typeface p_typeface)
	{
		s_textPaint.setTextSize(p_size);
		s_textPaint.setColor(p_color);
		s_textPaint.setTypeface(p_typeface);
		s_textPaint.setTextAlign(((p_anchor & 1) != 0) ? Paint.Align.CENTER : ((p_anchor & 8) != 0) ? Paint.Align.RIGHT
				: Paint.Align.LEFT);
		Paint.FontMetrics metrics = s_textPaint.getFontMetrics();
		// The canvas draws without the graphics' translation, so it is added here.
		float y = p_y + AALDevice.s_activeGraphics.getTranslateY();
		if ((p_anchor & 2) != 0)
		{
			// Android's ascent is negative. With ascent -20 and descent 5, the baseline moves 7.5
			// down to centre the text.
			y -= (metrics.ascent + metrics.descent) / 2;
		}
		else if ((p_anchor & 32) != 0)
		{
			// Bottom anchor: the baseline goes up by the descent.
			y -= metrics.descent;
		}
		else if ((p_anchor & 64) == 0)
		{
			// Top anchor: the baseline goes down by the ascent's size. Anchor 64 keeps p_y as the
			// baseline.
			y -= metrics.ascent;
		}
		AALDevice.s_activeGraphics.canvas.drawText(p_text, p_x + AALDevice.s_activeGraphics.getTranslateX(), y,
				s_textPaint);
	}

	/**
	 * The small text size, or less for a text that would be wider than p_width.
	 */
	private static int fitTextSize(String p_text, int p_width)
	{
		s_textPaint.setTextSize(TEXT_SIZE_SMALL);
		s_textPaint.setTypeface(BSC4Activity.face);
		// Scales the size with the room: a text 125 wide given 100 pixels at size 20 gets 16. An
		// empty text measures 0, the float division gives infinity, and the small size is kept.
		return Math.min(TEXT_SIZE_SMALL, (int) (TEXT_SIZE_SMALL * p_width / s_textPaint.measureText(p_text)));
	}

	/**
	 * Draws a text wrapped to the width, with the given paint.
	 */
	public static void drawSplitText(String p_text, int p_x, int p_y, int p_width, Paint p_paint)
	{
		s_instance.drawWrapString(p_text, p_x, p_y, p_width, p_paint, AALDevice.s_activeGraphics.canvas);
	}

	public static void setColor(int p_rgb)
	{
		AALDevice.s_activeGraphics.setColor(p_rgb);
	}

	/**
	 * Fills the viewport with a colour, which may be translucent.
	 */
	public static void clearViewport(int p_argb)
	{
		AALDevice.setFillColor(p_argb);
		// The fill takes an ARGB colour, so a translucent one dims what is below.
		AALDevice.fillRect(0, 0, s_viewportWidth, s_viewportHeight);
	}

	// ********************
	// Resources: tilesets, anims, tiles and tilemaps
	// ********************

	/**
	 * Four-in-a-row anims that come as a red and yellow pair, the first for player 1: the game draws
	 * the chips by player, so swapped colours swap their files.
	 */
	private static final int[] C4_COLOUR_PAIRS =
	{
		168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 185, 186, 189, 190, 191, 192,
	};
	/**
	 * True while BSC4_ANIMS holds the swapped files; it tracks the table, not the setting.
	 */
	private static boolean s_c4ColoursSwapped;

	/**
	 * Gives player 1 the yellow chips (swapped) or the red ones; call it before the game loads
	 * group 1.
	 */
	private static void setC4ChipColours(boolean p_swapped)
	{
		// Swaps only when the wanted state differs, so two calls with the same value leave the
		// table as it is.
		if (p_swapped != s_c4ColoursSwapped)
		{
			for (int i = 0; i < C4_COLOUR_PAIRS.length; i += 2)
			{
				// Entry id * 3 + 1 is the anim file. The tileset slot at id * 3 stays, since both
				// anims of a pair share a slot.
				int first = C4_COLOUR_PAIRS[i] * 3 + 1;
				int second = C4_COLOUR_PAIRS[i + 1] * 3 + 1;
				int file = BSC4_ANIMS[first];
				BSC4_ANIMS[first] = BSC4_ANIMS[second];
				BSC4_ANIMS[second] = file;
			}
			// Anims already loaded keep their files until their group is loaded again.
			s_c4ColoursSwapped = p_swapped;
		}
	}

	/**
	 * Loads the tilesets and anims of a group and starts each anim's instance.
	 */
	public static void loadBSC4Resources(int p_group)
	{
		// Group numbers past the table load nothing.
		if (p_group >= BSC4_RESOURCE_GROUPS.length)
		{
			return;
		}
		int[] group = BSC4_RESOURCE_GROUPS[p_group];
		boolean anims = false;
		try
		{
			for (int i = 0; i < group.length; i++)
			{
				int id = group[i];
				// The -1 separates tilesets from anims; groups 2 to 5 hold only this and load
				// nothing.
				if (id < 0)
				{
					anims = true;
				}
				else if (anims)
				{
					// Anims load every time with their loop mode, and their instance restarts from
					// frame 0.
					s_anims[id] = GTKAnim.loadAnimation(BSC4_ANIMS[id * 3 + 1], BSC4_ANIMS[id * 3 + 2]);
					s_animInstances[id] = s_anims[id].startInstanceAtFrame(0);
				}
				else if (s_tilesets[id] == null)
				{
					// Tilesets are loaded only into empty slots; a slot already holding one keeps
					// it.
					s_tilesets[id] = AALDevice.createTileset(BSC4_TILESETS[id], false);
				}
			}
		}
		catch (IOException e)
		{
			// An error stops the rest of the group; what loaded before it stays.
			Log.e("BSC4Midlet", "loadBSC4Resources " + p_group, e);
		}
	}

	/**
	 * Releases the tilesets and anims of a group.
	 */
	public static void cleanupBSC4Resources(int p_group)
	{
		if (p_group >= BSC4_RESOURCE_GROUPS.length)
		{
			return;
		}
		int[] group = BSC4_RESOURCE_GROUPS[p_group];
		boolean anims = false;
		for (int i = 0; i < group.length; i++)
		{
			int id = group[i];
			if (id < 0)
			{
				anims = true;
			}
			else if (anims)
			{
				s_anims[id] = null;
			}
			else
			{
				// The slot is emptied even if it was loaded before the group, so the next load
				// reads it again.
				s_tilesets[id] = null;
			}
		}
	}

	public static int getTilesetIdFromAnim(int p_animId)
	{
		return BSC4_ANIMS[p_animId * 3];
	}

	public static int getTileIdFromTileNum(int p_tileNum)
	{
		// The low byte; the high byte is the slot.
		return p_tileNum & 0xFF;
	}

	/**
	 * Draws the anim's running instance.
	 */
	public static void toolsDrawAnim(int p_animId, int p_x, int p_y)
	{
		// Only for anims of a loaded group; an empty slot fails with a NullPointerException.
		s_anims[p_animId].drawInstance(s_animInstances[p_animId], s_tilesets[BSC4_ANIMS[p_animId * 3]], p_x, p_y, 0);
	}

	/**
	 * Draws one tile; the tile number is (tileset slot << 8) | tile index.
	 */
	public static void toolsDrawTile(int p_tileNum, int p_x, int p_y)
	{
		// Example: 2304 draws tile 0 of slot 9.
		s_tilesets[p_tileNum >> 8].drawTile(p_tileNum & 0xFF, p_x, p_y);
	}

	/**
	 * Writes left, top, right and bottom of the anim's frame into p_output.
	 */
	public static void toolsGetAnimBoundingBox(int p_animId, int p_frame, int[] p_output, int p_offset)
	{
		s_anims[p_animId].computeFrameBoundingBox(p_frame, s_tilesets[BSC4_ANIMS[p_animId * 3]], 0, p_output, p_offset);
	}

	public static void toolsRestartAnimInstance(int p_animId)
	{
		s_animInstances[p_animId] = s_anims[p_animId].startInstanceAtFrame(0);
	}

	public static void toolsUpdateAnimInstance(int p_animId)
	{
		// Advances by this frame's time; the returned instance replaces the old one.
		s_animInstances[p_animId] = s_anims[p_animId].updateInstance(s_animInstances[p_animId], s_elapsedTimeClamped);
	}

	/**
	 * Updates the instances of the loaded anims from the first to the last id, both included.
	 */
	public static void toolsUpdateAnimsInstances(int p_firstAnimId, int p_lastAnimId)
	{
		for (int i = p_firstAnimId; i <= p_lastAnimId; i++)
		{
			// Ids of groups not loaded are skipped.
			if (s_anims[i] != null)
			{
				toolsUpdateAnimInstance(i);
			}
		}
	}

	public static boolean toolsIsAnimInstanceRunning(int p_animId)
	{
		return GTKAnim.getInstanceCurrentState(s_animInstances[p_animId]) != GTKAnim.STATE_STOPPED;
	}

	/**
	 * Tiles left out when the text box draws an anim.
	 */
	public static void initDisabledTileArray(int p_capacity)
	{
		// The capacity is fixed; addDisabledTile must not add more.
		s_disabledTiles = new int[p_capacity];
		s_disabledTileCount = 0;
	}

	public static void addDisabledTile(int p_tileId)
	{
		s_disabledTiles[s_disabledTileCount++] = p_tileId;
	}

	public static void resetDisabledTileArray()
	{
		// Keeps the array and empties it.
		s_disabledTileCount = 0;
	}

	public static void clearDisabledTileArray()
	{
		s_disabledTiles = null;
		s_disabledTileCount = 0;
	}

	/**
	 * Reads a tilemap: its tileset slot, columns and rows (one byte each), then a tile index byte
	 * per cell, row by row. The tile size is the size of the tileset's tile 0.
	 */
	public static void createTilemap(DataInputStream p_in) throws IOException
	{
		// Bytes are unsigned, so there are at most 255 columns and 255 rows.
		s_tilemapTileset = p_in.readUnsignedByte();
		s_tilemapColumns = p_in.readUnsignedByte();
		int rows = p_in.readUnsignedByte();
		// Holds columns times rows tiles; a short file ends readFully with an EOFException.
		s_tilemapTiles = new byte[s_tilemapColumns * rows];
		p_in.readFully(s_tilemapTiles);
		// The slot must already be loaded (group 6 or 7) before the sizes can be taken.
		AALTileset tileset = s_tilesets[s_tilemapTileset];
		// Example: 40 columns of 16-pixel tiles make 640 pixels.
		s_tilemapWidth = s_tilemapColumns * tileset.getTileWidth(0);
		s_tilemapHeight = rows * tileset.getTileHeight(0);
	}

	public static void cleanupTilemap()
	{
		s_tilemapTiles = null;
	}

	/**
	 * Draws the tilemap with its top left corner at the given point.
	 */
	public static void drawTilemap(int p_x, int p_y)
	{
		AALTileset tileset = s_tilesets[s_tilemapTileset];
		int width = tileset.getTileWidth(0);
		int height = tileset.getTileHeight(0);
		for (int i = 0; i < s_tilemapTiles.length; i++)
		{
			// Java bytes are signed, and & 0xFF restores indices 128 to 255. Every cell is drawn,
			// including those off the screen.
			tileset.drawTile(s_tilemapTiles[i] & 0xFF, p_x + (i % s_tilemapColumns) * width,
					p_y + (i / s_tilemapColumns) * height);
		}
	}

	/**
	 * The grids of a ship game player: their anims stand in the game area's resource groups.
	 */
	public static void loadGrid(int p_playerId)
	{
	}

	public static void unloadGrids()
	{
	}

	// ********************
	// Sound and vibration
	// ********************

	public static void playSound(int p_id)
	{
		// Plays once.
		playSound(p_id, 1);
	}

	/**
	 * Plays a sound a number of times, -1 for ever; a sound without a file is skipped.
	 */
	public static void playSound(int p_id, int p_loop)
	{
		// A negative file id means no file, so the sound is skipped.
		if (BSC4_SOUNDS[p_id * 2] >= 0)
		{
			AALDevice.soundPlay(p_id, p_loop);
		}
	}

	/**
	 * Plays a sound after a delay (ms).
	 */
	public static void playSound(int p_id, int p_loop, int p_delay)
	{
		// One delayed sound at a time; a new call replaces one still waiting.
		s_soundDelayedId = p_id;
		s_soundDelayedLoop = p_loop;
		s_soundDelayedTime = p_delay;
	}

	private static void updateDelayedSound()
	{
		if (s_soundDelayedId >= 0)
		{
			s_soundDelayedTime -= s_elapsedTimeClamped;
			// Plays in the first frame its time reaches 0, so a delay of 0 plays at the next
			// update.
			if (s_soundDelayedTime <= 0)
			{
				playSound(s_soundDelayedId, s_soundDelayedLoop);
				s_soundDelayedId = -1;
			}
		}
	}

	public static boolean getVibrationEnabled()
	{
		return s_vibrationEnabled;
	}

	// ********************
	// Settings and statistics
	// ********************

	/**
	 * Reads the saved settings; false when none are saved yet, and the options then follow the
	 * system's sound and vibration.
	 */
	private static boolean loadBSC4Settings()
	{
		// These defaults stand unless a saved record replaces them.
		s_soundEnabled = !"0".equals(sound);
		s_vibrationEnabled = !"0".equals(vibra);
		try
		{
			byte[] data = AALDevice.rmsLoadData(RMS_SETTINGS, RMS_CACHE_SETTINGS);
			if (data == null)
			{
				return false;
			}
			// The fields are read in the order saveBSC4Settings writes them, so both must change
			// together.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			s_language = in.readByte();
			s_soundEnabled = in.readBoolean();
			s_vibrationEnabled = in.readBoolean();
			s_gameDataDisplayRulesBSBlitz = in.readBoolean();
			s_gameDataDisplayRulesBSPower = in.readBoolean();
			s_gameDataDisplayRulesC4Classic = in.readBoolean();
			s_gameDataDisplayRulesC4Enhanced = in.readBoolean();
			s_gameDataOpponentBattleship = in.readByte();
			s_gameDataRulesBattleship = in.readByte();
			s_gameDataModeBattleshipClassic = in.readByte();
			s_gameDataModeBattleshipEnhanced = in.readByte();
			s_gdPlayer1AvatarID = in.readByte();
			s_gdPlayer2AvatarID = in.readByte();
			s_gameDataOpponentConnect4 = in.readByte();
			s_gameDataRulesConnect4 = in.readByte();
			s_gameDataModeConnect4Enhanced = in.readByte();
			BSC4MidletC4.s_c4aiDifficultyLevelInMenu = in.readByte();
			s_gameDataPlayer1Connect4 = in.readByte();
			s_gameDataChipColorsSwappedConnect4 = in.readBoolean();
			return true;
		}
		catch (Exception e)
		{
			// A short or broken record stops the reading. The fields read before it keep their new
			// values, and false opens the language screen.
			Log.e("BSC4Midlet", "loadBSC4Settings", e);
			return false;
		}
	}

	/**
	 * Saves the options, the games' settings and the rules already shown.
	 */
	public static void saveBSC4Settings()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			// writeByte keeps the low 8 bits; each value written here fits in a byte.
			out.writeByte(s_language);
			out.writeBoolean(s_soundEnabled);
			out.writeBoolean(s_vibrationEnabled);
			out.writeBoolean(s_gameDataDisplayRulesBSBlitz);
			out.writeBoolean(s_gameDataDisplayRulesBSPower);
			out.writeBoolean(s_gameDataDisplayRulesC4Classic);
			out.writeBoolean(s_gameDataDisplayRulesC4Enhanced);
			out.writeByte(s_gameDataOpponentBattleship);
			out.writeByte(s_gameDataRulesBattleship);
			out.writeByte(s_gameDataModeBattleshipClassic);
			out.writeByte(s_gameDataModeBattleshipEnhanced);
			out.writeByte(s_gdPlayer1AvatarID);
			out.writeByte(s_gdPlayer2AvatarID);
			out.writeByte(s_gameDataOpponentConnect4);
			out.writeByte(s_gameDataRulesConnect4);
			out.writeByte(s_gameDataModeConnect4Enhanced);
			out.writeByte(BSC4MidletC4.s_c4aiDifficultyLevelInMenu);
			out.writeByte(s_gameDataPlayer1Connect4);
			out.writeBoolean(s_gameDataChipColorsSwappedConnect4);
		}
		catch (IOException e)
		{
			// not thrown by a byte array
		}
		// A failed save is logged by saveRecord and otherwise ignored.
		saveRecord(RMS_SETTINGS, RMS_CACHE_SETTINGS, bytes.toByteArray());
	}

	/**
	 * Saves the data as the record store's one record.
	 */
	private static void saveRecord(String p_name, int p_cacheIndex, byte[] p_data)
	{
		try
		{
			AALDevice.rmsSaveData(p_name, p_cacheIndex, p_data);
		}
		catch (Exception e)
		{
			Log.e("BSC4Midlet", "saveRecord " + p_name, e);
		}
	}

	private static void loadGameStats()
	{
		try
		{
			byte[] data = AALDevice.rmsLoadData(RMS_STATS, RMS_CACHE_STATS);
			if (data != null)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				for (int i = 0; i < GAME_STATS_COUNT * 2; i++)
				{
					// The record interleaves the players: even i for player 0, odd for player 1,
					// statistic i / 2. A short record leaves the later statistics as they were.
					s_gameStats[i & 1][i >> 1] = in.readInt();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("BSC4Midlet", "loadGameStats", e);
		}
	}

	private static void saveGameStats()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			for (int i = 0; i < GAME_STATS_COUNT * 2; i++)
			{
				// Same order as loadGameStats reads.
				out.writeInt(s_gameStats[i & 1][i >> 1]);
			}
		}
		catch (IOException e)
		{
			// not thrown by a byte array
		}
		saveRecord(RMS_STATS, RMS_CACHE_STATS, bytes.toByteArray());
	}

	public static int getGameStats(int p_player, int p_stat)
	{
		return s_gameStats[p_player][p_stat];
	}

	public static void setGameStats(int p_player, int p_stat, int p_value)
	{
		s_gameStats[p_player][p_stat] = p_value;
	}

	public static void addGameStats(int p_player, int p_stat, int p_delta)
	{
		s_gameStats[p_player][p_stat] += p_delta;
	}

	// ********************
	// Worker thread
	// ********************

	/**
	 * Starts a task on the worker thread: 1 the computer's four-in-a-row move.
	 */
	public static void setWorkerThreadTask(int p_task)
	{
		synchronized (s_workerThreadLock)
		{
			// Set and notified under the lock, so the worker cannot miss the task between its
			// check and its wait.
			s_workerThreadTask = p_task;
			s_workerThreadLock.notify();
		}
	}

	public static boolean isWorkerThreadIdle()
	{
		// The field is volatile, so this sees the reset at the end of a move without the lock.
		return s_workerThreadTask == 0;
	}

	private static void runWorkerThread()
	{
		try
		{
			while (true)
			{
				synchronized (s_workerThreadLock)
				{
					// Rechecked after each wake, so a spurious wake-up goes back to waiting.
					while (s_workerThreadTask == 0)
					{
						s_workerThreadLock.wait();
					}
				}
				// Any task other than 0 runs the computer's move; the rules pick which routine.
				if (s_gameDataRulesConnect4 == 1)
				{
					BSC4MidletC4.moveC4AIEnhanced();
				}
				else
				{
					BSC4MidletC4.moveC4AI();
				}
				// The worker reads as idle only once the move is done.
				s_workerThreadTask = 0;
			}
		}
		catch (InterruptedException e)
		{
			// the application ends
		}
	}

	// ********************
	// Tools
	// ********************

	/**
	 * Number of bits set in the low 8 bits.
	 */
	public static int hw8(int p_value)
	{
		// Example: 0x1F3 keeps 0xF3, which has six bits set.
		return Integer.bitCount(p_value & 0xFF);
	}

	/**
	 * The value clamped to [p_min, p_max]; the lower bound is checked first.
	 */
	public static int castMinMax(int p_value, int p_min, int p_max)
	{
		// When p_min > p_max, values below p_min give p_min and all others give p_max.
		return (p_value < p_min) ? p_min : (p_value > p_max) ? p_max : p_value;
	}

	/**
	 * A random integer in [p_min, p_max], both included; p_min when the range is empty.
	 */
	public static int getRandomInt(int p_min, int p_max)
	{
		// nextInt excludes its bound, hence the + 1: (1, 6) gives 1 to 6.
		return (p_max <= p_min) ? p_min : p_min + s_random.nextInt(p_max - p_min + 1);
	}

	/**
	 * The linear position at a time between the start and end times, held at both ends.
	 */
	public static int toolsInterpolatePosition(int p_time, int p_timeStart, int p_timeEnd, int p_startValue,
			int p_delta)
	{
		int time = castMinMax(p_time, p_timeStart, p_timeEnd);
		// Equal times give the end value. Example: time 50 from 0 to 100, start 10, delta 20,
		// gives 20; the division rounds toward zero.
		return (p_timeEnd == p_timeStart) ? p_startValue + p_delta
				: p_startValue + p_delta * (time - p_timeStart) / (p_timeEnd - p_timeStart);
	}

	/**
	 * Adds the delta to the value, wrapping round inside [p_min, p_max].
	 */
	public static int addValueInLimitedArea(int p_value, int p_delta, int p_min, int p_max)
	{
		int range = p_max - p_min + 1;
		// The second modulo turns Java's negative remainders positive. In 0 to 9, 8 + 3 gives 1
		// and 1 - 3 gives 8.
		return p_min + ((((p_value - p_min + p_delta) % range) + range) % range);
	}
}
