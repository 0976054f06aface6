package com.ea.BSC4.Connect4;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Common.BSC4View;
import com.ea.BSC4.Common.GTKAnim;
import com.ea.BSC4.Interfaces.IColors;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Interfaces.ITweak;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.ea.sdk.Settings;
import com.fentefen.android.tools.Image;

import java.io.DataInputStream;

/**
 * All state here is static, so one game's grid, AI buffers and renderer data are shared
 * process-wide, and each init call overwrites whatever the previous game left behind.
 */
public class BSC4MidletC4 {

	// ********************
	// AI grid layout
	// ********************
	public static final int C4AIGRID_COLS = 7;
	public static final int C4AIGRID_ROWS = 6;
	/**
	 * Six low bits, one per row of a 6-row column, pick out a single column's cells from a packed
	 * grid word.
	 */
	private static final int C4AIGRID_MASK_COL = 63;
	/**
	 * Alternating bits 0, 2, 4, ... of a 32-bit word are set; the odd mask below is its exact
	 * complement, so the two together cover every bit once.
	 */
	private static final int C4AIGRID_MASK_ROW_EVEN = 1431655765;
	private static final int C4AIGRID_MASK_ROW_ODD = -1431655766;
	private static final int C4AIGRID_PLAYERID_1 = 0;
	private static final int C4AIGRID_PLAYERID_2 = 1;
	/**
	 * Player 1's columns sit at indexes 0..6 and player 2's at 7..13, so a player's column is
	 * found at offset plus column index.
	 */
	private static final int C4AIGRID_PLAYEROFFSET_1_COLS = 0;
	private static final int C4AIGRID_PLAYEROFFSET_2_COLS = 7;
	public static final int C4AIGRID_PLAYER_COUNT = 2;
	/**
	 * The special-chip columns use the same split: 2x chips at indexes 0..6, heavy chips at 7..13.
	 */
	private static final int C4AIGRID_SPECIALOFFSET_2X_COLS = 0;
	private static final int C4AIGRID_SPECIALOFFSET_HEAVY_COLS = 7;
	private static final int C4AIGRID_SPECIAL_2X = 0;
	private static final int C4AIGRID_SPECIAL_COUNT = 2;
	private static final int C4AIGRID_SPECIAL_HEAVY = 1;

	// ********************
	// Grid cells
	// ********************
	public static final int C4GRIDCELL_STRUCTSIZE = 3;
	public static final int C4GRIDCELL_STATE = 0;
	/**
	 * The state values are distinct bits, so a cell can be non-empty, dropping and connected at
	 * the same time; test them with a mask, not by equality.
	 */
	public static final int C4GRIDCELL_STATE_NOT_EMPTY = 1;
	public static final int C4GRIDCELL_STATE_DROPPING = 2;
	public static final int C4GRIDCELL_STATE_CONNECTED = 4;
	public static final int C4GRIDCELL_PLAYER = 1;
	public static final int C4GRIDCELL_CHIP_TYPE = 2;

	public static final int C4GRID_HOLE_OFFSET_X_PIX = 30;
	public static final int C4GRID_HOLE_OFFSET_Y_PIX = 30;
	public static final int C4GRID_SIZE_X_PIX = 231;
	public static final int C4GRID_SIZE_Y_PIX = 201;
	public static final int C4GRID_ROWS = 6;
	public static final int C4GRID_COLS = 7;
	public static final int C4GRID_MAX_CONNECTIONS = 7;

	private static final int C4GRIDCLEAR_FORCE_Y = 109;
	private static final int C4GRIDCLEAR_SPEED_X_MAX = 8192;
	private static final int C4GRIDCLEAR_SPEED_X_MIN = 4096;
	private static final int C4GRIDCLEAR_SPEED_Y_DAMPING_MAX = 64880;
	private static final int C4GRIDCLEAR_SPEED_Y_DAMPING_MIN = 64225;
	private static final int C4GRIDCLEAR_SPEED_Y_ZERO = 6553;
	private static final int C4GRIDDROP_FORCE_Y = 546;
	private static final int C4GRIDDROP_MOTION_BLUR_NB_FRAMES = 3;
	private static final int C4GRIDDROP_SPEED_Y_DAMPING = 26214;

	// ********************
	// Chip types
	// ********************
	public static final int C4CHIP_TYPE_NORMAL = 0;
	public static final int C4CHIP_TYPE_NEWTON = 1;
	public static final int C4CHIP_TYPE_DOUBLESCORE = 2;
	public static final int C4CHIP_TYPE_CONSTRUCTION = 3;
	public static final int C4CHIP_TYPE_HEAVY = 4;
	public static final int C4CHIP_TYPE_BOMB = 5;

	// ********************
	// Extra game attributes
	// ********************
	public static int s_c4MainLoopScoreP1;
	public static int s_c4MainLoopScoreP2;

	/**
	 * Both modifier arrays and the connect-4 flags below hold ten entries, so any code indexing
	 * them in parallel must stay below 10.
	 */
	public static int[] s_c4MainLoopScoreModifierP1 = { 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0 };
	public static int[] s_c4MainLoopScoreModifierP2 = { 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0 };

	private static int[] s_c4MainLoopIsConnect4 = { 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	public static int s_c4MainLoopTimerGlobal;
	public static int s_c4MainLoopTimerTurn;

	public static final int C4ML_STATE_CHOOSE_START_PLAYER = 0;
	public static final int C4ML_STATE_PLAYER_PLAY = 1;
	public static final int C4ML_STATE_CPU_PLAY = 2;
	public static final int C4ML_STATE_FORCE_PLAY = 3;
	public static final int C4ML_STATE_DISPLAY_STROKE = 4;
	public static final int C4ML_STATE_DISPLAY_CHIP_EFFECT = 5;
	public static final int C4ML_STATE_TEST_RESULT = 6;
	public static final int C4ML_STATE_SWAP_PLAYER = 7;
	public static final int C4ML_STATE_CONNECT_EFFECT = 8;
	public static final int C4ML_STATE_GRID_UPDATE = 9;
	public static final int C4ML_STATE_END_GAME = 10;
	public static final int C4ML_STATE_CLEAR_GRID = 11;
	public static final int C4ML_STATE_EXIT = 12;

	// Main loop state...
	public static int s_c4MainLoopState;
	public static int s_c4MainLoopStateTimer;

	private static int s_c4MainLoopTimerDefaultColumn;

	private static int s_c4MainLoopPlayer1StoredPos;
	private static int s_c4MainLoopPlayer2StoredPos;
	private static int s_c4MainLoopCPUColumn;
	private static int s_c4MainLoopCPUChoiceTimer;

	/**
	 * The CPU's choice delay is kept within 250..800 so its move does not appear instantly.
	 */
	private static final int C4ML_CPU_CHOICE_TIMER_MIN = 250;
	private static final int C4ML_CPU_CHOICE_TIMER_MAX = 800;

	public static int s_c4MainLoopWinner;
	public static int s_c4MainLoopPlayerInTurn;

	public static final int C4CHIP_STACK_SIZE_PER_PLAYER = 4;
	public static int[] s_c4MainLoopChipStack;

	private static boolean s_c4MainLoopAddSwitchCommand;

	public static final int C4ML_TIME_ATTACK_STATE_ACTIVE = 6;

	public static int s_c4MainLoopPlayerColumn;
	public static int s_c4MainLoopPlayerChipType;

	// ********************
	// Help pages
	// ********************
	public static final int C4ML_HELP_PAGE_COUNT_CLASSIC = 2;
	public static final int C4ML_HELP_PAGE_COUNT_ENHANCED = 5;
	private static int s_c4MainLoopDisplayHelpPagesIndex;
	/**
	 * Help page counts and these index arrays are separate values, so adding or removing a page
	 * means updating both.
	 */
	private static int[] C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC = { IStringConstants.TXT_C4_HELP_SECTION_CONTROLS_CONTENTS,
			IStringConstants.TXT_C4_HELP_SECTION_RULES_CLASSIC_CONTENTS };
	private static int[] C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED = { IStringConstants.TXT_C4_HELP_SECTION_CONTROLS_CONTENTS, IStringConstants.TXT_C4_HELP_SECTION_CONTROLS_CONTENTS_1,
			IStringConstants.TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS, IStringConstants.TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_1,
			IStringConstants.TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_2, IStringConstants.TXT_C4_HELP_SECTION_RULES_ENHANCED_CONTENTS_3 };

	// ********************
	// Score properties
	// ********************
	public static final int C4ML_SCORE_MAX = 999;

	// ********************
	// Statistics
	// ********************
	private static final int C4ML_STATS_ROUNDS_WON = 0;
	public static final int C4ML_STATS_PLAYED_CHIPS = 1;
	public static final int C4ML_STATS_CONNECT4_HORIZONTAL = 2;
	public static final int C4ML_STATS_CONNECT4_VERTICAL = 3;
	public static final int C4ML_STATS_CONNECT4_DIAGONAL = 4;
	public static final int C4ML_STATS_GAME_DURATION = 5;

	/**
	 * The stats block reserves 12 ints per record, although only indexes 0..5 are named here.
	 */
	private static final int C4ML_STATS_STRUCT_SIZE = 12;
	public static int[] s_c4MainLoopStats;

	// ********************
	// State Flags
	// ********************
	public static int s_c4IngameState;
	public static int s_c4IngameStateFlags;
	public static int s_c4IngameStateTimer;
	public static int s_c4IngameTotalTimer;

	// ********************
	// AI model
	// ********************
	// C4 AI grid variables for chip stacks, one per depth...
	public static int[][] s_c4aiChipStacks;

	public static final int C4AI_DIFFICULTY_BEGINNER = 0;
	public static final int C4AI_DIFFICULTY_TRAINEE = 1;
	public static final int C4AI_DIFFICULTY_INTERMEDIATE = 2;
	public static final int C4AI_DIFFICULTY_SENIOR = 3;
	public static final int C4AI_DIFFICULTY_MASTER = 4;

	public static final int C4AI_DIFFICULTY_MENU_EASY = 0;
	public static final int C4AI_DIFFICULTY_MENU_MEDIUM = 1;
	public static final int C4AI_DIFFICULTY_MENU_HARD = 2;

	public static final int C4AI_IMMEDIATETHREAT_NONE = 0;
	public static final int C4AI_IMMEDIATETHREAT_DIAGONAL = 1;
	public static final int C4AI_IMMEDIATETHREAT_HORIVERT = 2;
	public static final int C4AI_IMMEDIATETHREAT_IDENTIFIER_COUNT = 3;

	public static final int C4AI_SEARCH_DEPTH_MAX = 6;

	private static final int C4AI_SEARCH_DEPTH_MIN = 3;

	// Number of minimax calls between two Thread.yield()
	private static final int C4AI_THREAD_YIELD_CALL_PERIOD = 128;

	public static final int C4AI_WEIGHT_CONNECT_N = 20000;
	public static final int C4AI_WEIGHT_THREAT_MAJOR = 700;
	public static final int C4AI_WEIGHT_THREAT_MINOR = 10;

	// C4 AI rough estimate of human and AI move durations, used to decide when to stop searching
	private static int s_c4aiAveragePlayingTimeAI;
	private static int s_c4aiAveragePlayingTimeHuman;
	private static int s_c4aiCallCount;
	// C4 AI other (result) variables...
	public static int s_c4aiChosenColumn;
	// C4 AI grid other variables...
	private static int[] s_c4aiColumnAvailability;
	private static int[] s_c4aiColumnSearchOrder;
	// C4 AI grid variable containing current alignment threats...
	public static int[] s_c4aiGridColumnThreats;
	// C4 AI grid variable containing per-depth column bitmasks for each player...
	private static int[] s_c4aiGridColumns;
	// C4 AI grid variable containing special chip effects...
	private static int[] s_c4aiGridColumnsSpecial;
	// C4 AI grid variables for specials...
	private static int[] s_c4aiGridConnectedBackslashes;
	private static int[] s_c4aiGridConnectedColumns;
	private static int[] s_c4aiGridConnectedRows;
	private static int[] s_c4aiGridConnectedSlashes;
	// C4 AI grid variables for construction from stacks...
	private static int[] s_c4aiGridConstructionColumns;
	private static int[] s_c4aiGridConstructionRows;
	private static final int s_c4aiGridPatternChipCount = 4;
	// C4 AI grid variable containing scores...
	private static int[] s_c4aiGridScores;
	public static boolean s_c4aiSwapChip;
	public static int s_c4aiWhitePlayer;
	/**
	 * Only a starting value; initC4AI replaces it from the menu choice before a search runs.
	 */
	private static int s_c4aiDifficultyLevel = 2;
	public static int s_c4aiDifficultyLevelInMenu = 1;
	/**
	 * Only a starting value; initC4AI recomputes it from the difficulty level.
	 */
	public static int s_c4aiDepthSearchLevel = 4;

	// ********************
	// Renderer
	// ********************
	private static final int C4RDR_FPRES = 8;

	private static final int C4RDR_GRID_CHIP_COUNT_MAX = 420;

	private static final int C4RDR_EMPHASIZE_COUNT_MAX = 420;
	public static final int C4RDR_EMPHASIZE_DELAY = 200;
	private static final int C4RDR_EMPHASIZE_STRUCT_PRIORITY = 0;
	private static final int C4RDR_EMPHASIZE_STRUCT_TYPE = 1;
	private static final int C4RDR_EMPHASIZE_STRUCT_PLAYER = 2;
	private static final int C4RDR_EMPHASIZE_STRUCT_CHIPTYPE = 3;
	private static final int C4RDR_EMPHASIZE_STRUCT_DELAY = 4;
	private static final int C4RDR_EMPHASIZE_STRUCT_INSTANCE = 5;
	private static final int C4RDR_EMPHASIZE_STRUCT_COL = 6;
	private static final int C4RDR_EMPHASIZE_STRUCT_ROW = 7;
	private static final int C4RDR_EMPHASIZE_STRUCT_SIZE = 8;

	private static final int C4RDR_GRID_COUNT_MAX = 256;
	private static final int C4RDR_GRID_STRUCT_PRIORITY = 0;
	private static final int C4RDR_GRID_STRUCT_STATE = 1;
	private static final int C4RDR_GRID_STRUCT_PLAYER = 2;
	private static final int C4RDR_GRID_STRUCT_TYPE = 3;
	private static final int C4RDR_GRID_STRUCT_SPD_X = 4;
	private static final int C4RDR_GRID_STRUCT_SPD_Y = 5;
	private static final int C4RDR_GRID_STRUCT_POS_X = 6;
	private static final int C4RDR_GRID_STRUCT_POS_Y = 7;
	private static final int C4RDR_GRID_STRUCT_GROUND_Y = 8;
	/**
	 * The damping and speed-mod slots are listed out of index order (9 before 10), and the record
	 * size is 11, so a new field must go at 11 with the size raised.
	 */
	private static final int C4RDR_GRID_STRUCT_SPD_Y_MOD = 10;
	private static final int C4RDR_GRID_STRUCT_DAMPING_Y = 9;
	private static final int C4RDR_GRID_STRUCT_SIZE = 11;

	private static final int C4RDR_GRIDCELL_STATE_EMPTY = 0;
	private static final int C4RDR_GRIDCELL_STATE_IDLE = 1;
	private static final int C4RDR_GRIDCELL_STATE_MOVING = 2;
	private static final int C4RDR_GRIDCELL_STATE_MOVING_LASTPLAY = 3;

	public static final int C4RDR_CHIP_FX_CONNECT4 = 0;
	public static final int C4RDR_CHIP_FX_CONNECT4_ENHANCED = 1;
	public static final int C4RDR_CHIP_FX_EXPLODE = 2;
	public static final int C4RDR_CHIP_FX_EXPLODE_BOMB = 3;
	private static final int C4RDR_CHIP_FX_INACTIVE = -1;
	private static final int C4RDR_PLAYING_CHIP_OUT_Y = -6;
	private static final int C4RDR_TIME_MOVE_CHIP = 150;
	private static final int C4RDR_TIME_BRING_CHIP = 500;
	public static final int C4RDR_GROUND_Y_ID = -1;
	public static final int C4RDR_SPEED_Y_DAMPING_NONE = 0;
	public static final int C4RDR_SPEED_Y_DAMPING_ONCHIP = 1;
	public static final int C4RDR_SPEED_Y_DAMPING_ONGROUND = 2;
	private static final int C4RDR_C4_BLINK_DURATION_VISIBLE = 300;
	private static final int C4RDR_C4_BLINK_DURATION_INVISIBLE = 200;

	private static final int C4RDR_PRIORITY_LEVEL_MAX = 10;
	private static final int C4RDR_FIREWORKS_COUNT_MIN = 9;
	private static final int C4RDR_FIREWORKS_COUNT_MAX = 12;
	private static final int C4RDR_FIREWORKS_DELAY_MIN = 200;
	private static final int C4RDR_FIREWORKS_DELAY_MAX = 1500;
	private static final int C4RDR_FIREWORKS_STRUCT_DELAY = 0;
	private static final int C4RDR_FIREWORKS_STRUCT_INSTANCE = 1;
	private static final int C4RDR_FIREWORKS_STRUCT_POSITION_X = 2;
	private static final int C4RDR_FIREWORKS_STRUCT_POSITION_Y = 3;
	private static final int C4RDR_FIREWORKS_STRUCT_SIZE = 4;

	public static final int C4RDR_STATE_IDLE = 0;
	public static final int C4RDR_STATE_BRING_CHIP = 1;
	public static final int C4RDR_STATE_MOVE_CHIP = 2;
	public static final int C4RDR_STATE_DROP_CHIP = 3;
	public static final int C4RDR_STATE_CLEAR = 4;
	public static final int C4RDR_STATE_EMPHASIZE = 5;
	public static final int C4RDR_STATE_FIREWORKS = 6;

	//=================================================================================================
	// Renderer state
	//=================================================================================================
	public static int s_c4RendererState;
	public static int s_c4RendererStateTimer;
	private static boolean s_c4RendererPlayingChip;
	//=================================================================================================
	// Dropping chip
	//=================================================================================================
	private static int s_c4RendererChipStartX;
	private static int s_c4RendererChipStartY;
	private static int s_c4RendererChipEndX;
	private static int s_c4RendererChipEndY;
	private static int s_c4RendererChipPosX;
	private static int[] s_c4RendererChipPosY;
	//=================================================================================================
	// Chip effects data
	//=================================================================================================
	// Grid slots are 11 ints: priority, type, player, overlay, velocity x, velocity y, pos x, pos y, end pos y, damping, extra accel
	private static int[] s_c4RendererGrid;
	// Emphasize entries are 8 ints: priority, cell type (-1 when done), anim variant, -, minimum time, anim instance, ...
	private static int[] s_c4RendererEmphasize;
	// Firework entries are 4 ints: start delay, anim instance, ...
	private static int[] s_c4RendererFireworksList;
	private static int s_c4RendererEmphasizeCount;

	private static int s_c4RendererFireworksCount;

	private static boolean s_c4RendererFireworksOver;

	private static boolean s_c4RendererEmphasizeC4Over;
	private static int s_c4RendererGridChipCount;

	private static boolean s_c4RendererGridClearOver;

	public static int s_c4RendererGridClearPriority;
	public static int s_c4RendererHUDScoreP1;
	public static int s_c4RendererHUDScoreP2;

	private static final int C4_OUTRO_NO_STEPS = 20;

	private static Image winGoldBanner = null;
	private static Image winRedBanner = null;
	private static Image drawBanner = null;

	public static int howManyTimes = 0;
	private static int whichOne = IStringConstants.TXT_C4_ENDGAME_DRAW;
	private static int winIMGCounter = 0;
	public static int counter = 0;
	public static boolean in_Confirm = false;

	//=================================================================================================
	// Other
	//=================================================================================================
	/**
	 * Only two entries, one per player, so this must be indexed by a player id of 0 or 1.
	 */
	private static int s_c4RendererPlayerChipAnim[] = { 168, 169 };
	private static int s_c4RendererGridClearPriorityMin = 0;
	private static int s_c4RendererGridClearPriorityMinEmphasize = 0;

	private static final int C4RDR_CHIP_FX_ANIMS[] = { 185, 186, 188, 188, 189, 190, 191, 192 };

	// ********************
	// Outro
	// ********************
	private static int px = -1;
	private static int py = -1;
	private static int kx = -1;
	private static int ky = -1;
	private static int finalOutroWidth = 0;
	private static int finalOutroHeight = 0;
	private static int deltaLeft = 0;
	private static int deltaRight = 0;
	private static int deltaUp = 0;
	private static int deltaDown = 0;
	private static int drawOutroCounter = 20;
	private static boolean isFirstOutroFrame = true;
	private static Image firstOutroBuffer = null;
	private static Image s_c4Highlight = null;
	private static Image s_tokenRedL = null;
	private static Image s_tokenYellowL = null;
	private static int C4Counter = 0;
	private static boolean isC4CounterIncreasing = false;

	public static boolean s_c4GridHeavyChipHasCrushedSomething;

	//=================================================================================================
	// Main loop / grid construction
	//=================================================================================================
	// Main game construction position...
	public static int s_c4GridConstructionRow;
	public static int s_c4GridConstructionColumn;

	public static int s_c4GridLastDropRow;
	public static int s_c4GridLastDropCol;

	public static int[] s_c4GridConnectionsXY;
	public static int[] s_c4GridConnectionsXYRenderer;

	//=================================================================================================
	// Interpolation data
	//=================================================================================================
	private static int c4DroppingChipSpdY;
	private static int c4DroppingChipDampingY;
	private static int s_c4GridBackground;
	public static short[] s_c4GridColorAreaRects;
	public static int[] s_c4GridColorAreaColors;

	// Main game grid, three ints per cell (flags, player, chip type)...
	/**
	 * Grid
	 */
	public static int[] s_c4Grid;

	public static void initC4AI() {
		// Any menu value outside the three cases leaves the previous difficulty level unchanged.
		switch (s_c4aiDifficultyLevelInMenu) {
		case BSC4MidletC4.C4AI_DIFFICULTY_MENU_EASY:
			BSC4MidletC4.s_c4aiDifficultyLevel = BSC4MidletC4.C4AI_DIFFICULTY_BEGINNER;
			break;

		case BSC4MidletC4.C4AI_DIFFICULTY_MENU_MEDIUM:
			BSC4MidletC4.s_c4aiDifficultyLevel = BSC4Midlet.getRandomInt(
					BSC4MidletC4.C4AI_DIFFICULTY_TRAINEE,
					BSC4MidletC4.C4AI_DIFFICULTY_INTERMEDIATE);
			break;

		case BSC4MidletC4.C4AI_DIFFICULTY_MENU_HARD:
			BSC4MidletC4.s_c4aiDifficultyLevel = BSC4Midlet.getRandomInt(
					BSC4MidletC4.C4AI_DIFFICULTY_SENIOR,
					BSC4MidletC4.C4AI_DIFFICULTY_MASTER);
			break;

		default:
			break;
		}

		// Depth is level + 3, capped at 6: beginner searches 3 plies, intermediate 5, and both
		// senior (6) and master (7, capped) search 6.
		BSC4MidletC4.s_c4aiDepthSearchLevel = Math.min(
				BSC4MidletC4.s_c4aiDifficultyLevel
						+ BSC4MidletC4.C4AI_SEARCH_DEPTH_MIN,
				BSC4MidletC4.C4AI_SEARCH_DEPTH_MAX);

		// The order array and the availability buffer must both exist before minimaxC4AI runs,
		// because it reads the order without any null check.
		initC4AIColumnSearchOrder();

		s_c4aiColumnAvailability = new int[C4AIGRID_COLS];
	}

	/*
	 * The search walks this array from the last index down, so columns are
	 * tried from the center outwards: 3, 2, 4, 1, 5, 0, 6.
	 */
	private static void initC4AIColumnSearchOrder() {
		BSC4MidletC4.s_c4aiColumnSearchOrder = new int[C4AIGRID_COLS];
		int l_col = C4AIGRID_COLS - 1;
		BSC4MidletC4.s_c4aiColumnSearchOrder[l_col--] = 3;
		int l_even = 0;
		for (int l_offset = 1; l_offset <= 3; l_offset++) {
			BSC4MidletC4.s_c4aiColumnSearchOrder[l_col--] = 3 - l_offset;
			BSC4MidletC4.s_c4aiColumnSearchOrder[l_col--] = l_offset + 3 - l_even;
		}
	}

	/**
	 * After cleanup, initC4AI must run again before any search, or the order lookup in minimaxC4AI
	 * fails.
	 */
	public static void cleanupC4AI() {
		s_c4aiColumnSearchOrder = null;
		s_c4aiColumnAvailability = null;
	}

	/**
	 * Negamax with alpha-beta pruning. Each depth has its own grid copy, and the player to move at
	 * depth d is d & 1; a child's score is negated, and its window is swapped and negated.
	 */
	private static int minimaxC4AI(final int p_depth, int p_alpha, int p_beta) {
		int bestScore;

		// The search can take long on a slow device, so it gives other threads a turn at regular
		// intervals.
		s_c4aiCallCount--;

		if (s_c4aiCallCount < 0) {
			Thread.yield();
			s_c4aiCallCount = C4AI_THREAD_YIELD_CALL_PERIOD;
		}

		// Recursion stops on a full grid, a leaf position, or one ply short of the search depth,
		// so the configured depth counts the root ply.
		if (isC4AIGridFull(p_depth) || (isLeafC4AIGrid(p_depth))
				|| p_depth == BSC4MidletC4.s_c4aiDepthSearchLevel - 1) {

			// The evaluation is signed by depth parity so that it is seen from the side to move.
			// Adding the depth makes positions reached at different depths score differently.
			bestScore = ((p_depth & 1) == 0 ? -(evaluateC4AIGrid(p_depth) + p_depth)
					: evaluateC4AIGrid(p_depth) + p_depth);

		} else {
			final int l_newDepth = p_depth + 1;
			final int l_newPlayer = l_newDepth & 1;
			// This sentinel is below any normal score and is returned unchanged if no column
			// accepts a chip.
			bestScore = -1000000;
			boolean l_copy = true;

			// The order array is walked from its last index down, so the center column is searched
			// first; good moves found early make the alpha-beta cutoffs happen sooner.
			for (int l_col, l_colIdx = C4AIGRID_COLS - 1; l_colIdx >= 0; l_colIdx--) {
				l_col = BSC4MidletC4.s_c4aiColumnSearchOrder[l_colIdx];

				/* Copy grid if needed */
				if (l_copy) {
					copyC4AIGrid(l_newDepth);
					l_copy = false;
				}

				/* Now push piece in grid */
				if (pushChipInC4AIGrid(l_newDepth, l_newPlayer, l_col)) {
					final int l_score = -minimaxC4AI(l_newDepth, -p_beta,
							-p_alpha);

					if (bestScore < l_score) {
						// This raises the lower bound. Once alpha reaches beta, the opponent
						// already has a better option elsewhere, so the remaining columns are
						// skipped.
						if ((bestScore = l_score) > p_alpha) {
							p_alpha = bestScore;
							if (p_beta <= p_alpha) {
								break;
							}
						}
					}
					l_copy = true;
				}
			}
		}
		return bestScore;
	}

	////////////////////////////////////////////////////////////////////
	// Connect 4 AI functions...

	public static void moveC4AI()
	{
		// Traditional AI Logic...
		// Local variables...
		int l_score      = -1000000;
		int l_indexBestScore = -1;
		int l_alpha      = -1000000;
		int l_beta       =  1000000;

		int l_childScore;
		boolean l_copy;

		s_c4aiCallCount = C4AI_THREAD_YIELD_CALL_PERIOD;

		// Copy Grid for AI...	
		copyC4GridToC4AIGrid();

		l_copy = true;

		// Reset available columns...
		for(int l_col=7-1; l_col>=0; l_col--)
		{
			s_c4aiColumnAvailability[l_col] = 0;
		}

		// Go!
		for(int i=7-1; i>=0; i--)
		{
			// Copy array from main only if needed...
			if(l_copy)
			{
				copyC4AIGrid(1);
				l_copy = false;
			}
			// If push does not happen, just continue to next column.
			if(pushChipInC4AIGrid(1, 1, s_c4aiColumnSearchOrder[i]) == true)
			{
				// Mark column i as available.
				s_c4aiColumnAvailability[ s_c4aiColumnSearchOrder[i] ] = 1;

				// Recurse...
				// NB: In order to support alpha-beta pruning by reversing and exchanging the cut-off values as well.
				l_childScore = -minimaxC4AI(1, -l_beta, -l_alpha);

				// Pick first column if unknown...
				if(l_indexBestScore < 0)
					l_indexBestScore = s_c4aiColumnSearchOrder[i];

				// If a better column is found, keep it...
				if(l_score < l_childScore)
				{
					l_score      = l_childScore;
					l_indexBestScore = s_c4aiColumnSearchOrder[i];

					if(l_alpha < l_score)
					{
						l_alpha = l_score;

						if(l_beta <= l_alpha)
							break;
					}
				}

				// Ready for undo...
				l_copy = true;
			}
		}

		// Save final result...
		s_c4aiChosenColumn = l_indexBestScore;

		// Difficulty checkup
		int l_immediateThreats = evaluateC4AIGridImmediateThreats();
		// The table has three entries per difficulty level, indexed by the immediate threat count,
		// which therefore has to be 0, 1 or 2.
		int l_errorWanted = ITweak.TWEAK_C4_AI_ERROR_RATE_CLASSIC[s_c4aiDifficultyLevel*C4AI_IMMEDIATETHREAT_IDENTIFIER_COUNT + l_immediateThreats];
		// The error rate is a percentage roll, so an entry of 0 never forces a random move.
		int l_errorRate = BSC4Midlet.getRandomInt(0, 100);

		// If error occurs, choose randomly another column.
		if( l_errorRate < l_errorWanted )
		{
			// Choose another column further on
			int l_newColumn = s_c4aiChosenColumn + BSC4Midlet.getRandomInt(1, 7-1);
			// Skip to the next available column
			while( s_c4aiColumnAvailability[ l_newColumn %= 7 ] == 0 )
			{
				l_newColumn++;
			}

			s_c4aiChosenColumn = l_newColumn;
		}
	}

	private static int minimaxC4AIEnhanced(int p_depth, int p_alpha, int p_beta)
	{
		// local variables...
		boolean l_copy;
		int l_childScore;
		int l_score;

		if(--s_c4aiCallCount < 0)
		{
			Thread.yield();
			s_c4aiCallCount = C4AI_THREAD_YIELD_CALL_PERIOD;
		}

		// Expected time for the moves down to this depth, alternating human and AI moves
		int l_humanMoveCount = (p_depth)>>1;
		// Even depths count AI moves and odd depths count human moves, for example depth 3 expects
		// one human move and two AI moves.
		int l_timeExpectedTotal = s_c4aiAveragePlayingTimeHuman * l_humanMoveCount + s_c4aiAveragePlayingTimeAI * (p_depth - l_humanMoveCount);
		// The search stops at a leaf once the remaining global time is below the expected playing
		// time, the grid is full, or the next depth would pass the depth array bound.
		if( (s_c4MainLoopTimerGlobal < l_timeExpectedTotal) || (isC4AIGridFull(p_depth)) || (p_depth == s_c4aiDepthSearchLevel - 1) )
		{
			// Calculate evaluation function for the leaf...
			// The depth is added so that the closest win or the farthest defeat is preferred
			if( (p_depth & 0x1) == 0)
				l_score = -(evaluateC4AIGridEnhanced(p_depth) + p_depth);
			else
				l_score = evaluateC4AIGridEnhanced(p_depth) + p_depth ;
		}
		// Otherwise, recurse for scores...
		else
		{
			int l_nextDepth = p_depth + 1;
			l_score  = -1000000;
			l_copy  = true;

			int l_maxChipCount = 1;
			int l_minChipCount = 0;

			// Count the number of different next chips
			if (getC4ChipFromStackCurrent(s_c4aiChipStacks[l_nextDepth-1], l_nextDepth&0x1) != getC4ChipFromStackNext(s_c4aiChipStacks[l_nextDepth-1], l_nextDepth&0x1))
			{
				l_maxChipCount = 2;
			}

			// For each different chips, try all the columns!
			for(int l_swapUsed=l_minChipCount; l_swapUsed<l_maxChipCount; l_swapUsed++)
			{
				// Try all columns
				for(int i=7-1; i>=0; i--)
				{
					// Copy ahead only if needed...
					if(l_copy == true)
					{
						copyC4AIGrid(l_nextDepth);
						l_copy = false;
					}

					// If insert successful...
					if(pushChipInC4AIGridEnhanced(l_nextDepth, l_nextDepth&0x1, getC4ChipFromStackCurrent(s_c4aiChipStacks[l_nextDepth-1], l_nextDepth&0x1),
						s_c4aiColumnSearchOrder[i]) == true)
					{
						// The current chip is used, then the next
						popC4ChipFromStack(s_c4aiChipStacks[l_nextDepth], l_nextDepth&0x1);

						// Trim recursively for max depth...
						while(trimC4AIGridAlignments(l_nextDepth) == true)
						{
							validateC4AIGrid(l_nextDepth);
						}

						// Recurse for scores...
						// NB: In order to support alpha-beta pruning by reversing and exchanging the cut-off values as well.
						l_childScore = -minimaxC4AIEnhanced(l_nextDepth, -p_beta, -p_alpha);
						// If better column score found, keep it...
						if(l_score < l_childScore)
						{
							l_score      = l_childScore;
							if(p_alpha < l_score)
							{
								p_alpha = l_score;
								if(p_beta <= p_alpha)
								{
									// This is a beta cut-off: the opponent will avoid this line,
									// so the remaining columns and the swap pass are skipped.
									return l_score;
								}
							}
						}
						// Ready for undo...
						l_copy = true;
					}
				}

				// If we have two kind of chips, we swap to get the second one
				if(l_swapUsed+1 < l_maxChipCount)
				{
					swapC4ChipInStack(s_c4aiChipStacks[l_nextDepth-1], l_nextDepth&0x1);
				}
			}
		}

		return l_score;
	}

	// Take the best column given by the search	
	public static void moveC4AIEnhanced()
	{
		// Local variables...
		int l_score      = -1000000;
		int l_indexBestScore = -1;
		int l_possibleChip = 0;
		int l_alpha      = -1000000;
		int l_beta       =  1000000;

		int l_childScore;
		boolean l_copy;

		s_c4aiCallCount = C4AI_THREAD_YIELD_CALL_PERIOD;

		// Rough estimate of human and AI move durations
		s_c4aiAveragePlayingTimeHuman = 14000;
		if(s_c4MainLoopScoreP1 <= s_c4MainLoopScoreP2)
			s_c4aiAveragePlayingTimeHuman = s_c4MainLoopStats[10] / Math.max(1,s_c4MainLoopStats[2]);
		s_c4aiAveragePlayingTimeAI    = s_c4MainLoopStats[11] / Math.max(1,s_c4MainLoopStats[3]);

		// Copy Grid for AI...	
		copyC4GridToC4AIGrid();

		l_copy = true;

		// Reset available columns...
		for(int l_col=7-1; l_col>=0; l_col--)
		{
			s_c4aiColumnAvailability[l_col] = 0;
		}
	
		int l_maxChipCount = 1;
		int l_minChipCount = 0;
		// Count the number of different next chips
		if (getC4ChipFromStackCurrent(s_c4aiChipStacks[0], 1) != getC4ChipFromStackNext(s_c4aiChipStacks[0], 1))
		{
			l_maxChipCount = 2;
		}

		// For each different chips, try all the columns!
		for(int l_swapUsed=l_minChipCount; l_swapUsed<l_maxChipCount; l_swapUsed++)
		{
			// Go! Another chop of columns...
			for(int i=7-1; i>=0; i--)
			{
				// Copy array from main only if needed...
				if(l_copy == true)
				{
					copyC4AIGrid(1);
					l_copy = false;
				}

				if(pushChipInC4AIGridEnhanced(1, 1, getC4ChipFromStackCurrent(s_c4aiChipStacks[0], 1), s_c4aiColumnSearchOrder[i]) == true)
				{
					// The current chip is used, then the next
					popC4ChipFromStack(s_c4aiChipStacks[1], 1);

					// Trim recursively for max depth...
					while(trimC4AIGridAlignments(1) == true)
					{
						validateC4AIGrid(1);
					}

					// Mark column i as available.
					s_c4aiColumnAvailability[ s_c4aiColumnSearchOrder[i] ] = 1;

					// Recurse...
					l_childScore = -minimaxC4AIEnhanced(1, -l_beta, -l_alpha);

					// Pick first column if unknown...
					if(l_indexBestScore < 0)
					{
						l_indexBestScore = s_c4aiColumnSearchOrder[i];
						l_possibleChip = l_swapUsed;
					}

					// If a better column is found, keep it...
					if(l_score < l_childScore)
					{
						l_score      = l_childScore;
						l_indexBestScore = s_c4aiColumnSearchOrder[i];
						l_possibleChip = l_swapUsed;

						if(l_alpha < l_score)
						{
							l_alpha = l_score;

							// This break leaves only the column loop, so the swap pass still runs
							// even after a cut-off.
							if(l_beta <= l_alpha)
								break;
						}
					}
					// Ready for undo...
					l_copy = true;
				}
			}

			// If we have two kind of chips, we swap to get the second one
			if(l_swapUsed+1 < l_maxChipCount)
			{
				swapC4ChipInStack(s_c4aiChipStacks[0], 1);
			}
		}

		// Save final result & whether the second chip is to be used...
		s_c4aiChosenColumn = l_indexBestScore;
		// Callers read this to know whether the chosen move uses the second chip from the stack.
		s_c4aiSwapChip = l_possibleChip != 0;

		// Difficulty checkup
		int l_immediateThreats = evaluateC4AIGridImmediateThreats();
		int l_errorWanted = ITweak.TWEAK_C4_AI_ERROR_RATE_ENHANCED[s_c4aiDifficultyLevel*C4AI_IMMEDIATETHREAT_IDENTIFIER_COUNT + l_immediateThreats];
		int l_errorRate = BSC4Midlet.getRandomInt(0, 100);

		// If error occurs, choose randomly another column.
		if( l_errorRate < l_errorWanted )
		{
			// Choose another column further on
			int l_newColumn = s_c4aiChosenColumn + BSC4Midlet.getRandomInt(1, 7-1);
			// Skip to the next available column
			while( s_c4aiColumnAvailability[ l_newColumn %= 7 ] == 0 )
			{
				l_newColumn++;
			}
			s_c4aiChosenColumn = l_newColumn;
		}
	}

	public static final void initC4AIGrid()
	{
		// Grid variables: 2 players * 7 columns per depth, 6 depths...
		s_c4aiGridColumns = new int[7*2*6];
		// Only depth 0 is zeroed here; deeper depths are always overwritten by copyC4AIGrid before
		// they are read.
		for(int l_row=7*2-1; l_row>=0; l_row--)
			s_c4aiGridColumns[l_row] = 0;
		// Grid variables...
		s_c4aiGridColumnThreats = new int[7*2];
		s_c4aiGridScores  = new int[2*6];

		// Grid variables for special...
		s_c4aiGridColumnsSpecial = new int[7*2*6];
		for(int l_row=7*2-1; l_row>=0; l_row--)
			s_c4aiGridColumnsSpecial[l_row] = 0;

		s_c4aiChipStacks = new int[6][];
		for(int l_row=6-1; l_row>=0; l_row--)
			s_c4aiChipStacks[l_row] = initC4ChipStack();

		// Grid variables for construction...
		s_c4aiGridConstructionColumns = new int[6];
		s_c4aiGridConstructionRows    = new int[6];

		// Grid variables for specials...
		s_c4aiGridConnectedColumns    = new int[7*2];
		s_c4aiGridConnectedRows       = new int[6*2];
		s_c4aiGridConnectedBackslashes= new int[7*2];
		s_c4aiGridConnectedSlashes    = new int[7*2];
	}

	public static final void cleanupC4AIGrid()
	{
		// Clean up...
		s_c4aiGridConnectedSlashes     = null;
		s_c4aiGridConnectedBackslashes = null;
		s_c4aiGridConnectedRows        = null;
		s_c4aiGridConnectedColumns     = null;
		s_c4aiGridConstructionRows     = null;
		s_c4aiGridConstructionColumns  = null;
		s_c4aiGridColumnsSpecial       = null;
		s_c4aiGridScores               = null;
		s_c4aiGridColumnThreats        = null;
		s_c4aiGridColumns              = null;
	}

	public static boolean pushChipInC4AIGrid(int p_depth, int p_player, int p_col)
	{
		// Local variables...
		int l_y      = -1;
		int l_offset = p_depth*2*7;

		// Find the next fill location, from the top row down...
		for(int l_row=6-1; l_row>=0; l_row--)
		{
			// Bit of the slot...
			int l_lot = 1 << l_row;
			// If available, mark it for later use...
			if((l_lot & (s_c4aiGridColumns[l_offset + 0 + p_col] |
			 s_c4aiGridColumns[l_offset + 7 + p_col])) == 0)
			{
				l_y = l_row;
				break;
			}
		}

		// If no position found, column full...
		if(l_y < 0)
		{
			return false;
		}
		// Otherwise continue...

		// Update the next fill location and player...
		else
		{
			// Insert next move...
			s_c4aiGridColumns[p_player*7 + l_offset + p_col] |= 1 << l_y;

			return true;
		}
	}

	public static boolean pushChipInC4AIGridEnhanced(int p_depth, int p_player, int p_chipType, int p_col)
	{
		// Local variables...
		int           l_y      = -1;
		int           l_offset = p_depth*2*7;

		// Refuse the column under construction at the previous depth...
		if(p_col == s_c4aiGridConstructionColumns[p_depth-1])
		{
			return false;
		}

		// Find the next fill location, from the top row down...
		for(int l_row=6-1; l_row>=0; l_row--)
		{
			// Bit of the slot...
			int l_lot = 1 << l_row;
			// If available, mark it for later use...
			if((l_lot & (s_c4aiGridColumns[l_offset + 0 + p_col] |
			 s_c4aiGridColumns[l_offset + 7 + p_col])) == 0)
			{
				l_y = l_row;
				break;
			}
		}

		// If no position found, column full...
		if(l_y < 0)
		{
			return false;
		}
		// Otherwise continue...

		// Update the next fill location and player...
		else
		{
			// Reset construction column...
			s_c4aiGridConstructionColumns[p_depth] = -1;

			// Handle the respective chip...
			switch(p_chipType)
			{
				// Ordinary chip...
				default:
				case C4CHIP_TYPE_NORMAL:
					break;

				// Shift the column contents by one row...
				case C4CHIP_TYPE_NEWTON:
					// The shift drops the top row and pushes every chip up one row, so the new
					// chip takes the row that was freed, one above the empty slot.
					if(l_y < 6-1)
					{
						s_c4aiGridColumns[l_offset + 0 + p_col] =
						 (s_c4aiGridColumns[l_offset + 0 + p_col] << 1) & ((1 << 6) - 1);
						s_c4aiGridColumns[l_offset + 7 + p_col] =
						 (s_c4aiGridColumns[l_offset + 7 + p_col] << 1) & ((1 << 6) - 1);

						s_c4aiGridColumnsSpecial[l_offset + 0 + p_col] =
						 (s_c4aiGridColumnsSpecial[l_offset + 0 + p_col] << 1) & ((1 << 6) - 1);
						s_c4aiGridColumnsSpecial[l_offset + 7 + p_col] =
						 (s_c4aiGridColumnsSpecial[l_offset + 7 + p_col] << 1) & ((1 << 6) - 1);

						l_y++;
					}

					break;

				// Special mask power...
				case C4CHIP_TYPE_DOUBLESCORE:
					s_c4aiGridColumnsSpecial[l_offset + 0 + p_col] |= (1 << l_y);

					break;

				// Construction power...
				case C4CHIP_TYPE_CONSTRUCTION:
					// Keep the construction position...
					s_c4aiGridConstructionColumns[p_depth] = p_col;
					s_c4aiGridConstructionRows[p_depth]    = l_y;

					break;

				// Heavy chip power...
				case C4CHIP_TYPE_HEAVY:
				{
					// Clear the spots from the current one on, up to a spot marked by a bomb...
					int l_yy=l_y+1;
					// Clearing runs upward from the landing row and stops at the first bomb mark,
					// so bombs block each other.
					for(; l_yy<6; l_yy++)
					{
						// Stop at a spot already marked by a bomb...
						if((s_c4aiGridColumnsSpecial[l_offset + 7 + p_col] & (1 << l_yy)) != 0)
							break;

						// Otherwise, remove the entry for both players...
						int l_lot = ~(1 << l_yy);

						s_c4aiGridColumns[l_offset + 0 + p_col] &= l_lot;
						s_c4aiGridColumns[l_offset + 7 + p_col] &= l_lot;

						// Remove that spot also from special locations...
						s_c4aiGridColumnsSpecial[l_offset + 0 + p_col] &= l_lot;
					}

					// The chip lands one row before the stop...
					l_y = l_yy - 1;

					// Add the special power...
					s_c4aiGridColumnsSpecial[l_offset + 7 + p_col] |= (1 << l_y);

					break;
				}

				// Eliminate all the nearby chips
				case C4CHIP_TYPE_BOMB:
					// Clear the neighbouring spots, except those marked by a bomb
					for(int l_xx=p_col-1; l_xx<=p_col+1; l_xx++)
					{
						// The bounds checks skip neighbours beyond the board edges, columns -1 and
						// 7 and rows -1 and 6.
						if(l_xx >= 0 && l_xx != 7)
						{
							for(int l_yy=l_y-1; l_yy<=l_y+1; l_yy++)
							{
								if(l_yy >= 0 && l_yy != 6)
								{
									if((s_c4aiGridColumnsSpecial[l_offset + 7 + l_xx] & (1 << l_yy)) == 0)
									{
										int l_lot = ~(1 << l_yy);

										s_c4aiGridColumns[l_offset + 0 + l_xx] &= l_lot;
										s_c4aiGridColumns[l_offset + 7 + l_xx] &= l_lot;

										// Remove that spot also from special locations...
										s_c4aiGridColumnsSpecial[l_offset + 0 + l_xx] &= l_lot;
									}
								}
							}
						}
					}

					validateC4AIGrid(p_depth);

					break;
			}

			// Insert next move...
			if(p_chipType != C4CHIP_TYPE_BOMB)
			{
				s_c4aiGridColumns[p_player*7 + l_offset + p_col] |= (1 << l_y);
			}

			return true;
		}
	}

	public static void copyC4GridToC4AIGrid()
	{
		// Reset destination at depth 0
		for(int l_i=7*2-1; l_i>=0; l_i--)
			s_c4aiGridColumns[l_i] = 0;

		// The special rule state is loaded only when the rules value is 1; otherwise the old
		// specials and stacks at depth 0 are left as they were.
		if(BSC4Midlet.s_gameDataRulesConnect4 == 1)
		{
			for(int l_i=7*2-1; l_i>=0; l_i--)
				s_c4aiGridColumnsSpecial[l_i] = 0;
			s_c4aiGridConstructionColumns[0] = s_c4GridConstructionColumn;
			s_c4aiGridConstructionRows[0]    = s_c4GridConstructionRow;
			s_c4aiGridScores[0]              = s_c4MainLoopScoreP1;
			s_c4aiGridScores[1]              = s_c4MainLoopScoreP2;

			copyC4ChipStack(s_c4aiChipStacks[0], s_c4MainLoopChipStack);
		}

		// Src iterator on the line of the 3 ints, starting at the last cell
		int l_srcIndex = 6*7*3-3;

		// Iterate backwards on rows and columns
		for(int l_row=6-1; l_row>=0; l_row--)
		{
			for(int l_col=7-1; l_col>=0; l_col--)
			{
				if( (s_c4Grid[l_srcIndex + 0] & C4GRIDCELL_STATE_NOT_EMPTY) != 0 )
				{
					// Basic information
					s_c4aiGridColumns[ s_c4Grid[l_srcIndex + 1] * 7 + 0 + l_col ] |= 1 << l_row;
					// Special information
					if( s_c4Grid[l_srcIndex + 2] == C4CHIP_TYPE_DOUBLESCORE )
						s_c4aiGridColumnsSpecial[l_col + 0] |= 1 << l_row;
					else if( s_c4Grid[l_srcIndex + 2] == C4CHIP_TYPE_HEAVY )
						s_c4aiGridColumnsSpecial[l_col + 7] |= 1 << l_row;	
				}
				// Step back in src
				l_srcIndex -= 3;
			}
		}
	}

	public static void copyC4AIGrid(int p_depth)
	{
		// Local variables...
		int l_depthSrc = (p_depth-1)*2*7;
		int l_depthDst = (p_depth  )*2*7;

		// Copy the specials as well
		for(int l_row=2*7-1; l_row>=0; l_row--)
		{
			s_c4aiGridColumns[l_depthDst + l_row]        = s_c4aiGridColumns[l_depthSrc + l_row];
			s_c4aiGridColumnsSpecial[l_depthDst + l_row] = s_c4aiGridColumnsSpecial[l_depthSrc + l_row];
		}

		// Copy player scores...
		s_c4aiGridScores[p_depth*2 + 0] = s_c4aiGridScores[(p_depth-1)*2 + 0];
		s_c4aiGridScores[p_depth*2 + 1] = s_c4aiGridScores[(p_depth-1)*2 + 1];

		copyC4ChipStack(s_c4aiChipStacks[p_depth], s_c4aiChipStacks[p_depth - 1]);
	}

	// Index of the lowest clear bit of the alignment
	private static final int findMajorThreatColumnC4AIGrid(int p_alignment)
	{
		int l_threat = 0;
		// For example, alignment 0b0111 returns 3. A value of -1, with all bits set, would never
		// end the loop.
		while( (p_alignment & (1 << l_threat)) != 0)
		{
			l_threat++;
		}
		return l_threat;
	}

    public static int evaluateC4AIGrid(int p_depth) {
        int offset;
        // Threats are collected with |= across all three scans, so all 14 entries must be reset
        // before each evaluation.
        for(offset = 13; offset >= 0; --offset) {
            s_c4aiGridColumnThreats[offset] = 0;
        }

        int connP1 = 0;
        int connP2 = 0;
        int minP1 = 0;
        int minP2 = 0;
        // Each search depth owns 14 column masks, player one's seven columns and then player
        // two's. Depth 2 starts at index 28.
        int offsetDepthCols = p_depth * 2 * 7;
        int col;
        int row;

        // vertical alignments of four cells
        for(col = 6; col >= 0; --col) {
            for(row = 2; row >= 0; --row) {
                // Each window is four consecutive row bits of one column. Rows 0 to 2 are the only
                // starts that stay within six rows.
                int p1 = (s_c4aiGridColumns[offsetDepthCols + 0 + col] >> row & 15);
                int p2 = (s_c4aiGridColumns[offsetDepthCols + 7 + col] >> row & 15);
                // A window scores only when one player owns chips in it and the other owns none.
                // Windows containing both players add nothing.
                if (p1 != 0) {
                    if (p2 == 0) {
                        if (p1 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p1);
                            if (chipCount == 3) {
                                // Three of four cells owned marks a threat. The row bit recorded
                                // here is the window's start row, its top cell: chips stack up from
                                // row 5, so that is the empty cell.
                                s_c4aiGridColumnThreats[col + 0] |= 1 << row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p2 != 0) {
                    if (p2 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p2);
                        if (chipCount == 3) {
                            s_c4aiGridColumnThreats[col + 7] |= 1 << row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }
            }
        }

        // horizontal alignments of four cells
        for(row = 5; row >= 0; --row) {
            for(col = 3; col >= 0; --col) {
                int p1 = 0;
                int p2 = 0;

                for(offset = 3; offset >= 0; --offset) {
                    // The column bit is moved to bit offset plus row, so after the shift right by
                    // row, bit offset stands for column col + offset.
                    p1 |= (s_c4aiGridColumns[offsetDepthCols + 0 + col + offset] & 1 << row) << offset;
                    p2 |= (s_c4aiGridColumns[offsetDepthCols + 7 + col + offset] & 1 << row) << offset;
                }

                p1 = p1 >> row & 15;
                p2 = p2 >> row & 15;
                if (p1 != 0) {
                    if (p2 == 0) {
                        if (p1 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p1);
                            if (chipCount == 3) {
                                // The offset returned for the three-chip pattern picks which of
                                // the four columns receives the threat bit.
                                s_c4aiGridColumnThreats[findMajorThreatColumnC4AIGrid(p1) + (col + 0)] |= 1 << row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p2 != 0) {
                    if (p2 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p2);
                        if (chipCount == 3) {
                            s_c4aiGridColumnThreats[col + 7 + findMajorThreatColumnC4AIGrid(p2)] |= 1 << row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }
            }
        }

        // rising (p1, p2) and falling (p3, p4) diagonal alignments of four cells
        for(col = 3; col >= 0; --col) {
            for(row = 2; row >= 0; --row) {
                int p1 = 0;
                int p2 = 0;
                int p3 = 0;
                int p4 = 0;

                for(offset = 3; offset >= 0; --offset) {
                    // The rising diagonal takes row + offset in column col + offset. The falling
                    // diagonal reads the columns in reverse order with the same rows.
                    p1 |= s_c4aiGridColumns[offsetDepthCols + 0 + col + offset] & 1 << row + offset;
                    p2 |= s_c4aiGridColumns[offsetDepthCols + 7 + col + offset] & 1 << row + offset;
                    p3 |= s_c4aiGridColumns[offsetDepthCols + 0 + col + 4 - 1 - offset] & 1 << row + offset;
                    p4 |= s_c4aiGridColumns[offsetDepthCols + 7 + col + 4 - 1 - offset] & 1 << row + offset;
                }

                p1 = p1 >> row & 15;
                p2 = p2 >> row & 15;
                p3 = p3 >> row & 15;
                p4 = p4 >> row & 15;
                if (p1 != 0) {
                    if (p2 == 0) {
                        if (p1 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p1);
                            if (chipCount == 3) {
                                int threatColumn = findMajorThreatColumnC4AIGrid(p1);
                                // On a rising diagonal the threat cell lies threatColumn rows
                                // above the window start, so both its column and its row move by
                                // the same amount.
                                s_c4aiGridColumnThreats[col + 0 + threatColumn] |= 1 << threatColumn + row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p2 != 0) {
                    if (p2 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p2);
                        if (chipCount == 3) {
                            int threatColumn = findMajorThreatColumnC4AIGrid(p2);
                            s_c4aiGridColumnThreats[col + 7 + threatColumn] |= 1 << threatColumn + row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }

                if (p3 != 0) {
                    if (p4 == 0) {
                        if (p3 == 15) {
                            ++connP1;
                        } else {
                            int chipCount = BSC4Midlet.hw8(p3);
                            if (chipCount == 3) {
                                int threatColumn = findMajorThreatColumnC4AIGrid(p3);
                                // On a falling diagonal the window's columns are reversed, so the
                                // threat column is mirrored as 3 - threatColumn, while the row
                                // still rises by threatColumn.
                                s_c4aiGridColumnThreats[col + 0 + 3 - threatColumn] |= 1 << threatColumn + row;
                            } else if (chipCount == 2) {
                                ++minP1;
                            }
                        }
                    }
                } else if (p4 != 0) {
                    if (p4 == 15) {
                        ++connP2;
                    } else {
                        int chipCount = BSC4Midlet.hw8(p4);
                        if (chipCount == 3) {
                            int threatColumn = findMajorThreatColumnC4AIGrid(p4);
                            s_c4aiGridColumnThreats[col + 7 + 3 - threatColumn] |= 1 << threatColumn + row;
                        } else if (chipCount == 2) {
                            ++minP2;
                        }
                    }
                }
            }
        }

        int playerOffsetWhite;
        int playerOffsetBlack;
        // The threat arrays are indexed by player, so they are remapped here to whichever side
        // plays white.
        if (s_c4aiWhitePlayer == 0) {
            playerOffsetWhite = 0;
            playerOffsetBlack = 7;
        } else {
            playerOffsetWhite = 7;
            playerOffsetBlack = 0;
        }

        int oddWhite = 0;
        int oddBlack = 0;
        int evenBlack = 0;
        int mixed = 0;

        for(col = 6; col >= 0; --col) {
            int threatsWhite = s_c4aiGridColumnThreats[playerOffsetWhite + col];
            int threatsBlack = s_c4aiGridColumnThreats[playerOffsetBlack + col];

            // a threat of one player masks the odd-row threats of the other above it
            for(row = 5; row >= 0; --row) {
                if ((1 << row & threatsWhite) != 0) {
                    // The unsigned shift keeps only the top row bits of 0xAAAAAAAA, so only rows
                    // below the found one are cleared. For row 3, 0xAAAAAAAA >>> 29 is 0b101,
                    // which clears bits 0 and 2. For row 0, Java masks a shift of 32 to 0, so bits
                    // 1, 3 and 5 are cleared instead.
                    threatsBlack &= ~(C4AIGRID_MASK_ROW_ODD >>> 32 - row);
                    break;
                }
            }

            for(row = 5; row >= 0; --row) {
                if ((1 << row & threatsBlack) != 0) {
                    // This uses the same masking as for white. Black is masked first, so white is
                    // masked against black's already reduced threats.
                    threatsWhite &= ~(C4AIGRID_MASK_ROW_ODD >>> 32 - row);
                    break;
                }
            }

            // 0xAAAAAAAA selects bits 1, 3 and 5, and 0x55555555 selects bits 0, 2 and 4.
            oddWhite += BSC4Midlet.hw8(threatsWhite & C4AIGRID_MASK_ROW_ODD);
            oddBlack += BSC4Midlet.hw8(threatsBlack & C4AIGRID_MASK_ROW_ODD);
            evenBlack += BSC4Midlet.hw8(threatsBlack & C4AIGRID_MASK_ROW_EVEN);
            mixed += BSC4Midlet.hw8(threatsWhite & threatsBlack & C4AIGRID_MASK_ROW_ODD);
        }

        // A completed four outweighs any sum of two-chip windows. There are at most 69 windows,
        // which gives 690 points.
        int score = connP1 * C4AI_WEIGHT_CONNECT_N;
        score += minP1 * C4AI_WEIGHT_THREAT_MINOR;
        score -= connP2 * C4AI_WEIGHT_CONNECT_N;
        score -= minP2 * C4AI_WEIGHT_THREAT_MINOR;
        // The threat value is computed from white's side and negated when player two is white, so
        // the score always favours player one.
        int sign = s_c4aiWhitePlayer == 0 ? 1 : -1;
        score += evaluateC4AIGridThreatValues(oddBlack - oddWhite, evenBlack, mixed) * sign;
        return score;
    }

	public static int evaluateC4AIGridEnhanced(int p_depth) {
		int _conn1, _conn2, _conn3, _conn4, _threatOdd, _threatEven, _threatMixed;
		int t, t2, t3, t4, tb, ti, c, cn, cnt, k, n;
		_conn1 = _conn2 = _conn3 = _conn4 = _threatOdd = _threatEven = _threatMixed = 0;

		// The connection and threat masks are rebuilt on every call. Stale bits from an earlier
		// depth would otherwise leak into this evaluation and into countC4AIGridSpecial2x.
		for (ti = 13; ti >= 0; ti = ti - 1) {
			s_c4aiGridConnectedColumns[ti] = 0;
			s_c4aiGridConnectedBackslashes[ti] = 0;
			s_c4aiGridConnectedSlashes[ti] = 0;
		}

		for (ti = 11; ti >= 0; ti = ti - 1) {
			s_c4aiGridConnectedRows[ti] = 0;
		}

		for (ti = 13; ti >= 0; ti = ti - 1) {
			s_c4aiGridColumnThreats[ti] = 0;
		}

		// Each position holds 14 column masks: seven for the first side, then seven for the
		// second. The bit for row r in column x is bit r of entry c + side*7 + x. c selects the
		// 14-entry block for this depth.
		c = p_depth * 2 * 7;

		// vertical lines of four
		for (cnt = 6; cnt >= 0; cnt = cnt - 1) {
			// ti is the lowest row of a four-cell vertical window, so rows 0..2 give windows 0-3,
			// 1-4 and 2-5 of the six rows.
			for (ti = 2; ti >= 0; ti = ti - 1) {
				t = (s_c4aiGridColumns[c + 0 + cnt] >> ti) & 0xF;
				t2 = (s_c4aiGridColumns[c + 7 + cnt] >> ti) & 0xF;

				// A window counts for a side only when the other side has no piece in it. Windows
				// holding pieces of both sides score nothing.
				if (t != 0) {
					if (t2 == 0) {
						if (t == 0xF) {
							_conn1 = _conn1 + 1;
							s_c4aiGridConnectedColumns[0 + cnt] = (s_c4aiGridConnectedColumns[0 + cnt] | (0xF << ti));
						} else {
							tb = BSC4Midlet.hw8(t);

							// When hw8 of the window is 3, the bit at ti marks the window's start
							// row in that column's threat mask. When it is 2, the window only adds
							// to the two-piece count.
							if (tb == 3) {
								s_c4aiGridColumnThreats[0 + cnt] = (s_c4aiGridColumnThreats[0 + cnt] | (1 << ti));
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t2 != 0) {
					if (t2 == 0xF) {
						_conn4 = _conn4 + 1;
						s_c4aiGridConnectedColumns[7 + cnt] = (s_c4aiGridConnectedColumns[7 + cnt] | (0xF << ti));
					} else {
						tb = BSC4Midlet.hw8(t2);

						if (tb == 3) {
							s_c4aiGridColumnThreats[7 + cnt] = (s_c4aiGridColumnThreats[7 + cnt] | (1 << ti));
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}
			}
		}

		// horizontal lines of four
		for (cnt = 5; cnt >= 0; cnt = cnt - 1) {
			for (ti = 3; ti >= 0; ti = ti - 1) {
				t = 0;
				t2 = 0;

				for (k = 3; k >= 0; k = k - 1) {
					// Bit cnt of column ti+k is shifted up by k, so after the shift right by cnt below, bit k of
					// t is column ti+k of row cnt. For example, four filled cells give 0xF.
					t = t | ((s_c4aiGridColumns[c + 0 + ti + k] & (1 << cnt)) << k);
					t2 = t2 | ((s_c4aiGridColumns[c + 7 + ti + k] & (1 << cnt)) << k);
				}

				t = (t >> cnt) & 0xF;
				t2 = (t2 >> cnt) & 0xF;

				if (t != 0) {
					if (t2 == 0) {
						if (t == 0xF) {
							_conn1 = _conn1 + 1;
							s_c4aiGridConnectedRows[0 + cnt] = (s_c4aiGridConnectedRows[0 + cnt] | (0xF << ti));
						} else {
							tb = BSC4Midlet.hw8(t);

							if (tb == 3) {
								// findMajorThreatColumnC4AIGrid gives an offset within the
								// four-column window. Adding ti turns it into a column, and the
								// threat is stored at row cnt of that column.
								n = findMajorThreatColumnC4AIGrid(t) + (ti + 0);
								s_c4aiGridColumnThreats[n] = (s_c4aiGridColumnThreats[n] | (1 << cnt));
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t2 != 0) {
					if (t2 == 0xF) {
						_conn4 = _conn4 + 1;
						// Row masks use six entries per side, so the second side starts at 6, not
						// 7.
						s_c4aiGridConnectedRows[6 + cnt] = (s_c4aiGridConnectedRows[6 + cnt] | (0xF << ti));
					} else {
						tb = BSC4Midlet.hw8(t2);

						if (tb == 3) {
							n = ti + 7 + findMajorThreatColumnC4AIGrid(t2);
							s_c4aiGridColumnThreats[n] = (s_c4aiGridColumnThreats[n] | (1 << cnt));
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}
			}
		}

		// diagonal lines of four (backslashes and slashes)
		for (ti = 3; ti >= 0; ti = ti - 1) {
			for (cnt = 2; cnt >= 0; cnt = cnt - 1) {
				t = 0;
				t2 = 0;
				t3 = 0;
				t4 = 0;

				for (k = 3; k >= 0; k = k - 1) {
					t = t | (s_c4aiGridColumns[c + 0 + ti + k] & (1 << (cnt + k)));
					t2 = t2 | (s_c4aiGridColumns[c + 7 + ti + k] & (1 << (cnt + k)));
					// t3 and t4 read the same rows with the columns reversed, which scans the
					// opposite diagonal through the same 4x4 block.
					t3 = t3 | (s_c4aiGridColumns[c + 0 + ti + 4 - 1
							- k] & (1 << (cnt + k)));
					t4 = t4 | (s_c4aiGridColumns[c + 7 + ti
							+ 4 - 1 - k] & (1 << (cnt + k)));
				}

				t = (t >> cnt) & 0xF;
				t2 = (t2 >> cnt) & 0xF;
				t3 = (t3 >> cnt) & 0xF;
				t4 = (t4 >> cnt) & 0xF;

				if (t != 0) {
					if (t2 == 0) {
						if (t == 0xF) {
							_conn1 = _conn1 + 1;
							s_c4aiGridConnectedBackslashes[0 + ti + 0] = (s_c4aiGridConnectedBackslashes[0 + ti + 0] | (1 << (cnt + 0)));
							s_c4aiGridConnectedBackslashes[0 + ti + 1] = (s_c4aiGridConnectedBackslashes[0 + ti + 1] | (1 << (cnt + 1)));
							s_c4aiGridConnectedBackslashes[0 + ti + 2] = (s_c4aiGridConnectedBackslashes[0 + ti + 2] | (1 << (cnt + 2)));
							s_c4aiGridConnectedBackslashes[0 + ti + 3] = (s_c4aiGridConnectedBackslashes[0 + ti + 3] | (1 << (cnt + 3)));
						} else {
							tb = BSC4Midlet.hw8(t);

							if (tb == 3) {
								n = findMajorThreatColumnC4AIGrid(t);

								tb = s_c4aiGridColumnThreats[0 + ti + n];
								tb = tb | (1 << (cnt + n));
								s_c4aiGridColumnThreats[0 + ti + n] = tb;
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t2 != 0) {
					if (t2 == 0xF) {
						_conn4 = _conn4 + 1;
						s_c4aiGridConnectedBackslashes[7 + ti + 0] = (s_c4aiGridConnectedBackslashes[7 + ti + 0] | (1 << (cnt + 0)));
						s_c4aiGridConnectedBackslashes[7 + ti + 1] = (s_c4aiGridConnectedBackslashes[7 + ti + 1] | (1 << (cnt + 1)));
						s_c4aiGridConnectedBackslashes[7 + ti + 2] = (s_c4aiGridConnectedBackslashes[7 + ti + 2] | (1 << (cnt + 2)));
						s_c4aiGridConnectedBackslashes[7 + ti + 3] = (s_c4aiGridConnectedBackslashes[7 + ti + 3] | (1 << (cnt + 3)));
					} else {
						tb = BSC4Midlet.hw8(t2);

						if (tb == 3) {
							n = findMajorThreatColumnC4AIGrid(t2);

							tb = s_c4aiGridColumnThreats[7 + ti + n];
							tb = tb | (1 << (cnt + n));
							s_c4aiGridColumnThreats[7 + ti + n] = tb;
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}

				if (t3 != 0) {
					if (t4 == 0) {
						if (t3 == 0xF) {
							_conn1 = _conn1 + 1;
							// Slash cells are stored at mirrored columns ti+3-k, matching how t3
							// was gathered.
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 0] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 0] | (1 << (cnt + 0)));
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 1] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 1] | (1 << (cnt + 1)));
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 2] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 2] | (1 << (cnt + 2)));
							s_c4aiGridConnectedSlashes[0 + ti
									+ 4 - 1 - 3] = (s_c4aiGridConnectedSlashes[0 + ti + 4 - 1 - 3] | (1 << (cnt + 3)));
						} else {
							tb = BSC4Midlet.hw8(t3);

							if (tb == 3) {
								n = findMajorThreatColumnC4AIGrid(t3);

								// The offset n is mirrored to 3 - n here because the slash window
								// runs right to left.
								tb = s_c4aiGridColumnThreats[0 + ti + 3
										- n];
								tb = tb | (1 << (cnt + n));
								s_c4aiGridColumnThreats[0 + ti + 3 - n] = tb;
							} else if (tb == 2) {
								_conn2 = _conn2 + 1;
							}
						}
					}
				} else if (t4 != 0) {
					if (t4 == 0xF) {
						_conn4 = _conn4 + 1;
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 0] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 0] | (1 << (cnt + 0)));
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 1] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 1] | (1 << (cnt + 1)));
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 2] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 2] | (1 << (cnt + 2)));
						s_c4aiGridConnectedSlashes[7 + ti
								+ 4 - 1 - 3] = (s_c4aiGridConnectedSlashes[7 + ti + 4 - 1 - 3] | (1 << (cnt + 3)));
					} else {
						tb = BSC4Midlet.hw8(t4);

						if (tb == 3) {
							n = findMajorThreatColumnC4AIGrid(t4);

							tb = s_c4aiGridColumnThreats[7 + ti + 3
									- n];
							tb = tb | (1 << (cnt + n));
							s_c4aiGridColumnThreats[7 + ti + 3 - n] = tb;
						} else if (tb == 2) {
							_conn3 = _conn3 + 1;
						}
					}
				}
			}
		}

		// c: white player's threat offset, cn: black player's threat offset
		if (s_c4aiWhitePlayer == 0) {
			c = 0;
			cn = 7;
		} else {
			c = 7;
			cn = 0;
		}

		for (cnt = 6; cnt >= 0; cnt = cnt - 1) {
			t = s_c4aiGridColumnThreats[c + cnt];
			t2 = s_c4aiGridColumnThreats[cn + cnt];

			// a threat hides the opponent's odd-row threats above it
			for (ti = 5; ti >= 0; ti = ti - 1) {
				if ((t & (1 << ti)) != 0) {
					// Java masks the shift count to five bits, so when ti is 0 the shift of 32
					// becomes 0 and every odd bit is cleared. When ti is 3, the shift gives 0b101,
					// clearing bits 0 and 2.
					t2 = t2
							& ~(C4AIGRID_MASK_ROW_ODD >>> (32 - ti));
					break;
				}
			}

			for (ti = 5; ti >= 0; ti = ti - 1) {
				if ((t2 & (1 << ti)) != 0) {
					t = t
							& ~(C4AIGRID_MASK_ROW_ODD >>> (32 - ti));
					break;
				}
			}

			// The odd-row balance gains the second offset's odd-row threats and loses the first's.
			// A negative total is scored as 700 by evaluateC4AIGridThreatValues.
			_threatOdd = _threatOdd + BSC4Midlet.hw8(C4AIGRID_MASK_ROW_ODD & t2);

			_threatOdd = _threatOdd - BSC4Midlet.hw8(C4AIGRID_MASK_ROW_ODD & t);

			n = BSC4Midlet.hw8(C4AIGRID_MASK_ROW_EVEN & t2);

			_threatEven = _threatEven + n;

			// Only cells threatened by both sides on odd rows count as mixed threats.
			t = t & t2;
			n = BSC4Midlet.hw8(t & C4AIGRID_MASK_ROW_ODD);

			_threatMixed = _threatMixed + n;
		}

		// Extra credit from special cells is added only when the side already has at least one
		// completed four.
		if (_conn1 > 0) {
			_conn1 = _conn1 + countC4AIGridSpecial2x(p_depth, 0);
		}

		if (_conn4 > 0) {
			_conn4 = _conn4 + countC4AIGridSpecial2x(p_depth, 1);
		}

		// A completed four is worth 20000 and a two-piece window 10. The score difference adds
		// 5000 per point, and threat values are ±700.
		_conn1 = (_conn1 * C4AI_WEIGHT_CONNECT_N) + (_conn2 * C4AI_WEIGHT_THREAT_MINOR);
		_conn4 = (_conn4 * C4AI_WEIGHT_CONNECT_N) + (_conn3 * C4AI_WEIGHT_THREAT_MINOR);

		_conn1 = _conn1 - _conn4;

		t2 = evaluateC4AIGridThreatValues(_threatOdd, _threatEven, _threatMixed);

		// The threat value is taken from the first side's point of view, so it is negated when
		// s_c4aiWhitePlayer is not 0.
		_conn1 = _conn1 + ((s_c4aiWhitePlayer == 0) ? t2 : -t2);

		return _conn1 + ((s_c4aiGridScores[(p_depth * 2) + 0] - s_c4aiGridScores[(p_depth * 2) + 1]) * 5000);
	}

	/**
	 * The result is one of 0, 700 or -700. The odd balance selects a branch, and the parity of the
	 * mixed count flips its sign.
	 */
	private static final int evaluateC4AIGridThreatValues(int p_odd, int p_even, int p_mixed) {
		if (p_odd < 0) {
			return C4AI_WEIGHT_THREAT_MAJOR;
		} else if (p_odd == 0) {
			if ((p_mixed & 1) != 0) {
				return C4AI_WEIGHT_THREAT_MAJOR;
			} else if (p_mixed == 0) {
				return (p_even == 0) ? 0 : -C4AI_WEIGHT_THREAT_MAJOR;
			}
			return -C4AI_WEIGHT_THREAT_MAJOR;
		} else if (p_odd == 1) {
			if ((p_mixed & 1) != 0) {
				return -C4AI_WEIGHT_THREAT_MAJOR;
			} else if (p_mixed == 0) {
				return (p_even == 0) ? 0 : -C4AI_WEIGHT_THREAT_MAJOR;
			}
			return C4AI_WEIGHT_THREAT_MAJOR;
		}
		return -C4AI_WEIGHT_THREAT_MAJOR;
	}

	/**
	 * This returns extra value for completed lines that cross special cells. A line whose mask has
	 * c2 set bits and meets h special bits adds c2 * (2^h - 1). For example, c2 = 4 and h = 1 adds
	 * 4, and h = 2 adds 12.
	 */
	public static int countC4AIGridSpecial2x(int p_depth, int p_offset) {
		int result;
		int c;
		int c2;
		int cn;
		int cn2;
		int i;
		int j;
		int n;

		result = 0;

		c = ((p_depth * 2) * 7);

		cn = (p_offset * 7);
		for (i = 6; i >= 0; i = i - 1) {
			n = (s_c4aiGridConnectedColumns[cn + i] & s_c4aiGridColumnsSpecial[c + 0 + i]);

			if (n != 0) {
				c2 = BSC4Midlet.hw8(s_c4aiGridConnectedColumns[cn + i]);

				result = result
						+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
			}
		}

		cn = (p_offset * 6);
		for (i = 5; i >= 0; i = i - 1) {
			cn2 = 0;

			for (j = 6; j >= 0; j = j - 1) {
				// This builds one mask of the columns in row i that hold special cells. It is
				// tested against that row's connected mask, which is indexed by column.
				cn2 = (cn2 | (((s_c4aiGridColumnsSpecial[c + 0 + j] >> i) & 1) << j));
			}

			n = (s_c4aiGridConnectedRows[cn + i] & cn2);

			if (n != 0) {
				c2 = BSC4Midlet.hw8(s_c4aiGridConnectedRows[cn + i]);

				result = result
						+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
			}
		}

		cn = (p_offset * 7);
		for (i = 2; i >= 0; i = i - 1) {
			// A diagonal starts from row 0 only when i is 0, at columns 0..3. Starting rows 1 and
			// 2 are used only from column 0.
			for (j = ((i == 0) ? 3 : 0); j >= 0; j = j - 1) {
				cn2 = 0;
				int cn3;
				int cn4;
				int cn5;
				int k;

				cn3 = 0;

				cn4 = 0;

				cn5 = 0;

				// The walk stops at the grid edge, so each diagonal has at most min(7-j, 6-i)
				// cells.
				for (k = 0; ((j + k) < 7) && ((i + k) < 6); k = k + 1) {
					cn5 = (cn5 | (s_c4aiGridConnectedBackslashes[cn + j + k] & (1 << (i + k))));
					cn2 = (cn2 | (s_c4aiGridConnectedSlashes[cn + 6 - j - k] & (1 << (i + k))));

					cn3 = (cn3 | (s_c4aiGridColumnsSpecial[c + 0 + j + k] & (1 << (i + k))));
					cn4 = (cn4 | (s_c4aiGridColumnsSpecial[c + 0 + 6 - j - k] & (1 << (i + k))));
				}

				n = (cn3 & cn5);

				if (n != 0) {
					c2 = BSC4Midlet.hw8(cn5);

					result = result
							+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
				}

				n = (cn4 & cn2);

				if (n != 0) {
					c2 = BSC4Midlet.hw8(cn2);

					result = result
							+ ((c2 * (1 << BSC4Midlet.hw8(n))) - c2);
				}
			}
		}

		return result;
	}

/**
 * Scans the shallowest AI grid (indices 0..6 and 7..13) for open three-in-a-line windows. Vertical
 * and horizontal ones return 2 and diagonal ones return 1. A window counts only when one side has
 * three chips in it and the other side has none. Bit r of a column mask is row r, and row 5 is the
 * bottom.
 */
public static int evaluateC4AIGridImmediateThreats() {
        for (int row = 2; row >= 0; --row) {
            for (int column = 6; column >= 0; --column) {
                // A 4-bit window starting at row covers rows row..row+3, so row only runs from 0
                // to 2.
                final int opponentColumnMask = s_c4aiGridColumns[column + 0] >> row & 0xF;
                final int playerColumnMask = s_c4aiGridColumns[column + 7] >> row & 0xF;
                if (opponentColumnMask != 0 && playerColumnMask == 0 && BSC4Midlet.hw8(opponentColumnMask) == 3) {
                    return C4AI_IMMEDIATETHREAT_HORIVERT;
                }
                if (opponentColumnMask == 0 && playerColumnMask != 0 && BSC4Midlet.hw8(playerColumnMask) == 3) {
                    return C4AI_IMMEDIATETHREAT_HORIVERT;
                }
            }
        }
        for (int row = 5; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int opponentRowMask = 0;
                int playerRowMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    // Each cell's bit is shifted left by countColumn, so after the >> row on the
                    // next lines, bit countColumn is the chip in column column+countColumn.
                    opponentRowMask |= (s_c4aiGridColumns[column + 0 + countColumn] & 1 << row) << countColumn;
                    playerRowMask |= (s_c4aiGridColumns[column + 7 + countColumn] & 1 << row) << countColumn;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                final int playerRowCount = playerRowMask >> row & 0xF;
                if ((opponentRowCount != 0 && playerRowCount == 0 && BSC4Midlet.hw8(opponentRowCount) == 3) || (opponentRowCount == 0 && playerRowCount != 0 && BSC4Midlet.hw8(playerRowCount) == 3)) {
                    // The missing cell must be playable: bottom row, or every cell below it filled
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        // The missing cell of a three-chip row must be playable: either it is the
                        // bottom row (row 5) or the column holds exactly the cells below it.
                        // Example: row 3 gives ~(-1 >>> 28) & 0x3f = 0x30, so only bits 4 and 5
                        // may be set.
                        if (((s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) & 1 << row) == 0x0 && (row == 5 || (s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) == (~(-1 >>> 32 - (row + 1)) & 0x3f))) {
                            return C4AI_IMMEDIATETHREAT_HORIVERT;
                        }
                    }
                }
            }
        }
        for (int row = 2; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int opponentRowMask = 0;
                int playerRowMask = 0;
                int opponentDiagMask = 0;
                int playerDiagMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    // Diagonal windows keep the cell's own bit, row+countColumn, so bits are never
                    // shifted into the same place. The mask is then normalised by >> row.
                    opponentRowMask |= (s_c4aiGridColumns[column + 0 + countColumn] & 1 << row + countColumn);
                    playerRowMask |= (s_c4aiGridColumns[column + 7 + countColumn] & 1 << row + countColumn);
                    // This is the mirrored diagonal: the column runs backwards (3 - countColumn)
                    // while the row rises.
                    opponentDiagMask |= (s_c4aiGridColumns[column + 0 + 4 - 1 - countColumn] & 1 << row + countColumn);
                    playerDiagMask |= (s_c4aiGridColumns[column + 7 + 4 - 1 - countColumn] & 1 << row + countColumn);
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                final int playerRowCount = playerRowMask >> row & 0xF;
                final int opponentDiagCount = opponentDiagMask >> row & 0xF;
                final int playerDiagCount = playerDiagMask >> row & 0xF;
                if ((opponentRowCount != 0 && playerRowCount == 0 && BSC4Midlet.hw8(opponentRowCount) == 3) || (opponentRowCount == 0 && playerRowCount != 0 && BSC4Midlet.hw8(playerRowCount) == 3)) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        // The same playability test as for rows, applied to the diagonal cell at
                        // row+countColumn.
                        if (((s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) & 1 << row + countColumn2) == 0x0 && (row + countColumn2 == 5 || (s_c4aiGridColumns[column + 0 + countColumn2] | s_c4aiGridColumns[column + 7 + countColumn2]) == (~(-1 >>> 32 - (row + countColumn2 + 1)) & 0x3f))) {
                            return C4AI_IMMEDIATETHREAT_DIAGONAL;
                        }
                    }
                }
                if ((opponentDiagCount != 0 && playerDiagCount == 0 && BSC4Midlet.hw8(opponentDiagCount) == 3) || (opponentDiagCount == 0 && playerDiagCount != 0 && BSC4Midlet.hw8(playerDiagCount) == 3)) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        if (((s_c4aiGridColumns[column + 0 + 4 - 1 - countColumn2] | s_c4aiGridColumns[column + 7 + 4 - 1 - countColumn2]) & 1 << row + countColumn2) == 0x0 && (row + countColumn2 == 5 || (s_c4aiGridColumns[column + 0 + 4 - 1 - countColumn2] | s_c4aiGridColumns[column + 7 + 4 - 1 - countColumn2]) == (~(-1 >>> 32 - (row + countColumn2 + 1)) & 0x3f))) {
                            return C4AI_IMMEDIATETHREAT_DIAGONAL;
                        }
                    }
                }
            }
        }
        return C4AI_IMMEDIATETHREAT_NONE;
    }

    /**
     * Returns true as soon as either side at this depth has four in a line in any direction. Side
     * 0 is at 7*(2*depth), side 1 is at 7*(2*depth+1).
     */
    public static boolean isLeafC4AIGrid(final int gridDepth) {
        for (int column = 6; column >= 0; --column) {
            // Empty columns are skipped, because they cannot hold a vertical four.
            if (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] != 0 || s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] != 0) {
                for (int row = 2; row >= 0; --row) {
                    final int playerNibble1 = s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] >> row & 0xF;
                    if (playerNibble1 == 15) {
                        return true;
                    }
                    final int playerNibble2 = s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] >> row & 0xF;
                    if (playerNibble2 == 15) {
                        return true;
                    }
                }
            }
        }
        for (int row = 5; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row) << countColumn;
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row) << countColumn;
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    return true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    return true;
                }
            }
        }
        for (int row = 2; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                int playerDiagMask = 0;
                int opponentDiagMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row + countColumn);
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row + countColumn);
                    playerDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + 4 - 1 - countColumn] & 1 << row + countColumn);
                    opponentDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + 4 - 1 - countColumn] & 1 << row + countColumn);
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    return true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    return true;
                }
                final int playerDiagCount = playerDiagMask >> row & 0xF;
                if (playerDiagCount == 15) {
                    return true;
                }
                final int opponentDiagCount = opponentDiagMask >> row & 0xF;
                if (opponentDiagCount == 15) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies gravity to both sides at this depth, so that every gap is filled by the chips above
     * it. The special masks are shifted too, so that they stay aligned with the chips.
     */
    public static void validateC4AIGrid(final int gridDepth) {
        for (int column = 6; column >= 0; --column) {
            // The row is decremented only when the cell is occupied. After a shift, the same row
            // is tested again, because a new gap may have dropped into it.
            for (int row = 5; row > 0;) {
                final int columnMask = s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] | s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column];
                int gapMask = -1;
                // gapMask covers bits 0..row-1, the cells above the current row. Example: row 4
                // gives 0xF.
                gapMask >>>= 32 - row;
                if ((columnMask & gapMask) == 0x0) {
                    // There are no chips above this row, so nothing can fall and the column is
                    // done.
                    break;
                }
                if (((s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] | s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column]) & 1 << row) == 0x0) {
                    // Empty cell: let the chips above it fall down one row and check the same row again
                    s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] = (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] & ~gapMask) | (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] & gapMask) << 1;
                    s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] = (s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] & ~gapMask) | (s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] & gapMask) << 1;
                    s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] = (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] & ~gapMask) | (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] & gapMask) << 1;
                    s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] = (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] & ~gapMask) | (s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] & gapMask) << 1;
                    continue;
                }
                --row;
            }
        }
    }

    /**
     * Finds every completed four at this depth and removes those chips from both the normal and
     * the special masks. It adds the removed counts to s_c4aiGridScores and records the lines in
     * the s_c4aiGridConnected* arrays. It returns whether anything was removed. A chip shared by
     * several lines is removed once, because columnChips collects the lines with OR.
     */
    public static boolean trimC4AIGridAlignments(final int gridDepth) {
        // The connected arrays are reset first, so that they describe only this call's lines. The
        // columns, backslash and slash arrays hold 14 entries (7 per side); the rows array holds
        // 12 (6 per side).
        for (int memberCounter = 13; memberCounter >= 0; --memberCounter) {
            BSC4MidletC4.s_c4aiGridConnectedColumns[memberCounter] = 0;
            BSC4MidletC4.s_c4aiGridConnectedBackslashes[memberCounter] = 0;
            BSC4MidletC4.s_c4aiGridConnectedSlashes[memberCounter] = 0;
        }
        for (int memberCounter = 11; memberCounter >= 0; --memberCounter) {
            BSC4MidletC4.s_c4aiGridConnectedRows[memberCounter] = 0;
        }
        boolean gridHasTrimmed = false;
        // These are per-column removal masks for both sides: indices 0..6 for side 0 and 7..13 for
        // side 1.
        final int[] columnChips = new int[14];
        for (int column = 6; column >= 0; --column) {
            if (s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] != 0 || s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] != 0) {
                for (int row = 2; row >= 0; --row) {
                    if ((s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] >> row & 0xF) == 15) {
                        columnChips[column + 0] |= 15 << row;
                        BSC4MidletC4.s_c4aiGridConnectedColumns[column + 0] |= 15 << row;
                        gridHasTrimmed = true;
                    }
                    if ((s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] >> row & 0xF) == 15) {
                        columnChips[column + 7] |= 15 << row;
                        BSC4MidletC4.s_c4aiGridConnectedColumns[column + 7] |= 15 << row;
                        gridHasTrimmed = true;
                    }
                }
            }
        }
        for (int row = 5; row >= 0; --row) {
            for (int column = 3; column >= 0; --column) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row) << countColumn;
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row) << countColumn;
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 0 + countColumn2] |= 1 << row;
                    }
                    // Row lines are stored per row as column bits, with side 1 offset by 6.
                    // Example: a side 1 row at row 2 from column 1 sets 0x1E in entry 8.
                    BSC4MidletC4.s_c4aiGridConnectedRows[row + 0] |= 15 << column;
                    gridHasTrimmed = true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 7 + countColumn2] |= 1 << row;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedRows[row + 6] |= 15 << column;
                    gridHasTrimmed = true;
                }
            }
        }
        // The loop order here is column-major, unlike the other scans. This has no effect on the
        // result, because every hit is ORed in.
        for (int column = 3; column >= 0; --column) {
            for (int row = 2; row >= 0; --row) {
                int playerRowMask = 0;
                int opponentRowMask = 0;
                int playerDiagMask = 0;
                int opponentDiagMask = 0;
                for (int countColumn = 3; countColumn >= 0; --countColumn) {
                    playerRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + countColumn] & 1 << row + countColumn);
                    opponentRowMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + countColumn] & 1 << row + countColumn);
                    playerDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 0) + 4 - 1 - countColumn] & 1 << row + countColumn);
                    opponentDiagMask |= (s_c4aiGridColumns[column + 7 * (gridDepth * 2 + 1) + 4 - 1 - countColumn] & 1 << row + countColumn);
                }
                final int playerRowCount = playerRowMask >> row & 0xF;
                if (playerRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 0 + countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 0 + 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
                final int opponentRowCount = opponentRowMask >> row & 0xF;
                if (opponentRowCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 7 + countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedBackslashes[column + 7 + 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
                final int playerDiagCount = playerDiagMask >> row & 0xF;
                if (playerDiagCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 0 + 4 - 1 - countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 0 + 4 - 1 - 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
                final int opponentDiagCount = opponentDiagMask >> row & 0xF;
                if (opponentDiagCount == 15) {
                    for (int countColumn2 = 3; countColumn2 >= 0; --countColumn2) {
                        columnChips[column + 7 + 4 - 1 - countColumn2] |= 1 << row + countColumn2;
                    }
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 0] |= 1 << row + 0;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 1] |= 1 << row + 1;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 2] |= 1 << row + 2;
                    BSC4MidletC4.s_c4aiGridConnectedSlashes[column + 7 + 4 - 1 - 3] |= 1 << row + 3;
                    gridHasTrimmed = true;
                }
            }
        }
        if (gridHasTrimmed) {
            for (int column = 6; column >= 0; --column) {
                // This is called once for each of the seven columns, so the special count is added
                // seven times per side.
                BSC4MidletC4.s_c4aiGridScores[gridDepth * 2 + 0] += BSC4Midlet.hw8(columnChips[column + 0]) + countC4AIGridSpecial2x(gridDepth, 0);
                BSC4MidletC4.s_c4aiGridScores[gridDepth * 2 + 1] += BSC4Midlet.hw8(columnChips[column + 7]) + countC4AIGridSpecial2x(gridDepth, 1);
                BSC4MidletC4.s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] &= ~columnChips[column + 0];
                BSC4MidletC4.s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column] &= ~columnChips[column + 7];
                // Both special masks are cleared with the union of both sides' removals, so that
                // no special bit is left on a cell that has been emptied.
                BSC4MidletC4.s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 0) + column] &= ~(columnChips[column + 0] | columnChips[column + 7]);
                BSC4MidletC4.s_c4aiGridColumnsSpecial[7 * (gridDepth * 2 + 1) + column] &= ~(columnChips[column + 0] | columnChips[column + 7]);
            }
            // When the cell of the construction move was removed, the move is cleared to -1. A
            // negative column means no construction move, so it is never used as an index.
            if (BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] >= 0 && ((columnChips[BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] + 0] | columnChips[BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] + 7]) & 1 << BSC4MidletC4.s_c4aiGridConstructionRows[gridDepth]) != 0x0) {
                BSC4MidletC4.s_c4aiGridConstructionColumns[gridDepth] = -1;
            }
        }
        return gridHasTrimmed;
    }

    /**
     * Full means every column mask of both sides ORed together equals 63, all six rows.
     */
    public static boolean isC4AIGridFull(final int gridDepth) {
        for (int column = 6; column >= 0; --column) {
            final int columnMask = s_c4aiGridColumns[7 * (gridDepth * 2 + 0) + column] | s_c4aiGridColumns[7 * (gridDepth * 2 + 1) + column];
            if (columnMask != C4AIGRID_MASK_COL) {
                return false;
            }
        }
        return true;
    }

    /**
     * Eight chip types make two queues of four, one per player. Slot player*4 is the current chip
     * and slot player*4+1 is the next one.
     */
    public static int[] initC4ChipStack() {
        final int[] chipStack = new int[8];
        for (int chipIndex = 7; chipIndex >= 0; --chipIndex) {
            chipStack[chipIndex] = randomizeC4ChipType();
        }
        return chipStack;
    }

    private static int randomizeC4ChipType() {
        // If the draw covers 0..99 evenly, types 0 to 5 come up 57%, 12%, 8%, 10%, 8% and 5% of
        // the time.
        final int chipTypeProb = BSC4Midlet.getRandomInt(0, 99);
        if (chipTypeProb < ITweak.TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_NORMAL) {
            return C4CHIP_TYPE_NORMAL;
        }
        if (chipTypeProb < ITweak.TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_NEWTON) {
            return C4CHIP_TYPE_NEWTON;
        }
        if (chipTypeProb < ITweak.TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_DOUBLESCORE) {
            return C4CHIP_TYPE_DOUBLESCORE;
        }
        if (chipTypeProb < ITweak.TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_CONSTRUCTION) {
            return C4CHIP_TYPE_CONSTRUCTION;
        }
        if (chipTypeProb < ITweak.TWEAK_C4_CHIP_SPAWN_RANGE_TYPE_HEAVY) {
            return C4CHIP_TYPE_HEAVY;
        }
        return C4CHIP_TYPE_BOMB;
    }

    public static void copyC4ChipStack(final int[] chipStackDst, final int[] chipStackSrc) {
        for (int chipIndex = 7; chipIndex >= 0; --chipIndex) {
            chipStackDst[chipIndex] = chipStackSrc[chipIndex];
        }
    }

    /**
     * Swaps only the current and next chips of this player, leaving the other player's queue
     * untouched.
     */
    public static void swapC4ChipInStack(final int[] chipStack, final int player) {
        final int chipIndex = player * 4;
        final int temp = chipStack[chipIndex + 0];
        chipStack[chipIndex + 0] = chipStack[chipIndex + 1];
        chipStack[chipIndex + 1] = temp;
    }

    /**
     * Shifts this player's queue forward by one and refills the last slot, so the queue always
     * holds four chips.
     */
    public static void popC4ChipFromStack(final int[] chipStack, final int player) {
        final int chipIndex = player * 4;
        for (int i = 0; i < 3; ++i) {
            chipStack[chipIndex + i] = chipStack[chipIndex + i + 1];
        }
        chipStack[chipIndex + 4 - 1] = randomizeC4ChipType();
    }

    public static int getC4ChipFromStackCurrent(final int[] chipStack, final int player) {
        return chipStack[player * 4 + 0];
    }

    public static int getC4ChipFromStackNext(final int[] chipStack, final int player) {
        return chipStack[player * 4 + 1];
    }

    /**
     * Each of the 42 cells (7 columns by 6 rows) takes three ints. The construction column starts
     * at -1, which means none.
     */
    public static void initC4Grid() {
        BSC4MidletC4.s_c4Grid = new int[42 * 3];
        BSC4MidletC4.s_c4GridConnectionsXY = new int[14];
        for (int cellCounter = 0; cellCounter < 42 * 3; ++cellCounter) {
            BSC4MidletC4.s_c4Grid[cellCounter] = 0;
        }
        BSC4MidletC4.s_c4GridConnectionsXYRenderer = new int[84];
        BSC4MidletC4.s_c4GridConstructionColumn = -1;
    }

    public static void cleanupC4Grid() {
        BSC4MidletC4.s_c4Grid = null;
        BSC4MidletC4.s_c4GridConnectionsXY = null;
        BSC4MidletC4.s_c4GridConnectionsXYRenderer = null;
    }

    /**
     * Cells are row-major with a stride of 3. Example: column 2, row 1 gives (7 + 2) * 3 = 27.
     * Column and row are not range-checked.
     */
    public static int getC4GridOffset(final int col, final int row) {
        return (row * 7 + col) * 3;
    }

    public static boolean isC4GridCellEmpty(final int col, final int row) {
        final int cellOffset = getC4GridOffset(col, row);
        // Bit 0 of the cell's first int marks a chip as present.
        return (BSC4MidletC4.s_c4Grid[cellOffset + 0] & BSC4MidletC4.C4GRIDCELL_STATE_NOT_EMPTY) == 0x0;
    }

    public static boolean isC4GridChipDropping(final int col, final int row) {
        final int cellOffset = getC4GridOffset(col, row);
        // Bit 1 of the cell's first int marks the chip as still dropping.
        return (BSC4MidletC4.s_c4Grid[cellOffset + 0] & BSC4MidletC4.C4GRIDCELL_STATE_DROPPING) != 0x0;
    }

	public static final int C4_GRID_COLS = 7;
	public static final int C4_GRID_ROWS = 6;
	public static final int C4_GRID_WINDOW_SIZE = 4;
	
	private static final int C4_GRID_INDEX_FLAGS = 0,
		C4_GRID_INDEX_PLAYER = 1,
		C4_GRID_INDEX_TYPE = 2;
	
	private static final int C4_CELL_FLAG_ISCONNECTED = 1 << 2;

	public static boolean isC4GridCellConnected(int p_col, int p_row) {
		// Flags, player and chip type are stored at consecutive indices from the offset this call
		// returns.
		final int offset = getC4GridOffset(p_col, p_row);

		return (BSC4MidletC4.s_c4Grid[offset + BSC4MidletC4.C4_GRID_INDEX_FLAGS] & BSC4MidletC4.C4_CELL_FLAG_ISCONNECTED) != 0;
	}
	
	public static int getC4GridCellPlayer(int p_col, int p_row) {
		final int offset = getC4GridOffset(p_col, p_row);

		return BSC4MidletC4.s_c4Grid[offset + BSC4MidletC4.C4_GRID_INDEX_PLAYER];
	}
	
	public static int getC4GridCellChipType(int p_col, int p_row) {
		final int offset = getC4GridOffset(p_col, p_row);

		return BSC4MidletC4.s_c4Grid[offset + BSC4MidletC4.C4_GRID_INDEX_TYPE];
	}
	
	/**
	 * The scan returns at the first empty cell, so the grid counts as full only when no cell is
	 * empty.
	 */
	public static boolean isC4GridFull() {
		for (int row = 0; row < BSC4MidletC4.C4_GRID_ROWS; row++) {
			for (int col = 0; col < BSC4MidletC4.C4_GRID_COLS; col++) {
				if (isC4GridCellEmpty(col, row)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * This scans rows, columns and both diagonal directions for runs of at least
	 * C4_GRID_WINDOW_SIZE chips belonging to p_player. Matched cells are flagged, queued for
	 * emphasis rendering and, under scoring rules, scored. It returns true if any line holds such
	 * a run.
	 */
	public static boolean isConnect4OnC4Grid(int p_player, int p_priority) {
		boolean rv = false;
		int connectCount = 0;
		int connect = 0;
		int maxConnect = 0;
		int chip2xConnect = 0;
		int effect = BSC4MidletC4.C4RDR_CHIP_FX_CONNECT4;
		int delay = 0;
		boolean valid = false;
		int windowDiagIndex = 0;
		
		// Rule value 1 selects emphasis effect 1 and enables the score update at the end.
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			effect = BSC4MidletC4.C4RDR_CHIP_FX_CONNECT4_ENHANCED;
		}
		int scoreModifier = 0;

		// rows
		for (int row = 0; row < BSC4MidletC4.C4_GRID_ROWS; row++) {
			valid = false;
			connect = 0;
			maxConnect = 0;
			chip2xConnect = 0;
			delay = 0;
			
			for (int col = 0; col < BSC4MidletC4.C4_GRID_COLS; col++) {
				connect = incConnect4OnC4Grid(col, row, p_player, connect);
				valid |= validateConnect4OnC4Grid(connect);
				
				// Once a run reaches the window size, valid stays set for the rest of this line.
				// Every later cell that lengthens the run rewrites its entry in the renderer list,
				// so each line contributes only its longest run.
				if (valid && connect > maxConnect) {
					// replace the previously recorded, shorter run of this window
					connectCount -= maxConnect;
					maxConnect = connect;
					chip2xConnect = 0;

					// The run in s_c4GridConnectionsXY is copied newest cell first, so the
					// renderer list holds it in reverse placement order.
					for (int i = maxConnect - 1; i >= 0; i--) {
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 0] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0];
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 1] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1];
						connectCount++;
						final int chipType = getC4GridCellChipType(BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0], BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1]);
						if (chipType == BSC4MidletC4.C4CHIP_TYPE_DOUBLESCORE) {
							chip2xConnect++;
						} else {
							if (chipType == BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION) {
								// A type 3 chip in the winning run clears
								// s_c4GridConstructionColumn to -1 when it sits in that column.
								if (BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0] == BSC4MidletC4.s_c4GridConstructionColumn) {
									BSC4MidletC4.s_c4GridConstructionColumn = -1;
								}
							}
						}
					}
				}
			}
			
			if (valid) {
				if (chip2xConnect > 0) {
					// Each 2x chip doubles the run's value, and only the extra above the run
					// length is added here, because the length itself arrives later through
					// connectCount. For example, a run of 4 with one 2x chip adds 4, and with two
					// 2x chips adds 12.
					scoreModifier += (1 << chip2xConnect) * maxConnect - maxConnect;
				}
				// Stats slots are offset by player: rows use 4 and 5, columns use 6 and 7, and
				// both diagonal directions share 8 and 9.
				BSC4MidletC4.s_c4MainLoopStats[p_player + 4]++;
				
				// This walks the last maxConnect renderer entries, which are this line's run. Each
				// chip's emphasis starts C4RDR_EMPHASIZE_DELAY later than the previous one,
				// so the highlight plays in sequence.
				for (int i = maxConnect; i > 0; i--) {
					final int connectXY = (connectCount - i) * (1 << 1);
					final int gridOffset = getC4GridOffset(BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1]);

					c4RenderEmphasizeChip(p_priority, BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1], effect, p_player, BSC4MidletC4.s_c4Grid[gridOffset + 2], delay);

					delay += BSC4MidletC4.C4RDR_EMPHASIZE_DELAY;
				}
				
				rv = true;
			}
		}

		// columns
		for (int col = 0; col < BSC4MidletC4.C4_GRID_COLS; col++) {
			valid = false;
			connect = 0;
			maxConnect = 0;
			chip2xConnect = 0;
			delay = 0;
			
			for (int row = 0; row < BSC4MidletC4.C4_GRID_ROWS; row++) {
				connect = incConnect4OnC4Grid(col, row, p_player, connect);
				valid |= validateConnect4OnC4Grid(connect);
				
				if (valid && connect > maxConnect) {
					connectCount -= maxConnect;
					maxConnect = connect;
					chip2xConnect = 0;

					for (int i = maxConnect - 1; i >= 0; i--) {
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 0] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0];
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 1] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1];
						connectCount++;
						final int chipType = getC4GridCellChipType(BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0], BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1]);
						if (chipType == BSC4MidletC4.C4CHIP_TYPE_DOUBLESCORE) {
							chip2xConnect++;
						} else {
							if (chipType == BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION) {
								if (BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0] == BSC4MidletC4.s_c4GridConstructionColumn) {
									BSC4MidletC4.s_c4GridConstructionColumn = -1;
								}
							}
						}
					}
				}
			}
			
			if (valid) {
				if (chip2xConnect > 0) {
					scoreModifier += (1 << chip2xConnect) * maxConnect - maxConnect;
				}
				
				BSC4MidletC4.s_c4MainLoopStats[p_player + 6]++;
				
				for (int i = maxConnect; i > 0; i--) {
					final int connectXY = (connectCount - i) * (1 << 1);
					final int gridOffset = getC4GridOffset(BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1]);

					c4RenderEmphasizeChip(p_priority, BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1], effect, p_player, BSC4MidletC4.s_c4Grid[gridOffset + 2], delay);

					delay += BSC4MidletC4.C4RDR_EMPHASIZE_DELAY;
				}
				
				rv = true;
			}
		}

		// diagonals (forward)
		for (int windowDiag = BSC4MidletC4.C4_GRID_WINDOW_SIZE - 1; windowDiag < BSC4MidletC4.C4_GRID_COLS + BSC4MidletC4.C4_GRID_ROWS - 1 - BSC4MidletC4.C4_GRID_WINDOW_SIZE + 1; windowDiag++) {
			windowDiagIndex = windowDiag;
			valid = false;
			connect = 0;
			maxConnect = 0;
			chip2xConnect = 0;
			delay = 0;

			for (int row = 0; row < BSC4MidletC4.C4_GRID_ROWS; row++) {
				final int col = windowDiagIndex - row;
				
				if (col < 0 || col >= BSC4MidletC4.C4_GRID_COLS) {
					continue;
				}
				
				connect = incConnect4OnC4Grid(col, row, p_player, connect);
				valid |= validateConnect4OnC4Grid(connect);
				
				if (valid && connect > maxConnect) {
					connectCount -= maxConnect;
					maxConnect = connect;
					chip2xConnect = 0;

					for (int i = maxConnect - 1; i >= 0; i--) {
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 0] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0];
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 1] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1];
						connectCount++;
						final int chipType = getC4GridCellChipType(BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0], BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1]);
						if (chipType == BSC4MidletC4.C4CHIP_TYPE_DOUBLESCORE) {
							chip2xConnect++;
						} else {
							if (chipType == BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION) {
								if (BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0] == BSC4MidletC4.s_c4GridConstructionColumn) {
									BSC4MidletC4.s_c4GridConstructionColumn = -1;
								}
							}
						}
					}
				}
			}
			
			if (valid) {
				if (chip2xConnect > 0) {
					scoreModifier += (1 << chip2xConnect) * maxConnect - maxConnect;
				}
				
				BSC4MidletC4.s_c4MainLoopStats[p_player + 8]++;
				
				for (int i = maxConnect; i > 0; i--) {
					final int connectXY = (connectCount - i) * (1 << 1);
					final int gridOffset = getC4GridOffset(BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1]);

					c4RenderEmphasizeChip(p_priority, BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1], effect, p_player, BSC4MidletC4.s_c4Grid[gridOffset + 2], delay);
					
					delay += BSC4MidletC4.C4RDR_EMPHASIZE_DELAY;
				}
				
				rv = true;
			}
		}

		// diagonals (backward)
		for (int windowDiag = -BSC4MidletC4.C4_GRID_WINDOW_SIZE + 2; windowDiag < BSC4MidletC4.C4_GRID_COLS - BSC4MidletC4.C4_GRID_WINDOW_SIZE + 1; windowDiag++) {
			windowDiagIndex = windowDiag;
			valid = false;
			connect = 0;
			maxConnect = 0;
			chip2xConnect = 0;
			delay = 0;

			for (int row = 0; row < BSC4MidletC4.C4_GRID_ROWS; row++) {
				final int col = windowDiagIndex + row;

				if (col < 0 || col >= BSC4MidletC4.C4_GRID_COLS) {
					continue;
				}

				connect = incConnect4OnC4Grid(col, row, p_player, connect);
				valid |= validateConnect4OnC4Grid(connect);
				
				if (valid && connect > maxConnect) {
					connectCount -= maxConnect;
					maxConnect = connect;
					chip2xConnect = 0;

					for (int i = maxConnect - 1; i >= 0; i--) {
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 0] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0];
						BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectCount * (1 << 1) + 1] = BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1];
						connectCount++;
						
						final int chipType = getC4GridCellChipType(BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0], BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 1]);
						if (chipType == BSC4MidletC4.C4CHIP_TYPE_DOUBLESCORE) {
							chip2xConnect++;
						} else {
							if (chipType == BSC4MidletC4.C4CHIP_TYPE_CONSTRUCTION) {
								if (BSC4MidletC4.s_c4GridConnectionsXY[i * (1 << 1) + 0] == BSC4MidletC4.s_c4GridConstructionColumn) {
									BSC4MidletC4.s_c4GridConstructionColumn = -1;
								}
							}
						}
					}
				}
			}
			
			if (valid) {
				if (chip2xConnect > 0) {
					scoreModifier += (1 << chip2xConnect) * maxConnect - maxConnect;
				}
				
				BSC4MidletC4.s_c4MainLoopStats[p_player + 8]++;

				for (int i = maxConnect; i > 0; i--) {
					final int connectXY = (connectCount - i) * (1 << 1);
					final int gridOffset = getC4GridOffset(BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1]);

					c4RenderEmphasizeChip(p_priority, BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1], effect, p_player, BSC4MidletC4.s_c4Grid[gridOffset + 2], delay);

					delay += BSC4MidletC4.C4RDR_EMPHASIZE_DELAY;
				}
				
				rv = true;
			}
		}

		
		// The scoring rule adds one point per connected chip to the 2x bonuses. The result is
		// stored per priority and added to the total, which is capped at 999.
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			// connectCount accumulates across every line scanned for this player, so it is the
			// total number of emphasized chips.
			scoreModifier += connectCount;
			
			if (p_player == 0) {
				BSC4MidletC4.s_c4MainLoopScoreModifierP1[p_priority] = scoreModifier;
				BSC4MidletC4.s_c4MainLoopScoreP1 = Math.min(BSC4MidletC4.s_c4MainLoopScoreP1 + BSC4MidletC4.s_c4MainLoopScoreModifierP1[p_priority], BSC4MidletC4.C4ML_SCORE_MAX);
			} else {
				BSC4MidletC4.s_c4MainLoopScoreModifierP2[p_priority] = scoreModifier;
				BSC4MidletC4.s_c4MainLoopScoreP2 = Math.min(BSC4MidletC4.s_c4MainLoopScoreP2 + BSC4MidletC4.s_c4MainLoopScoreModifierP2[p_priority], BSC4MidletC4.C4ML_SCORE_MAX);
			}
		}
		
		return rv;
	}
	
	/**
	 * This extends or breaks the current run for one cell. The cell is recorded at index
	 * p_connectCount of s_c4GridConnectionsXY, so that array always holds the current run starting
	 * at index 0. A cell that is empty or owned by the other player resets the run to 0.
	 */
	private static int incConnect4OnC4Grid(int p_col, int p_row, int p_player, int p_connectCount) {
		int rv = p_connectCount;

		if (!isC4GridCellEmpty(p_col, p_row) && getC4GridCellPlayer(p_col, p_row) == p_player) {
			BSC4MidletC4.s_c4GridConnectionsXY[(rv << 1) + 0] = p_col;
			BSC4MidletC4.s_c4GridConnectionsXY[(rv << 1) + 1] = p_row;
			rv++;
		} else {
			rv = 0;
		}

		return rv;
	}
	
	/**
	 * This returns true once the run reaches the window size. As a side effect, it sets the
	 * connected flag on every cell of the run. It is called after each cell, so a growing run is
	 * flagged again each time. Runs longer than C4_GRID_COLS are accepted but not flagged.
	 */
	private static boolean validateConnect4OnC4Grid(int p_connectCount) {
		boolean rv = false;

		if (p_connectCount < BSC4MidletC4.C4_GRID_WINDOW_SIZE) {
			rv = false;
		} else {
			if (p_connectCount <= BSC4MidletC4.C4_GRID_COLS) {
				for (int i = 0; i < p_connectCount; i++) {
					final int col = BSC4MidletC4.s_c4GridConnectionsXY[(i << 1) + 0];
					final int row = BSC4MidletC4.s_c4GridConnectionsXY[(i << 1) + 1];
					final int gridOffset = getC4GridOffset(col, row);
					
					BSC4MidletC4.s_c4Grid[gridOffset + 0] |= BSC4MidletC4.C4_CELL_FLAG_ISCONNECTED;
				}
			}
			
			rv = true;
		}
		
		return rv;
	}

	/**
	 *
	 * @param p_player owner of the chip
	 * @param p_chipType type of the chip
	 * @param p_col column the chip is dropped in
	 * @return FALSE if the chip couldn't be pushed inside the game grid.
	 */
	public static boolean pushChipInC4Grid( int p_player, int p_chipType, int p_col ){
		// In enhanced rules the column locked by the last construction chip cannot take the next
		// drop. The lock is lifted only when another chip is placed successfully.
		if ( BSC4Midlet.s_gameDataRulesConnect4 == 1 && p_col == s_c4GridConstructionColumn ) {
			return false;
		}

		int row;
		// Row 0 is the top and row 5 the bottom. The scan stops one row above the first occupied
		// cell, so a full column ends at -1 and an empty column runs off to 6.
		for ( row = 0; row < 6; row++ ) {
			if ( !isC4GridCellEmpty( p_col, row ) ) {
				row--;
				break;
			}
		}
		// An empty column has no blocking chip, so the chip lands on the bottom row, 5.
		if ( row == 6 ) {
			row--;
		}
		if ( row < 0 ) {
			return false;
		}
		if ( row < 6 ) {
			// Place the chip.
			s_c4GridLastDropCol = p_col;
			s_c4GridLastDropRow = row;
			// Any successful drop releases the construction lock. Only a construction chip that
			// lands above row 0 sets it again below.
			s_c4GridConstructionColumn = -1;
			if ( BSC4Midlet.s_gameDataRulesConnect4 == 1 ) {
				// Enhanced rules.
				switch ( p_chipType ) {
				case C4CHIP_TYPE_NORMAL: // Normal chip.
						{
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_NOT_EMPTY; // Chip's here.
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_DROPPING; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
						}
						break;
				case C4CHIP_TYPE_NEWTON:
						{
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_NOT_EMPTY; // Chip's here.
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_DROPPING; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
							// Only a chip that landed above the bottom row removes the bottom
							// chip. Otherwise it would erase itself.
							if ( s_c4GridLastDropRow < 5 ) {
								// Clear the bottom chip of the column.
								c4RenderSetChipClear( 0,
										s_c4GridLastDropCol,
										5,
										getC4GridCellPlayer( s_c4GridLastDropCol, 5 ),
										getC4GridCellChipType( s_c4GridLastDropCol, 5 ),
										C4RDR_GROUND_Y_ID,
										C4RDR_SPEED_Y_DAMPING_ONGROUND,
										0 );
								offset = getC4GridOffset( s_c4GridLastDropCol, 5 );
								s_c4Grid[offset + 0] = 0;
							}
						}
						break;
				case C4CHIP_TYPE_DOUBLESCORE:
						{
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_NOT_EMPTY; // Chip's here.
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_DROPPING; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
						}
						break;
				case C4CHIP_TYPE_CONSTRUCTION: {
					int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
					s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_NOT_EMPTY; // Chip's here.
					s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_DROPPING; // Chip is still dropping.
					s_c4Grid[offset + 1] = p_player;
					s_c4Grid[offset + 2] = p_chipType;
				}
				// Detect the number of filled up columns
				if ( s_c4GridLastDropRow > 0 ) {
					int countColFull = 0;
					for ( int iCol = 6; iCol >= 0; --iCol ) {
						if ( !isC4GridCellEmpty( iCol, 0 ) ) {
							++countColFull;
						}
					}
					if ( countColFull < 6 ) {
						s_c4GridConstructionColumn = s_c4GridLastDropCol;
						s_c4GridConstructionRow = s_c4GridLastDropRow;
					}
				}
				break;
				case C4CHIP_TYPE_HEAVY: // Heavy chip.
						{
							s_c4GridHeavyChipHasCrushedSomething = false;
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_NOT_EMPTY; // Chip's here.
							s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_DROPPING; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
							// Remove the chips underneath this one, down to the next heavy chip.
							int delay = 0;
							// The heavy chip crushes every chip below it, stopping at the first
							// heavy chip. Removals are staggered by 200 ms each, so three crushed
							// chips animate at 0, 200 and 400.
							for ( int i = s_c4GridLastDropRow + 1; i < 6; i++ ) {
								int o = getC4GridOffset( s_c4GridLastDropCol, i );
								if ( s_c4Grid[o + 2] == C4CHIP_TYPE_HEAVY ) {
									break;
								}
								s_c4GridHeavyChipHasCrushedSomething = true;
								s_c4Grid[o + 0] = 0;
								c4RenderEmphasizeChip(
										0,
										s_c4GridLastDropCol,
										i,
										C4RDR_CHIP_FX_EXPLODE,
										s_c4Grid[o + 1],
										s_c4Grid[o + 2],
										delay );
								delay += C4RDR_EMPHASIZE_DELAY;
							}
						}
						break;
				case C4CHIP_TYPE_BOMB:
						{
							c4RenderEmphasizeChip(
									0,
									s_c4GridLastDropCol,
									s_c4GridLastDropRow,
									C4RDR_CHIP_FX_EXPLODE_BOMB,
									p_player,
									p_chipType,
									0 );
							// This clears the 3x3 neighbourhood around the landing cell, skipping
							// the grid edges, the cell directly above and any heavy chip. The
							// landing cell itself is never marked as occupied here.
							for ( int col = s_c4GridLastDropCol - 1; col <= s_c4GridLastDropCol + 1; col++ ) {
								if ( col < 0 || col == 7 ) {
									continue;
								}
								for ( int r = s_c4GridLastDropRow - 1; r <= s_c4GridLastDropRow + 1; r++ ) {
									if ( r < 0
											|| r == 6
											|| ( col == s_c4GridLastDropCol && r == s_c4GridLastDropRow - 1 ) ) {
										continue;
									}
									int offset = getC4GridOffset( col, r );
									if ( ( s_c4Grid[offset + 0] & C4GRIDCELL_STATE_NOT_EMPTY ) == 0
											|| s_c4Grid[offset + 2] == C4CHIP_TYPE_HEAVY ) {
										continue;
									}
									// Found an adjacent chip that can be cleared.
									s_c4Grid[offset + 0] = 0;
									int delay = 500;
									// Orthogonal neighbours disappear after 300 ms and diagonal
									// ones after 500 ms.
									if ( col == s_c4GridLastDropCol || r == s_c4GridLastDropRow ) {
										delay = 300;
									}
									c4RenderEmphasizeChip(
											0,
											col,
											r,
											C4RDR_CHIP_FX_EXPLODE,
											s_c4Grid[offset + 1],
											s_c4Grid[offset + 2],
											delay );
								}
							}
						}
						break;
				}
			} else {
				// Classic rules.
				int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
				s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_NOT_EMPTY; // Chip's here.
				s_c4Grid[offset + 0] |= C4GRIDCELL_STATE_DROPPING; // Chip is still dropping.
				s_c4Grid[offset + 1] = p_player;
				s_c4Grid[offset + 2] = p_chipType;
			}

			if ( BSC4Midlet.s_gameDataRulesConnect4 == 1 ) {
				// Enhanced chips can leave holes in the grid, so chips above those holes must fall
				// before play continues.
				BSC4MidletC4.balanceC4Grid( 0 );
			}
			return true;
		}
		return false;
	}
	public static void endDroppingLastChipInC4Grid() {
		// Walks the dropped column from the bottom row (offset row*21 + col*3) up to row 0 in
		// steps of one row, 21 ints.
		for ( int offset = getC4GridOffset( s_c4GridLastDropCol, 5 );
				offset >= 0;
				offset -= 21 ) {
			s_c4Grid[offset + 0] &= ~C4GRIDCELL_STATE_DROPPING; // Chip is no longer dropping.
		}
	}
	public static void clearC4GridConnectedCells(){
		// Remove the cells flagged as connected.
		for ( int offset = 123; offset >= 0; offset -= 3 ) {
			if ( ( s_c4Grid[offset + 0] & C4GRIDCELL_STATE_CONNECTED ) != 0 ) {
				s_c4Grid[offset + 0] = 0;
			}
		}
	}

	public static void loadC4GridBackground( int p_environmentId ) {
		s_c4GridBackground = BSC4Midlet.BSC4_TILEMAPS[p_environmentId + 2];
		try ( DataInputStream gameAreaInputStream = AALDevice.openFileAsStream( s_c4GridBackground ) ) {
			// Skips a 6-byte header, reads the tilemap, then one unused byte before the
			// colour-area count (0 to 255).
			gameAreaInputStream.skipBytes( 6 );
			BSC4Midlet.createTilemap( gameAreaInputStream );
			gameAreaInputStream.readByte();
			int colorAreaCount = gameAreaInputStream.readUnsignedByte();
			s_c4GridColorAreaRects = new short[colorAreaCount * 4];
			s_c4GridColorAreaColors = new int[colorAreaCount];
			// Each color area: four shorts for its rectangle, then its color.
			for ( int rectOffset = -1, colorOffset = -1; --colorAreaCount >= 0; ) {
				s_c4GridColorAreaRects[++rectOffset] = gameAreaInputStream.readShort();
				s_c4GridColorAreaRects[++rectOffset] = gameAreaInputStream.readShort();
				s_c4GridColorAreaRects[++rectOffset] = gameAreaInputStream.readShort();
				s_c4GridColorAreaRects[++rectOffset] = gameAreaInputStream.readShort();
				s_c4GridColorAreaColors[++colorOffset] = gameAreaInputStream.readInt(); // Color.
			}
		} catch ( Exception e ) {
			AALMidlet.outputException( e );
		}
	}

	public static void drawColorAreas() {
		BSC4Midlet.setColor( s_c4GridColorAreaColors[1] );
		AALDevice.s_activeGraphics.fillRect( 0, 0, 320, 540 );
	}

	/**
	 * Cells use 3 ints, flags then player then chip type, 7 to a row of 21 ints. Flag 1 means
	 * occupied, 2 means dropping and 4 means connected. Each column is scanned bottom to top. A
	 * run of empty cells is found first, then the block of chips above it.
	 */
	public static void balanceC4Grid( int p_priority ) {
		// Make chips in a column fall down when there's an empty cell below them.
		for ( int offsetCol = 18; offsetCol >= 0; offsetCol -= 3 ) {
			int offsetRow = 105;
			do {
				int offsetRowBlockEmpty = offsetRow;
				// Jump the empty cells.
				for ( ; offsetRow >= 0 && ( s_c4Grid[offsetRow + offsetCol + 0] & C4GRIDCELL_STATE_NOT_EMPTY ) == 0; offsetRow -= 21 ) {
				}
				boolean blockIsEmpty = ( offsetRow != offsetRowBlockEmpty );
				int offsetRowBlockNotEmpty = offsetRow;
				for ( ; offsetRow >= 0 && ( s_c4Grid[offsetRow + offsetCol + 0] & C4GRIDCELL_STATE_NOT_EMPTY ) != 0; offsetRow -= 21 ) {
					if ( !blockIsEmpty ) {
						// No empty cells below this block: the chips stay where they are.
						c4RenderSetChipClear( p_priority,
								( ( offsetRow + offsetCol ) % 21 ) / 3,
								( offsetRow + offsetCol ) / 21,
								s_c4Grid[offsetRow + offsetCol + 1],
								s_c4Grid[offsetRow + offsetCol + 2] );
					}
				}
				// A block with nothing above it in the column, offsetRowBlockNotEmpty < 0, has
				// nothing to move.
				if ( blockIsEmpty && offsetRowBlockNotEmpty >= 0 ) {
					int cellOffsetCount = offsetRowBlockNotEmpty - offsetRow;
					// Move the block down over the empty cells and animate its fall.
					for ( int offsetCopy = 0; offsetCopy < cellOffsetCount; offsetCopy += 21 ) {
						int offsetDst = offsetRowBlockEmpty - offsetCopy + offsetCol;
						int offsetSrc = offsetRowBlockNotEmpty - offsetCopy + offsetCol;
						s_c4Grid[offsetDst + 0] = s_c4Grid[offsetSrc + 0];
						s_c4Grid[offsetDst + 1] = s_c4Grid[offsetSrc + 1];
						s_c4Grid[offsetDst + 2] = s_c4Grid[offsetSrc + 2];
						// Only the topmost chip of the block gets damping and a speed modifier.
						// For example, 3 chips falling 2 rows give ((3 - 1) << 16) / 2 = 65536.
						boolean doNotAnimate = ( offsetCopy + 21 < cellOffsetCount );
						int damping = doNotAnimate ? C4RDR_SPEED_Y_DAMPING_NONE : C4RDR_SPEED_Y_DAMPING_ONCHIP;
						int spdYMod = ( doNotAnimate ? 0 : ( ( ( cellOffsetCount / 21 ) - 1 ) << 16 )
								/ ( ( offsetRowBlockEmpty - offsetRowBlockNotEmpty ) / 21 ) );
						c4RenderSetChipClear( p_priority,
								( offsetSrc % 21 ) / 3,
								( offsetSrc / 21 ),
								s_c4Grid[offsetSrc + 1],
								s_c4Grid[offsetSrc + 2],
								( offsetRowBlockEmpty - offsetRowBlockNotEmpty ) / 21,
								damping,
								spdYMod );
						s_c4Grid[offsetSrc + 0] = 0;
					}
					// Scanning resumes just above the block's new position, so further gaps higher
					// in the column are still found.
					offsetRow = offsetRowBlockEmpty - cellOffsetCount;
				}
			}
			while ( offsetRow >= 0 );
		}
	}
	public static void initC4Ingame() {
		BSC4Midlet.s_menuScreenRoot = BSC4Midlet.MENU_SCREEN_PAUSE_C4;
		s_c4IngameTotalTimer = 0;
		BSC4Midlet.loadBSC4Resources( 1 );
		BSC4Midlet.loadBSC4Resources( 7 );
		BSC4MidletC4.loadC4GridBackground( BSC4Midlet.s_gdEnvironmentID );
		initC4IngameState( 0 );
	}
	public static void cleanupC4Ingame() {
		// Main-loop state is released before the tilemap and resources it may draw with.
		cleanupC4IngameState( 0 );
		BSC4Midlet.cleanupTilemap();
		BSC4Midlet.cleanupBSC4Resources( 1 );
		BSC4Midlet.cleanupBSC4Resources( 7 );
	}

	public static void initC4IngameState( int p_newState ){
		initC4MainLoop();
	}

	public static void cleanupC4IngameState( int p_currentState ){
		cleanupC4MainLoop();
	}

	public static void updateC4IngameState(){
		s_c4IngameTotalTimer += BSC4Midlet.s_elapsedTimeClamped;
		updateC4MainLoopState();
		if ( BSC4Midlet.isSoftkeyPressed( BSC4Midlet.SOFTKEY_PAUSE ) ) {
			BSC4Midlet.s_pauseStateNext = 0;
		}
	}

	public static void drawC4IngameState(){
		drawC4MainLoopState();
	}

	public static void initC4MainLoop(){
		s_c4MainLoopStats = new int[C4ML_STATS_STRUCT_SIZE];
		s_c4MainLoopStats[0] = BSC4Midlet.getGameStats( 0, 7 );
		s_c4MainLoopStats[1] = BSC4Midlet.getGameStats( 1, 7 );
		// The chip stack exists only for enhanced rules. Code that uses it must also check the
		// rules.
		if ( BSC4Midlet.s_gameDataRulesConnect4 == 1 ) {
			s_c4MainLoopChipStack = initC4ChipStack();
		}
		s_c4MainLoopStateTimer = 0;
		// -1 means no state yet, so initC4MainLoopState(C4ML_STATE_CHOOSE_START_PLAYER) below enters state 0 from nothing.
		s_c4MainLoopState = -1;
		initC4Grid();
		initC4AIGrid();
		initC4AI();
		initC4Renderer();

		BSC4Midlet.initTextBox();
		// Help pages are shown if either rules flag is set. Both flags set start at page index 0,
		// one flag starts at index 1.
		if ( BSC4Midlet.s_gameDataDisplayRulesC4Classic || BSC4Midlet.s_gameDataDisplayRulesC4Enhanced ) {
			if ( BSC4Midlet.s_gameDataDisplayRulesC4Classic && BSC4Midlet.s_gameDataDisplayRulesC4Enhanced ) {
				s_c4MainLoopDisplayHelpPagesIndex = 0;
			} else {
				s_c4MainLoopDisplayHelpPagesIndex = 1;
			}
			BSC4Midlet.setTextBoxStyle(
					ICurrent.C4_TXTBOX_HELP_POSITION_X,
					ICurrent.C4_TXTBOX_HELP_POSITION_Y,
					ICurrent.C4_TXTBOX_HELP_WIDTH,
					ICurrent.C4_TXTBOX_HELP_HEIGHT,
					3,
					!BSC4Midlet.s_gameDataDisplayRulesC4Enhanced ? 0 : 33 );
			BSC4Midlet.addTextBoxContent(
					0,
					BSC4Midlet.s_gameDataRulesConnect4 == 1
							? C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED[s_c4MainLoopDisplayHelpPagesIndex]
							: C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC[s_c4MainLoopDisplayHelpPagesIndex],
					!BSC4Midlet.s_gameDataDisplayRulesC4Enhanced ? 90 : 108 );
		}

		initC4MainLoopState( C4ML_STATE_CHOOSE_START_PLAYER );
		s_c4MainLoopAddSwitchCommand = false;
		System.gc();
	}
	public static void cleanupC4MainLoop(){
		// Teardown runs in the reverse order of initC4MainLoop.
		BSC4Midlet.cleanupTextBox();
		cleanupC4Renderer();
		cleanupC4AI();
		cleanupC4AIGrid();
		cleanupC4Grid();
		s_c4MainLoopStats = null;
		System.gc();
	}

	public static void initC4MainLoopState(int p_newState) {
		
		// The state being left is cleaned up before the new one is set up, so softkeys that
		// cleanup adds can be replaced by those set below.
		cleanupC4MainLoopState(s_c4MainLoopState);
		
		switch (p_newState) {
		
			case C4ML_STATE_CHOOSE_START_PLAYER: {
				resetC4MainLoopStats();
				
				// The random first player is also taken as the AI's white player, so the AI sees
				// the same starting side.
				s_c4MainLoopPlayerInTurn = BSC4Midlet.getRandomInt(0, 1);
				
				s_c4MainLoopScoreP1 = 0;
				s_c4MainLoopScoreP2 = 0;
				
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4MainLoopTimerGlobal = ITweak.TWEAK_C4_TIME_ATTACK_TIMER_INIT_GLOBAL[BSC4Midlet.s_gameDataModeConnect4Enhanced];
				}
				
				
				s_c4aiWhitePlayer = s_c4MainLoopPlayerInTurn;
				
				
				s_c4MainLoopPlayerColumn = 3;
				
				s_c4MainLoopPlayer1StoredPos = 3;
				s_c4MainLoopPlayer2StoredPos = 3;
				
				s_c4MainLoopWinner = -1;
				
				
				// Against opponent type 3 the AI choice runs on the worker thread;
				// s_c4aiChosenColumn is set to -1 first so that a column left from an earlier game
				// is not read as this turn's answer.
				if ((BSC4Midlet.s_gameDataOpponent == 3) && (s_c4MainLoopPlayerInTurn == 1)) {
					s_c4aiChosenColumn = -1;
					BSC4Midlet.setWorkerThreadTask(1);
				}
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				break;
			}
			
			case C4ML_STATE_PLAYER_PLAY: {
				// While a confirmation is open, re-entering this state leaves scores, timer and
				// softkeys untouched.
				if(!in_Confirm){
				s_c4RendererHUDScoreP1 = s_c4MainLoopScoreP1;
				s_c4RendererHUDScoreP2 = s_c4MainLoopScoreP2;
								
				// The turn timer is reset to 14000 for each turn; a player 1 turn in state 2 uses
				// the same value.
				s_c4MainLoopTimerTurn = ITweak.TWEAK_C4_TIME_ATTACK_TIMER_INIT_PLAYER;
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
				else {
					s_c4MainLoopPlayerChipType = C4CHIP_TYPE_NORMAL;
				}
				
				
				initC4RendererState(C4RDR_STATE_BRING_CHIP);
				
				
				BSC4Midlet.s_soundTimeIsRunningOutPlayed = false;
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
				
				// The rules box is shown once per rule set; its flag is cleared and saved at once
				// so it is not shown again on later turns or later runs.
				if (((BSC4Midlet.s_gameDataDisplayRulesC4Classic == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 0)) || ((BSC4Midlet.s_gameDataDisplayRulesC4Enhanced == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 1))) {
					BSC4Midlet.resetTextAreaScrollerPosition();
					BSC4Midlet.openTextBox();
					
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
						BSC4Midlet.s_gameDataDisplayRulesC4Enhanced = false;
						BSC4Midlet.saveBSC4Settings();
					}
					else {
						BSC4Midlet.s_gameDataDisplayRulesC4Classic = false;
						BSC4Midlet.saveBSC4Settings();
					}
					
					BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				}
				else {
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
						BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_SWITCH);
					}
				}
					}
				break;
			}
			
			case C4ML_STATE_CPU_PLAY: {
				s_c4RendererHUDScoreP1 = s_c4MainLoopScoreP1;
				s_c4RendererHUDScoreP2 = s_c4MainLoopScoreP2;
				
				
				s_c4MainLoopTimerTurn = ITweak.TWEAK_C4_TIME_ATTACK_TIMER_INIT_PLAYER;
				
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
				else {
					s_c4MainLoopPlayerChipType = C4CHIP_TYPE_NORMAL;
				}
				
				// The CPU cursor starts where the last player column was, and its choice timer
				// starts from zero.
				s_c4MainLoopCPUColumn = s_c4MainLoopPlayerColumn;
				s_c4MainLoopCPUChoiceTimer = 0;
				
				
				BSC4Midlet.s_soundTimeIsRunningOutPlayed = false;
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
				
				if (((BSC4Midlet.s_gameDataDisplayRulesC4Classic == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 0)) || ((BSC4Midlet.s_gameDataDisplayRulesC4Enhanced == true) && (BSC4Midlet.s_gameDataRulesConnect4 == 1))) {
					BSC4Midlet.resetTextAreaScrollerPosition();
					BSC4Midlet.openTextBox();
					
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
						BSC4Midlet.s_gameDataDisplayRulesC4Enhanced = false;
						BSC4Midlet.saveBSC4Settings();
					}
					else {
						BSC4Midlet.s_gameDataDisplayRulesC4Classic = false;
						BSC4Midlet.saveBSC4Settings();
					}
					
					BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				}
				initC4RendererState(C4RDR_STATE_BRING_CHIP);
				
				break;
			}
			
			case C4ML_STATE_FORCE_PLAY: {
				int distance = 0;
				int distanceDelta = 1;
				
				// search outwards (+1, -1, +2, -2, ...) for the nearest free column
				while ((((s_c4MainLoopPlayerColumn + distance) < 0) || ((s_c4MainLoopPlayerColumn + distance) >= 7) || ((s_c4MainLoopPlayerColumn + distance) == s_c4GridConstructionColumn) || !isC4GridCellEmpty((s_c4MainLoopPlayerColumn + distance), 0))) {
					distance = distanceDelta;
					distanceDelta *= -1;
					
					if (distanceDelta > 0) {
						distanceDelta++;
					}
				}
				
				// The loop exits only once some column in 0..6 other than
				// s_c4GridConstructionColumn has an empty row 0, so a grid with every column full
				// or blocked would spin here forever.
				s_c4MainLoopTimerDefaultColumn = s_c4MainLoopPlayerColumn + distance;
				
				break;
			}
			
			case C4ML_STATE_DISPLAY_STROKE: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					int priority = 0;
					
					boolean connectFound = true;
					
					// Each pass looks for connects at level priority+1; a find clears the
					// connected cells and rebalances the grid, which can form new connects, so the
					// loop repeats until a pass finds none. Slot k of s_c4MainLoopIsConnect4 holds
					// the result for level k+1.
					do {
						s_c4MainLoopIsConnect4[priority] = 0;
						
						if (isConnect4OnC4Grid(0, priority + 1)) {
							// Bit 0x1 marks a connect for player 0 and 0x2 for player 1; both may
							// be set in the same pass.
							s_c4MainLoopIsConnect4[priority] |= 0x1;
						}
						
						if (isConnect4OnC4Grid(1, priority + 1)) {
							s_c4MainLoopIsConnect4[priority] |= 0x2;
						}
						
						connectFound = s_c4MainLoopIsConnect4[priority] != 0;
						
						if (connectFound) {
							priority++;
							
							clearC4GridConnectedCells();
							balanceC4Grid(priority);
						}
					}
					while (connectFound);
				}
				else {
					// Classic rules only check the player who just moved, so at most that player's
					// bit is set.
					s_c4MainLoopIsConnect4[0] = 0;
					
					if (isConnect4OnC4Grid(s_c4MainLoopPlayerInTurn, 0)) {
						s_c4MainLoopIsConnect4[0] = (1 << s_c4MainLoopPlayerInTurn);
					}
				}
				
				
				// The task starts when player 0 has just moved, so the AI (player 1) can work
				// while the drop is animated.
				if ((BSC4Midlet.s_gameDataOpponent == 3) && (s_c4MainLoopPlayerInTurn == 0)) {
					s_c4aiChosenColumn = -1;
					BSC4Midlet.setWorkerThreadTask(1);
				}
				
				
				s_c4RendererGridClearPriority = 0;
				
				// Each drop counts its own frames towards the cut-off in updateC4MainLoopState.
				counter = 0;
				
				initC4RendererState(C4RDR_STATE_DROP_CHIP);
				
				break;
			}
			
			case C4ML_STATE_DISPLAY_CHIP_EFFECT: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					initC4RendererState(C4RDR_STATE_EMPHASIZE);
				}
				
				break;
			}
			
			case C4ML_STATE_TEST_RESULT: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					// Any connect at the current clear level credits the player in turn, whichever
					// player's bit is set. The slot is zeroed so that the same level is not
					// counted twice.
					if (s_c4MainLoopIsConnect4[s_c4RendererGridClearPriority] != 0) {
						s_c4MainLoopWinner = s_c4MainLoopPlayerInTurn;
						
						s_c4MainLoopIsConnect4[s_c4RendererGridClearPriority] = 0;
					}
					else {
						s_c4MainLoopWinner = -1;
					}
				}
				else {
					if ((s_c4MainLoopIsConnect4[0] & 0x1) != 0) {
						s_c4MainLoopWinner = 0;
					}
					else if ((s_c4MainLoopIsConnect4[0] & 0x2) != 0) {
						s_c4MainLoopWinner = 1;
					}
					else {
						s_c4MainLoopWinner = -1;
					}
				}
				
				break;
			}
			
			case C4ML_STATE_SWAP_PLAYER: {
				// Garbage collection is asked for between turns, once the drop and clearing of
				// chips have finished.
				System.gc();
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					popC4ChipFromStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
				
				c4SwitchToNextPlayer();
				
				break;
			}
			
			case C4ML_STATE_CONNECT_EFFECT: {
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
					s_c4RendererGridClearPriority++;
					
					// s_c4RendererGridClearPriority is raised before it is used as an index, so
					// score modifiers are read from index 1 up and index 0 is never added. The HUD
					// score is capped at 999.
					s_c4RendererHUDScoreP1 = Math.min(s_c4RendererHUDScoreP1 + s_c4MainLoopScoreModifierP1[s_c4RendererGridClearPriority], C4ML_SCORE_MAX);
					s_c4RendererHUDScoreP2 = Math.min(s_c4RendererHUDScoreP2 + s_c4MainLoopScoreModifierP2[s_c4RendererGridClearPriority], C4ML_SCORE_MAX);
					
					
					BSC4Midlet.playSound(4);
				}
				else {
					s_c4RendererGridClearPriority = 0;
				}
				
				initC4RendererState(C4RDR_STATE_EMPHASIZE);
				
				break;
			}
			
			case C4ML_STATE_GRID_UPDATE: {
				initC4RendererState(C4RDR_STATE_CLEAR);
				
				break;
			}
			
			case C4ML_STATE_END_GAME: {
				// 41 is the draw text; it stays so when s_c4MainLoopWinner is neither 0 nor 1.
				int endgameStringId = IStringConstants.TXT_C4_ENDGAME_DRAW;
				
				boolean playWinSound = true;
				
				
				if (s_c4MainLoopWinner == 0) {
					BSC4Midlet.s_gdScorePlayer1++;
					
					// Only with opponent type 2 do both outcomes play the win sound; otherwise a
					// win for either side plays sound 14.
					if (BSC4Midlet.s_gameDataOpponent == 2) {
						endgameStringId = IStringConstants.TXT_C4_ENDGAME_WIN_P1;
					}
					else {
						endgameStringId = IStringConstants.TXT_C4_ENDGAME_WIN_P1_VS_CPU;
						playWinSound = false;
					}
					
					s_c4MainLoopStats[0] += 1;
				}
				else if (s_c4MainLoopWinner == 1) {
					BSC4Midlet.s_gdScorePlayer2++;
					
					if (BSC4Midlet.s_gameDataOpponent == 2) {
						endgameStringId = IStringConstants.TXT_C4_ENDGAME_WIN_P2;
					}
					else {
						endgameStringId = IStringConstants.TXT_C4_ENDGAME_WIN_CPU;
						playWinSound = false;
					}
					
					s_c4MainLoopStats[1] += 1;
				}
				
				
				BSC4Midlet.playSound((playWinSound == true) ? 13 : 14);
				
				BSC4Midlet.clearTextBoxContents();
				
				BSC4Midlet.setTextBoxStyle(ICurrent.C4_TXTBOX_ENDGAME_POSITION_X, ICurrent.C4_TXTBOX_ENDGAME_POSITION_Y, ICurrent.C4_TXTBOX_ENDGAME_WIDTH, ICurrent.C4_TXTBOX_ENDGAME_HEIGHT, 3, 0);
				
				BSC4Midlet.addTextBoxContent(0, endgameStringId, 18);
				
				Log.d("ENDGAME", " IT IS");
				
				// howManyTimes and whichOne are set before drawWinImage, so that it and later
				// calls pick the banner from this result.
				howManyTimes = -1;
				whichOne = endgameStringId;
				drawWinImage(endgameStringId);
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				
				
				break;
			}
			
			case C4ML_STATE_CLEAR_GRID: {
				c4RenderClearGrid();
				
				s_c4RendererGridClearPriority = 0;
				
				initC4RendererState(C4RDR_STATE_CLEAR);
				
				BSC4Midlet.playSound(6);
				
				
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
				
				break;
			}
			
			case C4ML_STATE_EXIT: {
				BSC4Midlet.setGameStats(0, 7, s_c4MainLoopStats[0]);
				BSC4Midlet.setGameStats(1, 7, s_c4MainLoopStats[1]);
				BSC4Midlet.setGameStats(0, 8, s_c4MainLoopStats[2]);
				BSC4Midlet.setGameStats(1, 8, s_c4MainLoopStats[3]);
				BSC4Midlet.setGameStats(0, 11, s_c4MainLoopStats[4]);
				BSC4Midlet.setGameStats(1, 11, s_c4MainLoopStats[5]);
				BSC4Midlet.setGameStats(0, 12, s_c4MainLoopStats[6]);
				BSC4Midlet.setGameStats(1, 12, s_c4MainLoopStats[7]);
				BSC4Midlet.setGameStats(0, 13, s_c4MainLoopStats[8]);
				BSC4Midlet.setGameStats(1, 13, s_c4MainLoopStats[9]);
				BSC4Midlet.setGameStats(0, 10, s_c4MainLoopScoreP1);
				BSC4Midlet.setGameStats(1, 10, s_c4MainLoopScoreP2);
				BSC4Midlet.setGameStats(0, 9, s_c4MainLoopStats[10]);
				BSC4Midlet.setGameStats(1, 9, s_c4MainLoopStats[11]);
				
				
				// Match stats are written to the per-player stat slots before the menu opens on
				// root screen 11.
				BSC4Midlet.s_gameStateNext = BSC4Midlet.GAME_STATE_MENU;
				BSC4Midlet.s_menuScreenRoot = BSC4Midlet.MENU_SCREEN_STATS_C4;
				
				
				break;
			}
		}
		
		
		// The state and its timer are stored only after setup, so code in the setup still sees the
		// state being left.
		s_c4MainLoopState = p_newState;
		
		s_c4MainLoopStateTimer = 0;
	}

	/**
	 * Each call steps a 20-step counter; the banner is drawn only on steps 0 to 10, which gives a
	 * blink. Images are loaded once on first use, and a load error is ignored.
	 */
	public static void drawWinImage(int stringID) {
		winIMGCounter = (winIMGCounter + 1) % 20;
		if(winIMGCounter <= 10) {
			try{if(winGoldBanner == null){
						winGoldBanner = Image.createImage("/C4_wingoldbanner_title.png");
						winRedBanner = Image.createImage("/C4_winredbanner_title.png");
						drawBanner = Image.createImage("/C4_drawbanner_title.png");
			}} catch (Exception e) {}
			
			// The translation is undone and the clip reset to a fixed 320x540 area, so the banner
			// sits at absolute coordinate (160, 130) with anchor 3.
			AALDevice.s_activeGraphics.translate(-AALDevice.s_activeGraphics.getTranslateX(), -AALDevice.s_activeGraphics.getTranslateY());
			AALDevice.s_activeGraphics.setClip(0, 0, 320, 540);
			Log.d("WLAZLEM TUTAJ","ANO");
			if(s_c4MainLoopWinner == 0 || s_c4MainLoopWinner == 1) {
				
				switch(whichOne) {
					case IStringConstants.TXT_C4_ENDGAME_WIN_P1:
					case IStringConstants.TXT_C4_ENDGAME_WIN_P2:
					case IStringConstants.TXT_C4_ENDGAME_WIN_P1_VS_CPU:
					break;
					
					case IStringConstants.TXT_C4_ENDGAME_DRAW:
						AALDevice.s_activeGraphics.drawImage(drawBanner, 160, 130, 3);
					break;
					
					case IStringConstants.TXT_C4_ENDGAME_WIN_CPU:
						AALDevice.s_activeGraphics.drawImage(winRedBanner, 160, 130, 3);
					return;
					
					default: 
					return;
				}
				AALDevice.s_activeGraphics.drawImage(winGoldBanner, 160, 130, 3);
			}
		}
	}
	
	public static void cleanupC4MainLoopState(int p_state) {
		switch (p_state) {
		
			case C4ML_STATE_CHOOSE_START_PLAYER:
			case C4ML_STATE_PLAYER_PLAY: {
				// While a confirmation is open, the softkeys it set up are kept.
				if(!in_Confirm){
				BSC4Midlet.removeSoftkeys();
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
				}
				break;
			}
			
			case C4ML_STATE_DISPLAY_STROKE: {
				// Leaving state 4 finishes any chip still being dropped, so the grid is settled
				// before the next state reads it.
				endDroppingLastChipInC4Grid();
				
				break;
			}
		}
	}

	public static void updateC4MainLoopState()
	{
		int[] displayHelpPageIndexes;
		s_c4MainLoopStateTimer += BSC4Midlet.s_elapsedTimeClamped;
		
		// Mise a jour du renderer
		updateC4RendererState();
		
		// Mise a jour de la textbox tant qu'elle n'est pas fermee
		if (!BSC4Midlet.isTextBoxClosed())
		{
			// Verification quand la TB est ouverte
			if (BSC4Midlet.isTextBoxOpened())
			{
				if ( BSC4Midlet.isBSC4ControlPressed(1) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT) )
				{
					howManyTimes = 0;

					// Next text page
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
						displayHelpPageIndexes = C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED;
					else
						displayHelpPageIndexes = C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC;
					
					// The pre-increment moves to the next help page only while one is left; when
					// the last page is passed, the box is closed and the index stays beyond the
					// array.
					if ( s_c4MainLoopState != C4ML_STATE_END_GAME && ++s_c4MainLoopDisplayHelpPagesIndex < displayHelpPageIndexes.length )
					{

							BSC4Midlet.clearTextBoxContents();
							
							// The last page gets a different style and text argument from the
							// earlier ones, so the final page is shown apart from the rest.
							BSC4Midlet.setTextBoxStyle(ICurrent.C4_TXTBOX_HELP_POSITION_X, ICurrent.C4_TXTBOX_HELP_POSITION_Y, ICurrent.C4_TXTBOX_HELP_WIDTH, ICurrent.C4_TXTBOX_HELP_HEIGHT, 3, (s_c4MainLoopDisplayHelpPagesIndex < (displayHelpPageIndexes.length - 1)) ? 66 : 99);
							BSC4Midlet.addTextBoxContent(0, displayHelpPageIndexes[s_c4MainLoopDisplayHelpPagesIndex], (s_c4MainLoopDisplayHelpPagesIndex < (displayHelpPageIndexes.length - 1)) ? 126 : 144);
						
						BSC4Midlet.resetTextAreaScrollerPosition();
						
						BSC4Midlet.openTextBox();
					}
					else
					{
						if ( s_c4MainLoopState != C4ML_STATE_END_GAME )
						{
							BSC4Midlet.removeSoftkeys();
							BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
							// En mode avance, la commande de changement de pion sera ajoutee a la fermeture de la tb
							if (BSC4Midlet.s_gameDataRulesConnect4 == 1) s_c4MainLoopAddSwitchCommand = true;
						}
						BSC4Midlet.closeTextBox();
					}
				}
				// Scrollbar keyboard management
				else if (BSC4Midlet.isBSC4ControlDown( 4 ))
					BSC4Midlet.shiftTextAreaScrollerPosition( BSC4Midlet.s_elapsedTimeClamped, 1 );
				else if (BSC4Midlet.isBSC4ControlDown( 3 ))
					BSC4Midlet.shiftTextAreaScrollerPosition( BSC4Midlet.s_elapsedTimeClamped, -1 );
			}
				
			BSC4Midlet.updateTextBox();
		}
		else
		{
			// TextBox fermee
			// Si on doit ajouter la commande de changement de pion lors de la fermeture de la tb, on l'ajoute
			if (s_c4MainLoopAddSwitchCommand) 
			{
				BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_SWITCH);
				s_c4MainLoopAddSwitchCommand = false;
			}
			
			// Gestion du temps (etats 1 et 2)
			if ((((1 << s_c4MainLoopState) & 6) != 0x0))
			{
				// Si l'etat (partie en cours) -> on met a jour les stats
				s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 10] += BSC4Midlet.s_elapsedTimeClamped;
				
				if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
				{
					// Timer global et pour chaque tour en mode avance
					s_c4MainLoopTimerGlobal -= BSC4Midlet.s_elapsedTimeClamped;
					s_c4MainLoopTimerTurn   -= BSC4Midlet.s_elapsedTimeClamped;
					
					// Timer global a zero fait partir sur l' ecran de score final
					if (s_c4MainLoopTimerGlobal < 0)
					{
						// Determination du gagnant
						if (s_c4MainLoopScoreP1 > s_c4MainLoopScoreP2) 
							s_c4MainLoopWinner = 0;
						else if  (s_c4MainLoopScoreP2 > s_c4MainLoopScoreP1) 
							s_c4MainLoopWinner = 1;
						
						// Init affichage ecran de score final
						Log.d("ZAKONCZ GRE", "C4");
						initC4MainLoopState(C4ML_STATE_END_GAME);
					}
					// Timer du tour a zero fait jouer le joueur par defaut
					else if (s_c4MainLoopTimerTurn < 0)
					{
						initC4MainLoopState(C4ML_STATE_FORCE_PLAY);
					}	
				}
			}
			
			// Gestion des etats
			switch (s_c4MainLoopState)
			{
			// ChoosePlayer
			case C4ML_STATE_CHOOSE_START_PLAYER:
				
				// Softkeys are rebuilt only when one of them is unset, so they are not added again
				// on every frame.
				if (AALDevice.s_rightSoftkeyCommandIndex == -1 || AALDevice.s_leftSoftkeyCommandIndex == -1)
				{
					BSC4Midlet.removeSoftkeys();
					BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
					BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);
				}
				
				// Validation du choix
				if ((BSC4Midlet.isBSC4ControlPressed(1)) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
				{
					// Lancement du jeu en fonction du mode de jeu
					if (BSC4Midlet.s_gameDataOpponent == 3 && s_c4MainLoopPlayerInTurn == 1)
						initC4MainLoopState(C4ML_STATE_CPU_PLAY);
					else
						initC4MainLoopState(C4ML_STATE_PLAYER_PLAY);
				}
				
				break;
			// Attente saisie joueur
			case C4ML_STATE_PLAYER_PLAY:
				
				// in_Confirm is set to false on every draw, so this check only blocks the update
				// that runs before the next draw.
				if(in_Confirm == false)
				{
					if (s_c4RendererState == C4RDR_STATE_IDLE)
				{
					if (!handleMovingChip())
					{
						// Lachage du pion
						if (pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn))
						{
							s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
							initC4MainLoopState(C4ML_STATE_DISPLAY_STROKE);
						}
					}
				}
				}
				
				break;
			// Attente choix IA
			case C4ML_STATE_CPU_PLAY:
				
				// While the renderer is busy or the thinking delay is running, the AI waits; the
				// delay counts down even while the renderer is busy.
				if (s_c4RendererState != C4RDR_STATE_IDLE || s_c4MainLoopCPUChoiceTimer > 0) {
					s_c4MainLoopCPUChoiceTimer -= BSC4Midlet.s_elapsedTimeClamped;
					break;
				}
				
				// Si les positions sont disctinctes
				if (s_c4MainLoopPlayerColumn != s_c4MainLoopCPUColumn)
				{
					if (s_c4MainLoopPlayerColumn < s_c4MainLoopCPUColumn)
						++s_c4MainLoopPlayerColumn;
					else
						--s_c4MainLoopPlayerColumn;
					
					s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
					
        			initC4RendererState(C4RDR_STATE_MOVE_CHIP);
				}
				// On a trouve le choix de l' IA 
				else if (s_c4MainLoopCPUColumn == s_c4aiChosenColumn)
				{
					// Lancement du pion
					pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn);
					s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
					initC4MainLoopState(C4ML_STATE_DISPLAY_STROKE);
				}
				// On doit encore calculer la colonne choisie
				else
				{
					// Recupere la colonne calculee sur le thread BG
					if (BSC4Midlet.isWorkerThreadIdle())
					{
						s_c4MainLoopCPUColumn = s_c4aiChosenColumn;
						
						// Si le pion est swape ("change pion")
						if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && s_c4aiSwapChip)
						{
							swapC4ChipInStack(s_c4MainLoopChipStack, 1);
							s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
						}
					}
					// Sinon, deplacement vers une colonne au hasard en attendant
					else
					{
						s_c4MainLoopCPUChoiceTimer = BSC4Midlet.getRandomInt(C4ML_CPU_CHOICE_TIMER_MIN, C4ML_CPU_CHOICE_TIMER_MAX);
						s_c4MainLoopCPUColumn      = BSC4Midlet.getRandomInt(0, 6);
					}
				}
				
				break;
			// Lancement du pion joueur suite a valeur par defaut
			case C4ML_STATE_FORCE_PLAY:
				
				// Uniquement deplacement quand renderer autorise
				if (s_c4RendererState == C4RDR_STATE_IDLE)
				{
					// Si les positions sont disctinctes
					if (s_c4MainLoopPlayerColumn != s_c4MainLoopTimerDefaultColumn)
					{
						// Positionnement sur la colonne par defaut
						if (s_c4MainLoopPlayerColumn < s_c4MainLoopTimerDefaultColumn)
							++s_c4MainLoopPlayerColumn;
						else
							--s_c4MainLoopPlayerColumn;
						
						s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
						
	        			initC4RendererState(C4RDR_STATE_MOVE_CHIP);
					}
					// Colonne par defaut correspond a la colonne actuelle, on lance le pion
					else
					{
						pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn);
						s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
						initC4MainLoopState(C4ML_STATE_DISPLAY_STROKE);
					}
				}
				
				break;
			// Chute du pion, le renderer est force a l'arret au bout de 18 passages
			case C4ML_STATE_DISPLAY_STROKE:	
						
					// The drop animation is cut off after eighteen frames even if the renderer has
					// not finished, so the loop cannot hang in state 4.
					if(counter == 17)
					{
						s_c4RendererState = C4RDR_STATE_IDLE;
						counter = 0;
					}
					else
						counter++;
					if (s_c4RendererState == C4RDR_STATE_IDLE)
					{
						initC4MainLoopState(C4ML_STATE_DISPLAY_CHIP_EFFECT);
					}
				
				break;
			// Suppression d' une colonne marquee a supprimer
			case C4ML_STATE_DISPLAY_CHIP_EFFECT:	
				
				if (s_c4RendererState == C4RDR_STATE_IDLE)
					initC4MainLoopState(C4ML_STATE_TEST_RESULT);
				
				break;
			// Verification de victoire
			case C4ML_STATE_TEST_RESULT:
				
				// On a un gagnant
				if (s_c4MainLoopWinner > -1)
					initC4MainLoopState(C4ML_STATE_CONNECT_EFFECT);
				// Grille complete ou score maximal atteint, on bascule sur l' endScreen
				else if (isC4GridFull() || s_c4MainLoopScoreP1 >= C4ML_SCORE_MAX || s_c4MainLoopScoreP2 >= C4ML_SCORE_MAX)
				{
					// Le plus grand score gagne
					if (s_c4MainLoopScoreP1 > s_c4MainLoopScoreP2)
						s_c4MainLoopWinner = 0;
					else if  (s_c4MainLoopScoreP2 > s_c4MainLoopScoreP1)
						s_c4MainLoopWinner = 1;
					
					initC4MainLoopState(C4ML_STATE_END_GAME);
				}
				else  
					initC4MainLoopState(C4ML_STATE_SWAP_PLAYER);
				
				break;
			// Joueur suivant
			case C4ML_STATE_SWAP_PLAYER:
			
					// Lancement du jeu en fonction du mode de jeu
					if (BSC4Midlet.s_gameDataOpponent == 3 && s_c4MainLoopPlayerInTurn == 1)
						initC4MainLoopState(C4ML_STATE_CPU_PLAY);
					else
						initC4MainLoopState(C4ML_STATE_PLAYER_PLAY);
				
				break;
			// Alignement gagnant
			case C4ML_STATE_CONNECT_EFFECT:
				if (s_c4RendererState == C4RDR_STATE_IDLE)
				{
					// Only enhanced rules go through state 9, which comes back to the win check
					// after the renderer finishes, so one drop can give more than one line.
					if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
						initC4MainLoopState(C4ML_STATE_GRID_UPDATE);
					else
						initC4MainLoopState(C4ML_STATE_END_GAME);
				}
				
				break;
			// Retour a la verification apres le renderer
			case C4ML_STATE_GRID_UPDATE:
				
				if (s_c4RendererState == C4RDR_STATE_IDLE)
					initC4MainLoopState(C4ML_STATE_TEST_RESULT);
				
				break;
			// Affichage ecran de fin de partie
			case C4ML_STATE_END_GAME:
				
				// Seules les touches de validation valident l' ecran
				if (BSC4Midlet.isTextBoxClosed() && (BSC4Midlet.isBSC4ControlPressed(1) || BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT)) )
				{
					initC4MainLoopState(C4ML_STATE_CLEAR_GRID);
				}
				
				break;
			case C4ML_STATE_CLEAR_GRID:
				
				if (s_c4RendererState == C4RDR_STATE_IDLE )
					initC4MainLoopState(C4ML_STATE_EXIT);
				
				break;
			default:
				
				break;
			}
			
		}
	}
	
	
	public static void drawC4MainLoopState()
	{
		in_Confirm = false;
		
		
		switch (s_c4MainLoopState)
		{
		case C4ML_STATE_CHOOSE_START_PLAYER:
			
			// Affichage choix joueur
			c4RenderChoosePlayerScreen(s_c4MainLoopPlayerInTurn);
			
			break;
		case C4ML_STATE_PLAYER_PLAY:
		case C4ML_STATE_CPU_PLAY:
		case C4ML_STATE_FORCE_PLAY:
		case C4ML_STATE_DISPLAY_STROKE:
		case C4ML_STATE_DISPLAY_CHIP_EFFECT:
		case C4ML_STATE_TEST_RESULT:
		case C4ML_STATE_SWAP_PLAYER:
		case C4ML_STATE_CONNECT_EFFECT:
		case C4ML_STATE_GRID_UPDATE:
		case C4ML_STATE_CLEAR_GRID:
			
			// Affichage ecran jeu
			c4RenderGameScreen();
			
			break;
			
		case C4ML_STATE_END_GAME:
			
			c4RenderGameScreen();
			drawWinImage(1);
			
			break;
			
		case C4ML_STATE_EXIT:
			
			// Exceptions here are only printed, so a failure while drawing the last screen does
			// not stop the loop.
			try {
				c4RenderGameScreen();
			} catch (Exception e) {
				System.out.println("exception comes ..." + e);
			}    		
			
			break;
			
		default:
			
			break;
		}
		
	}
	
	/**
	 * Each player keeps their own cursor column; the leaving player's column is saved and the
	 * coming player's saved column is restored.
	 */
	public static void c4SwitchToNextPlayer()
	{
		if (s_c4MainLoopPlayerInTurn == 0)
		{
			s_c4MainLoopPlayerInTurn = 1;
			s_c4MainLoopPlayer1StoredPos = s_c4MainLoopPlayerColumn;
			s_c4MainLoopPlayerColumn = s_c4MainLoopPlayer2StoredPos;
		}
		else
		{
			s_c4MainLoopPlayerInTurn = 0;
			s_c4MainLoopPlayer2StoredPos = s_c4MainLoopPlayerColumn;
			s_c4MainLoopPlayerColumn = s_c4MainLoopPlayer1StoredPos;
		}
	}
	
	public static boolean handleMovingTouchChip(int x, int y, boolean isReleased) {
		int i; 
		 
		 System.out.println("******  BSC4MidletC4 *****   handleMovingTouchChip ******  x = " + x + " ; y = " + y);
	        
		 
		 // A text box takes the touch until it is closed, also while it opens or closes: the tap
		 // that turns its page must not drop the chip as well.
		 if (!BSC4Midlet.isTextBoxClosed()) return false;
		 
		 // Touches outside the band from 100 to 540 in Y are ignored, and none are taken while the
		 // pause state is 0.
		 if (y < 100 || y > 540 || BSC4Midlet.s_pauseState == 0) return false;
		
		  if (isReleased == false)
		    {
		       // Recherche de la colonne touchee (colonnes de 41 pixels a partir de x = 30)
		       for (i = 0; i <= 7 && (x <= i * 41 + 30 || x >= (i + 1) * 41 + 30); i++)
		        {
		        }
		       
		        if(i < 7)
		   	          s_c4MainLoopPlayerColumn = i;
		       
		    	initC4RendererState(C4RDR_STATE_MOVE_CHIP);
		        return true;
		    }
		    else
		    	
		    {
			       for (i = 0; i <= 7 && (x <= i * 41 + 30 || x >= (i + 1) * 41 + 30); i++)
			        {
			        }
			       
			        if(i < 7)
			        	 {
			        	    // On release, a tap on a new column only moves the chip there; a
			        	    // second tap on the same column drops it.
			        	    if(s_c4MainLoopPlayerColumn != i)
			        	    	{
			        	    	s_c4MainLoopPlayerColumn = i;
			        	    	initC4RendererState(C4RDR_STATE_MOVE_CHIP);
			        	    	}
			        	    else
			        	    	{
			        	    		if (pushChipInC4Grid(s_c4MainLoopPlayerInTurn, s_c4MainLoopPlayerChipType, s_c4MainLoopPlayerColumn))
			        				{
			        				s_c4MainLoopStats[s_c4MainLoopPlayerInTurn + 2]++;
			        				initC4MainLoopState(C4ML_STATE_DISPLAY_STROKE);
			        				}
			        	    	}
			        	}
			        	
		        
		    	

		        // special for enhanced mode
		        if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_SWITCH) || BSC4Midlet.isBSC4ControlPressed(3)))
				{
					swapC4ChipInStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
					s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				}
		    }
	      
	        
	        // Only a press returns true; a release, even one that drops a chip, returns false.
	        return false;
	    }
	

	public static boolean handleMovingChip() {
	    
	    // Returning false on control 1 or 4 tells the caller to drop the chip in state 1.
	    if (BSC4Midlet.isBSC4ControlPressed(1) ||	BSC4Midlet.isBSC4ControlPressed(4) )
	    {
	        return false;
	    }
	    
	    

	    // special for enhanced mode
	    if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_SWITCH) || BSC4Midlet.isBSC4ControlPressed(3)))
		{
			swapC4ChipInStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
			s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
		}
	    
	    if (BSC4Midlet.isBSC4ControlPressed(6) )
	    {
	    	s_c4MainLoopPlayerColumn++;
	    	s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
	    	initC4RendererState(C4RDR_STATE_MOVE_CHIP);
	    }
	    else if (BSC4Midlet.isBSC4ControlPressed(5))
	    {
	    	s_c4MainLoopPlayerColumn--;
	    	s_c4MainLoopPlayerColumn = BSC4Midlet.castMinMax(s_c4MainLoopPlayerColumn, 0, 6);
			initC4RendererState(C4RDR_STATE_MOVE_CHIP);
	    }
	   
	    
	    else if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_SWITCH) || BSC4Midlet.isBSC4ControlPressed(3)))
		{
			swapC4ChipInStack(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
			s_c4MainLoopPlayerChipType = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
		}
	    
	    
	    return true;
	}
	
	private static void resetC4MainLoopStats()
	{
		// Only indexes 2 to 11 are cleared; indexes 0 and 1 keep their values across games.
		for (int i = 2; i < C4ML_STATS_STRUCT_SIZE; i++)
			s_c4MainLoopStats[i] = 0;
	}

	public static void initC4Renderer()
	{
		s_c4RendererState = C4RDR_STATE_IDLE;
		
		BSC4Midlet.toolsRestartAnimInstance(140);
		BSC4Midlet.toolsRestartAnimInstance(141);
		BSC4Midlet.toolsRestartAnimInstance(142);
		BSC4Midlet.toolsRestartAnimInstance(143);
		
		s_c4RendererChipPosY   = new int[3];
		
		// The buffer sizes are fixed at init and must cover the largest count that the renderer
		// writes into each list.
		s_c4RendererGrid       = new int[2816];
		s_c4RendererGridChipCount = 0;
		
		s_c4RendererEmphasize  = new int[3360]; 
		s_c4RendererEmphasizeCount = 0;
		
		s_c4RendererFireworksList = new int[48];		
	}
	
	public static void cleanupC4Renderer()
	{
		s_c4RendererFireworksList = null;
		s_c4RendererEmphasize  = null;
		s_c4RendererGrid       = null; 
		s_c4RendererChipPosY   = null;    
	}
	
	public static void initC4RendererState(int p_newState)
	{
		// The outgoing renderer state is cleaned up before the switch, so a case may assume the
		// previous state's data has already been released.
		cleanupC4RendererState(s_c4RendererState);
		
		switch (p_newState) {
		case C4RDR_STATE_BRING_CHIP:
			
			// Pion place au dessus de la colonne du joueur
			s_c4RendererChipStartX = (s_c4MainLoopPlayerColumn << 8);
			s_c4RendererChipStartY = -1536;
			s_c4RendererChipPosX   = s_c4RendererChipStartX;
			// The stored Y is kept with 16 more fraction bits than the start Y, so -1536 becomes
			// -1536 << 16 here; every later read shifts back by 16 with rounding.
			s_c4RendererChipPosY[0] = s_c4RendererChipStartY << 16;
			s_c4RendererChipEndX   = s_c4RendererChipStartX;
			s_c4RendererChipEndY   = -256;
			
			break;
		case C4RDR_STATE_MOVE_CHIP:
			
			if (s_c4RendererChipPosY != null)
			{
				s_c4RendererChipStartX = s_c4RendererChipPosX;
				// Adding 0x8000 before the shift by 16 rounds the 16.16 Y to the nearest integer
				// instead of truncating it, so a sideways move starts and ends at the chip's
				// current height.
				s_c4RendererChipStartY = ((s_c4RendererChipPosY[0] + 0x00008000) >> 16);
				
				s_c4RendererChipEndX   = (s_c4MainLoopPlayerColumn  << 8) ;
				s_c4RendererChipEndY   = (((s_c4RendererChipPosY[0] + 0x00008000) >>16));
			}
			
			break;
		case C4RDR_STATE_DROP_CHIP:

			BSC4Midlet.s_soundChipLandingPlayed   = false;
			BSC4Midlet.s_soundChipBlockingPlayed  = false;
			
			BSC4Midlet.playSound(3);
			
			s_c4RendererChipStartX = (s_c4GridLastDropCol << 8);
			s_c4RendererChipStartY = ((s_c4RendererChipPosY[0] + 0x00008000) >>16);
			
			// Les positions Y precedentes reprennent la position actuelle
			for (int index = 1 ; index < 3 ; index++)
				s_c4RendererChipPosY[index] = s_c4RendererChipPosY[index - 1];
			
			s_c4RendererChipEndX   = s_c4RendererChipStartX;
			s_c4RendererChipEndY   = (  s_c4GridLastDropRow << 8);
			c4DroppingChipSpdY     = 0;
			// The damping factor is 0.4 in 16.16 fixed point, 0.4 * 65536 truncated to 26214.
			c4DroppingChipDampingY = C4GRIDDROP_SPEED_Y_DAMPING;
			
			// En mode avance, pas d'amortissement pour certains pions qui ne tombent pas en bas de la grille
			if (BSC4Midlet.s_gameDataRulesConnect4 == 1 && s_c4GridLastDropRow != 5
					&& (s_c4MainLoopPlayerChipType == C4CHIP_TYPE_NEWTON 
							|| (s_c4MainLoopPlayerChipType == C4CHIP_TYPE_HEAVY && s_c4GridHeavyChipHasCrushedSomething)))
				c4DroppingChipDampingY = 0;
						
			break;
		case C4RDR_STATE_CLEAR:
			
			s_c4RendererGridClearOver = false;
			
			// Ready to play sound
			BSC4Midlet.s_soundChipDroppingOutPlayed = false;
			
			break;
		case C4RDR_STATE_EMPHASIZE:
			
			s_c4RendererEmphasizeC4Over = false;
			
			break;
		case C4RDR_STATE_FIREWORKS:

			{
				// Pas de feux d' artifice quand le joueur 2 gagne face a cet adversaire
				if (s_c4MainLoopWinner == 1 && BSC4Midlet.s_gameDataOpponentConnect4 != 0)
				{
					s_c4RendererFireworksOver = true;
				}
				else
				{
					// Initialisation des feux d' artifice (4 valeurs par element)
					s_c4RendererFireworksCount = 9;
					
					// Each firework takes four ints, so nine of them fill indexes 0 to 35 of the
					// 48-int list; the loop starts at 32 and steps down by 4.
					for (int index = (4 * (s_c4RendererFireworksCount - 1)) ; index >= 0 ; index -= 4)
					{
						s_c4RendererFireworksList[index + 0] = BSC4Midlet.getRandomInt(C4RDR_FIREWORKS_DELAY_MIN,C4RDR_FIREWORKS_DELAY_MAX);
						s_c4RendererFireworksList[index + 1] = BSC4Midlet.s_anims[184].startInstanceAtFrame(0);
						s_c4RendererFireworksList[index + 2] = BSC4Midlet.getRandomInt(ICurrent.C4_RENDER_FIREWORKS_POSITION_X_MIN,ICurrent.C4_RENDER_FIREWORKS_POSITION_X_MAX); 
						s_c4RendererFireworksList[index + 3] = BSC4Midlet.getRandomInt(ICurrent.C4_RENDER_FIREWORKS_POSITION_Y_MIN,ICurrent.C4_RENDER_FIREWORKS_POSITION_Y_MAX); 
					}
					
					
					
					s_c4RendererFireworksOver = false;
				}
			}
			    			
			break;
		default:
			
			break;
		}
		// The new state and its zeroed timer are stored only after the case has set its start
		// values, so no state runs on the old state's positions.
		s_c4RendererState = p_newState;
		s_c4RendererStateTimer = 0;
	}

	//=================================================================================================
	// Methods
	//=================================================================================================
	public static void cleanupC4RendererState(int p_State)
		{
		}

	public static void updateC4RendererState()
		{
		s_c4RendererStateTimer += BSC4Midlet.s_elapsedTimeClamped;

		switch (s_c4RendererState)
			{
			case C4RDR_STATE_BRING_CHIP:	// Interpolating the chip as it is dropping
				c4RenderInterpolateChip(C4RDR_TIME_BRING_CHIP, C4RDR_STATE_IDLE);
				break;

			case C4RDR_STATE_MOVE_CHIP:
				c4RenderInterpolateChip(C4RDR_TIME_MOVE_CHIP, C4RDR_STATE_IDLE);
				break;

			case C4RDR_STATE_DROP_CHIP:
				c4RenderInterpolateChip(C4RDR_STATE_IDLE);
				break;

			case C4RDR_STATE_CLEAR: // Interpolating cleared/dropped off chips
				c4RenderUpdateChipClear(C4RDR_STATE_IDLE);
				break;

			case C4RDR_STATE_EMPHASIZE:	// Follow-up after connect-4 (after initial drop animation).
				// The end check is the flag left by the previous frame's scan, so the frame after
				// the last emphasize anim finishes still draws it before the state changes.
				if (s_c4RendererEmphasizeC4Over)
					{
					if (s_c4RendererGridClearPriority == s_c4RendererGridClearPriorityMinEmphasize)
						{
						s_c4RendererEmphasizeCount = 0;
						s_c4RendererGridClearPriorityMinEmphasize = 0;
						}

					if (BSC4Midlet.s_gameDataRulesConnect4 == 1)
						{
						if (s_c4MainLoopState == C4ML_STATE_DISPLAY_CHIP_EFFECT) // in combo
							{
							s_c4RendererGridClearPriority = 0;
							initC4RendererState(C4RDR_STATE_CLEAR);
							}
						else // end of combo
							{
							initC4RendererState(C4RDR_STATE_IDLE);
							}
						}
					else
						{
						initC4RendererState(C4RDR_STATE_FIREWORKS);
						}
					}

				s_c4RendererEmphasizeC4Over = true;
				// An entry stays active until its minimum time has passed and its anim instance
				// reaches state 0; then its type is set to -1 so later frames skip it.
				for (int i = (s_c4RendererEmphasizeCount - 1) * 8; i >= 0; i -= 8)
					{
					if (s_c4RendererEmphasize[i + 0] == s_c4RendererGridClearPriority && s_c4RendererEmphasize[i + 1] != C4RDR_CHIP_FX_INACTIVE)
						{
						if (s_c4RendererStateTimer <= s_c4RendererEmphasize[i + 4])
							{
							s_c4RendererEmphasizeC4Over = false;
							}
						else if (GTKAnim.getInstanceCurrentState(s_c4RendererEmphasize[i + 5]) != 0)
							{
							// The FX anim index is type * 2 + variant into C4RDR_CHIP_FX_ANIMS, so
							// type must be 0..3 and variant 0..1.
							int fxAnim = C4RDR_CHIP_FX_ANIMS[(s_c4RendererEmphasize[i + 1] << 1) + s_c4RendererEmphasize[i + 2]];
							// Current time 0 means the anim is on its first frame, so the type's
							// sound plays once, when the effect starts.
							if (GTKAnim.getInstanceCurrentTime(s_c4RendererEmphasize[i + 5]) == 0)
								{
								switch (s_c4RendererEmphasize[i + 1])
									{
									case C4RDR_CHIP_FX_EXPLODE:
										BSC4Midlet.playSound(10);
										break;
									case C4RDR_CHIP_FX_EXPLODE_BOMB:
										BSC4Midlet.playSound(11);
										break;
									default:
										break;
									}
								}
							s_c4RendererEmphasize[i + 5] = BSC4Midlet.s_anims[fxAnim].updateInstance(s_c4RendererEmphasize[i + 5], BSC4Midlet.s_elapsedTimeClamped);
							s_c4RendererEmphasizeC4Over = false;
							}
						else
							{
							// Animation finished: the entry is done
							s_c4RendererEmphasize[i + 1] = C4RDR_CHIP_FX_INACTIVE;
							}
						}
					}
				break;

			case C4RDR_STATE_FIREWORKS:	// Fireworks
				{
				// As in state 5, the previous frame's result decides the change, so the final
				// firework frame is still updated.
				if (s_c4RendererFireworksOver)
					{
					initC4RendererState(C4RDR_STATE_IDLE);
					}

				s_c4RendererFireworksOver = true;
				Log.d("OUTRO PAINT", "PAINT");
				for (int i = (s_c4RendererFireworksCount - 1) * 4; i >= 0; i -= 4)
					{
					int elapsed = BSC4Midlet.s_elapsedTimeClamped;
					if (s_c4RendererFireworksList[i + 0] > 0)
						{
						// Count down the start delay; the overshoot is used to advance the anim
						if ((s_c4RendererFireworksList[i + 0] -= BSC4Midlet.s_elapsedTimeClamped) <= 0)
							{
							// The delay's negative overshoot is passed on as the first anim step,
							// so a firework starting mid-frame is not late by up to a frame.
							elapsed = -s_c4RendererFireworksList[i + 0];
							BSC4Midlet.playSound(12);
							}
						s_c4RendererFireworksOver = false;
						}
					if (s_c4RendererFireworksList[i + 0] <= 0)
						{
						s_c4RendererFireworksList[i + 1] = BSC4Midlet.s_anims[184].updateInstance(s_c4RendererFireworksList[i + 1], elapsed);
						if (GTKAnim.getInstanceCurrentState(s_c4RendererFireworksList[i + 1]) != 0)
							{
							s_c4RendererFireworksOver = false;
							}
						}
					}
				break;
				}

			default:
				break;
			}

		// Keeps the construction slot anim running only while a construction column is valid,
		// which matches when it is drawn.
		if (s_c4GridConstructionColumn >= 0)
			BSC4Midlet.toolsUpdateAnimInstance(187);
		}

	/**
	 * Moves the dropping chip linearly from start to end over p_time ms of the state timer, then
	 * snaps to the end and switches to p_nextState. Y is stored in 16.16 fixed point, so the
	 * interpolated pixel value is shifted left by 16.
	 */
	private static void c4RenderInterpolateChip(int p_time, int p_nextState)
		{
		if (s_c4RendererStateTimer < p_time)
			{
			s_c4RendererChipPosX = BSC4Midlet.toolsInterpolatePosition(s_c4RendererStateTimer, 0, p_time, s_c4RendererChipStartX, s_c4RendererChipEndX - s_c4RendererChipStartX);
			s_c4RendererChipPosY[0] = BSC4Midlet.toolsInterpolatePosition(s_c4RendererStateTimer, 0, p_time, s_c4RendererChipStartY, s_c4RendererChipEndY - s_c4RendererChipStartY) << 16;
			}
		else
			{
			s_c4RendererChipPosX = s_c4RendererChipEndX;
			s_c4RendererChipPosY[0] = s_c4RendererChipEndY << 16;

			initC4RendererState(p_nextState);
			}
		}

	/**
	 * Free-fall variant with no fixed duration: gravity builds speed each frame and the chip
	 * bounces on its end row until the rebound speed falls below 0.1 in 16.16 fixed point.
	 */
	private static void c4RenderInterpolateChip(int p_nextState)
		{
		// Shift the history of previous Y positions
		for (int i = 2; i > 0; i--)
			s_c4RendererChipPosY[i] = s_c4RendererChipPosY[i - 1];

		// Speed grows by 546 per elapsed ms; position then grows by speed times ms, so position
		// keeps the 16.16 fixed-point scale.
		c4DroppingChipSpdY = c4DroppingChipSpdY + (C4GRIDDROP_FORCE_Y * BSC4Midlet.s_elapsedTimeClamped);
		s_c4RendererChipPosY[0] += c4DroppingChipSpdY * BSC4Midlet.s_elapsedTimeClamped;

		if (s_c4RendererChipPosY[0] > (s_c4RendererChipEndY << 16))
			{
			// Bounce with damping
			c4DroppingChipSpdY = -(int) (((long) c4DroppingChipSpdY * c4DroppingChipDampingY) >> 16);
			// Playing only while s_soundChipLandingPlayed is false keeps the landing sound to a
			// single play across repeated bounces.
			if (c4DroppingChipSpdY <= 0 && !BSC4Midlet.s_soundChipLandingPlayed)
				{
				BSC4Midlet.playSound(5);
				BSC4Midlet.s_soundChipLandingPlayed = true;
				}

			s_c4RendererChipPosY[0] = s_c4RendererChipEndY << 16;
			// (1 << 16) / 10 is 6553, about 0.1 in 16.16 fixed point; a rebound below that ends
			// the bounce.
			if (Math.abs(c4DroppingChipSpdY) < (1 << 16) / 10)
				{
				s_c4RendererChipPosX = s_c4RendererChipEndX;
				if (s_c4MainLoopPlayerChipType == C4CHIP_TYPE_CONSTRUCTION)
					{
					BSC4Midlet.playSound(9);
					}

				initC4RendererState(p_nextState);
				}
			}
		}

	/**
	 * Advances every non-settled chip in the current clear priority. The next state is entered
	 * only on the call after a pass where no such chip moved, so the last frame's positions are
	 * drawn once before the state changes.
	 */
	private static void c4RenderUpdateChipClear(int p_nextState)
		{
		if (s_c4RendererGridClearOver)
			{
			// The chip list is reset only once the lowest pending priority has been cleared;
			// higher priorities keep their entries for later passes.
			if (s_c4RendererGridClearPriority == s_c4RendererGridClearPriorityMin)
				{
				s_c4RendererGridChipCount = 0;
				s_c4RendererGridClearPriorityMin = 0;
				}

			initC4RendererState(p_nextState);
			}
		else
			{
			s_c4RendererGridClearOver = true;

			for (int i = (s_c4RendererGridChipCount - 1) * 11; i >= 0; i -= 11)
				{
				if (s_c4RendererGrid[i + 0] != s_c4RendererGridClearPriority)
					continue;
				else
					if (s_c4RendererGrid[i + 1] < 2) // ignores empty and settled chips
						continue;

				s_c4RendererGridClearOver = false;

				s_c4RendererGrid[i + 6] += BSC4Midlet.s_elapsedTimeClamped * s_c4RendererGrid[i + 4];
				// Pixel X plus the 32 draw offset is tested against the viewport with a 40-pixel
				// margin on each side, so a chip leaves the simulation only once fully off-screen.
				if (((s_c4RendererGrid[i + 6] >> 16) + 32 + 40 >= 0) && ((s_c4RendererGrid[i + 6] >> 16) + 32 - 40 < BSC4Midlet.s_viewportWidth))
					{
					// Chip is still within the screen bounds
					s_c4RendererGrid[i + 5] += BSC4Midlet.s_elapsedTimeClamped * C4GRIDCLEAR_FORCE_Y;
					s_c4RendererGrid[i + 7] += BSC4Midlet.s_elapsedTimeClamped * s_c4RendererGrid[i + 5];

					if (s_c4RendererGrid[i + 7] > s_c4RendererGrid[i + 8])
						{
						// A chip with no horizontal speed is still falling straight down; once it
						// has X speed it is rolling out and skips this branch.
						if (s_c4RendererGrid[i + 4] == 0)
							{
							// Shift binds looser than subtraction, so this compares against
							// (viewportHeight - 235) << 16, the bottom row's fixed-point Y.
							if (s_c4RendererGrid[i + 8] == BSC4Midlet.s_viewportHeight - 235 << 16)	// bottom row chip landed
								{
								if (!BSC4Midlet.s_soundChipDroppingOutPlayed && s_c4MainLoopState != C4ML_STATE_CLEAR_GRID)
									{
									BSC4Midlet.playSound(7);
									BSC4Midlet.s_soundChipDroppingOutPlayed = true;
									}

								// Roll out towards the nearer side, or a random one from the middle
								int randomizedDuringClear;
								// 5242880 and 10485760 are 80 and 160 pixels in 16.16 fixed point.
								// Left of 80 a chip rolls right, right of 160 it rolls left, and
								// in between the side is random.
								if (s_c4RendererGrid[i + 6] < 5242880)
									{
									randomizedDuringClear = 1;
									}
								else
									{
									if (s_c4RendererGrid[i + 6] > 10485760)
										{
										randomizedDuringClear = 0;
										}
									else
										{
										randomizedDuringClear = BSC4Midlet.getRandomInt(0, 1);
										}
									}

								// Direction 0 gives +1 and 1 gives -1, so the X speed is plus or
								// minus 4096..8192 (0.0625..0.125 px per ms in fixed point).
								s_c4RendererGrid[i + 4] = (1 - (randomizedDuringClear << 1)) * BSC4Midlet.getRandomInt(C4GRIDCLEAR_SPEED_X_MIN, C4GRIDCLEAR_SPEED_X_MAX);
								}
							else
								{
								if (s_c4RendererGrid[i + 10] != 0)
									{
									// The extra acceleration is a one-time 16.16 boost to the fall
									// speed, applied at the first landing and then zeroed.
									s_c4RendererGrid[i + 5] += (int) ((long) s_c4RendererGrid[i + 5] * s_c4RendererGrid[i + 10] >> 16);
									s_c4RendererGrid[i + 10] = 0;
									}
								}
							}

						// Rebound: Y speed is reversed and scaled by the slot's 16.16 damping, and
						// Y is snapped to the landing row.
						s_c4RendererGrid[i + 5] = -(int) (((long) s_c4RendererGrid[i + 5] * s_c4RendererGrid[i + 9]) >> 16);
						s_c4RendererGrid[i + 7] = s_c4RendererGrid[i + 8];

						if (s_c4RendererGrid[i + 8] != BSC4Midlet.s_viewportHeight - 235 << 16
								&& Math.abs(s_c4RendererGrid[i + 5]) < C4GRIDCLEAR_SPEED_Y_ZERO) // settled on a non-bottom row
							{
							s_c4RendererGrid[i + 1] = 1;
							}
						}
					}
				else
 					{
					// Off-screen chips become type 0, so neither the update nor the draw pass
					// touches them again.
					s_c4RendererGrid[i + 1] = 0;
					}
				}
			}
		}

	/**
	 * Draws all live chips of the current clear priority. Settled chips (type 1) use the chip anim
	 * 12 ids further on, and an overlay anim sits at base + overlay * 2.
	 */
	private static void c4RenderDrawChipClear()
		{
		for (int i = 0; i < s_c4RendererGridChipCount * 11; i += 11)
			{
			if (s_c4RendererGrid[i + 0] == s_c4RendererGridClearPriority && s_c4RendererGrid[i + 1] != 0)
				{
				// Type 3 chips are not drawn while the main loop is in state 4.
				if (s_c4RendererGrid[i + 1] == 3 && s_c4MainLoopState == C4ML_STATE_DISPLAY_STROKE)
					continue;

				int chipAnim = s_c4RendererPlayerChipAnim[s_c4RendererGrid[i + 2]];
				if (s_c4RendererGrid[i + 1] == 1)
					{
					chipAnim += 6 * 2;
					}

				int screenX = ((s_c4RendererGrid[i + 6] >> 16) + 32);
				int screenY = ((s_c4RendererGrid[i + 7] >> 16) + 201);

				BSC4Midlet.toolsDrawAnim(chipAnim, screenX, screenY);

				if (s_c4RendererGrid[i + 3] != 0)
					{
					int playerType = s_c4RendererGrid[i + 2];
					int chipOverlayAnim = s_c4RendererPlayerChipAnim[playerType] + (s_c4RendererGrid[i + 3] << 1);

					BSC4Midlet.toolsDrawAnim(chipOverlayAnim, screenX, screenY);
					}
				}
			}
		}

	public static final void c4RenderBlankScreen()
		{
		BSC4Midlet.clearViewport(0xFF000000);
		}

	public static void c4RenderChoosePlayerScreen(int p_player)
		{
		int stringID = IStringConstants.TXT_BSC4_CHOOSEPLAYERSCREEN_PLAYER1;
		if (p_player > 0)
			if (BSC4Midlet.s_gameDataOpponentConnect4 == 0)
				{
				stringID = IStringConstants.TXT_BSC4_CHOOSEPLAYERSCREEN_PLAYER2;
				}
			else
				{
				stringID = IStringConstants.TXT_BSC4_CHOOSEPLAYERSCREEN_COMPUTER;
				}

		c4RenderGameScreen();
		BSC4Midlet.clearViewport(0x80000000);

		// Menu-style pause
		BSC4Midlet.drawMenuIngameTextbox(false, stringID);
		}

	/**
	 * Finds the winner's line of four and draws the captured frame zoomed in around it.
	 */
	private static boolean drawOutro()
		{
		// Counter is clamped at 0 rather than going negative.
		drawOutroCounter = Math.max(0, drawOutroCounter - 1);

		// The winning line and the zoom geometry are computed once. Later frames reuse the stored
		// px/py and crop size, and px/py hold pixel coordinates after this block.
		if (isFirstOutroFrame)
			{
			firstOutroBuffer = AALDevice.s_backBuffer;

			int p_player = s_c4MainLoopWinner;

			// Vertical lines
			for (int i = 0; i < 7; i++)
				{
				for (int j = 0; j < 3; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i, j + 1) && getC4GridCellPlayer(i, j + 1) == p_player)
							{
							if (!isC4GridCellEmpty(i, j + 2) && getC4GridCellPlayer(i, j + 2) == p_player)
								{
								if (!isC4GridCellEmpty(i, j + 3) && getC4GridCellPlayer(i, j + 3) == p_player)
									{

									px = i;
									py = j;
									kx = i;
									ky = j + 3;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + i + " ky " + j + "3");
									}
								}
							}
						}
					}
				}

			// Horizontal lines
			for (int i = 0; i < 4; i++)
				{
				for (int j = 0; j < 6; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i + 1, j) && getC4GridCellPlayer(i + 1, j) == p_player)
							{
							if (!isC4GridCellEmpty(i + 2, j) && getC4GridCellPlayer(i + 2, j) == p_player)
								{
								if (!isC4GridCellEmpty(i + 3, j) && getC4GridCellPlayer(i + 3, j) == p_player)
									{
									px = i;
									py = j;
									kx = i + 3;
									ky = j;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + i + "3 ky " + j);

									}
								}
							}
						}
					}
				}

			// Diagonal lines
			for (int i = 0; i < 4; i++)
				{
				for (int j = 0; j < 3; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i + 1, j + 1) && getC4GridCellPlayer(i + 1, j + 1) == p_player)
							{
							if (!isC4GridCellEmpty(i + 2, j + 2) && getC4GridCellPlayer(i + 2, j + 2) == p_player)
								{
								if (!isC4GridCellEmpty(i + 3, j + 3) && getC4GridCellPlayer(i + 3, j + 3) == p_player)
									{

									px = i;
									py = j;
									kx = i + 3;
									ky = j + 3;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + (i + 3) + " ky "
											+ (j + 3));

									}
								}
							}
						}
					}
				}

			// Anti-diagonal lines
			for (int i = 3; i < 7; i++)
				{
				for (int j = 0; j < 3; j++)
					{
					if (!isC4GridCellEmpty(i, j) && getC4GridCellPlayer(i, j) == p_player)
						{
						if (!isC4GridCellEmpty(i - 1, j + 1) && getC4GridCellPlayer(i - 1, j + 1) == p_player)
							{
							if (!isC4GridCellEmpty(i - 2, j + 2) && getC4GridCellPlayer(i - 2, j + 2) == p_player)
								{
								if (!isC4GridCellEmpty(i - 3, j + 3) && getC4GridCellPlayer(i - 3, j + 3) == p_player)
									{

									px = i - 3;
									py = j;
									kx = i;
									ky = j + 3;

									Log.d("KRESKA ZYCIA: ", "px " + i + " py " + j + " kx " + (i - 3) + " ky "
											+ (j + 3));

									}
								}
							}
						}
					}
				}

			Log.d("KRESKA ZYCIA: ", "px " + px + " py " + py + " kx " + kx + " ky " + ky);

			// Cells are 41 pixels with the grid origin at (17, 170) on a 320x540 frame. The deltas
			// are per-step margins split over 20 steps.
			deltaLeft = (px * 41 + 17);
			deltaLeft /= 20;
			deltaRight = 320 - (px * 41 + 17 + 41 + (kx - px) * 41);
			deltaRight /= 20;
			deltaUp = (py * 41 + 170);
			deltaUp /= 20;
			deltaDown = 540 - (py * 41 + 170 + 41 + (ky - py) * 41);
			deltaDown /= 20;

			finalOutroWidth = (kx - px) * 41 + 41;
			finalOutroHeight = (ky - py) * 41 + 41;

			px = px * 41 + 17;
			py = py * 41 + 170;
			}

		// Crops a 160x240 area centred on the line's bounding box from the captured frame and
		// scales it to 320x540, a 2x zoom.
		AALDevice.s_activeGraphics.drawImage(Image.createImage(firstOutroBuffer, px - (160 - finalOutroWidth) / 2, py - (240 - finalOutroHeight)
						/ 2, 160, 240, 0).getImageResized(320, 540), 0, 0, 20);

		return false;
		}

	public static void c4RenderGameScreen()
		{
		drawColorAreas();

		// Draw background
		AALDevice.s_activeGraphics.drawImage(BSC4Midlet.s_connect4BackgroundMenu, 0, 0, 20);

		c4RenderHUD();
		c4RenderDrawEmphasize(false);
		c4RenderGrid();

		// The construction slot is hidden in main loop state 4 and in states of 10 or more.
		if (s_c4MainLoopState != C4ML_STATE_DISPLAY_STROKE)
			{
			if (s_c4MainLoopState < C4ML_STATE_END_GAME)
				{
				// Check if construction slot should be displayed: construction column must be valid.
				if (s_c4GridConstructionColumn >= 0)
					BSC4Midlet.toolsDrawAnim(187, s_c4GridConstructionColumn * 40 + 32, (s_c4GridConstructionRow - 1) * 41 + 201);
				}
			}

		c4RenderDrawEmphasize(true);

		// Draw effects
		c4RenderEffects();

		} //gamescreen

	private static void c4RenderDrawEmphasize(boolean p_drawActiveAnims) {
		// Each emphasize record is 8 ints: priority, fx type, player, chip type, delay, anim
		// instance, col, row. The walk starts at the last record and runs to the first.
		int i = (s_c4RendererEmphasizeCount - 1) * 8;
		while (i >= 0) {
			// Only records of the priority being cleared now are drawn; an fx type of -1 skips the
			// record.
			if (s_c4RendererEmphasize[i] == s_c4RendererGridClearPriority && s_c4RendererEmphasize[i + 1] != C4RDR_CHIP_FX_INACTIVE) {
				if (!p_drawActiveAnims
						&& (s_c4RendererState != C4RDR_STATE_EMPHASIZE || s_c4RendererStateTimer <= s_c4RendererEmphasize[i + 4])) {
					// In main loop state 4 the chip at the last drop cell is drawn elsewhere, so
					// its static emphasize image is skipped here to avoid drawing it twice.
					if (s_c4MainLoopState != C4ML_STATE_DISPLAY_STROKE || s_c4RendererEmphasize[i + 6] != s_c4GridLastDropCol || s_c4RendererEmphasize[i + 7] != s_c4GridLastDropRow) {
						// This maps the player chip anim (168 or 169) onto the matching anim 180
						// or 181, the same pair c4RenderChip uses for resting chips.
						final int animIndex = (s_c4RendererPlayerChipAnim[s_c4RendererEmphasize[i + 2]] + 180)
								- 168;
						final int screenX = (s_c4RendererEmphasize[i + 6] * 40) + 32;
						final int screenY = (s_c4RendererEmphasize[i + 7] * 41) + 201;
						BSC4Midlet.toolsDrawAnim(animIndex, screenX, screenY);
						if (s_c4RendererEmphasize[i + 3] != 0) {
							BSC4Midlet.toolsDrawAnim(
									s_c4RendererPlayerChipAnim[s_c4RendererEmphasize[i + 2]]
											+ (s_c4RendererEmphasize[i + 3] << 1),
									screenX,
									screenY);
						}
					}
				} else if (p_drawActiveAnims && s_c4RendererState == C4RDR_STATE_EMPHASIZE) {
					// The fx anim table is indexed by fx type * 2 + player, so each fx type has
					// one entry per player.
					final int animIndex = C4RDR_CHIP_FX_ANIMS[(s_c4RendererEmphasize[i + 1] << 1)
							+ s_c4RendererEmphasize[i + 2]];
					BSC4Midlet.s_anims[animIndex].drawInstance(s_c4RendererEmphasize[i + 5],
							BSC4Midlet.s_tilesets[BSC4Midlet.BSC4_ANIMS[(animIndex * 3) + 0]],
							(s_c4RendererEmphasize[i + 6] * 40) + 32,
							(s_c4RendererEmphasize[i + 7] * 41) + 201, 0);
					// Vibration fires on every frame an active fx is drawn, for each record drawn.
					if(BSC4Midlet.getVibrationEnabled())
					Settings.vibrate(100);
				}
			}
			i -= 8;
		}
	}

	private static void c4RenderEffects() {
		switch (s_c4RendererState) {
			default:
				break;
			case C4RDR_STATE_FIREWORKS:
				// Each firework record is 4 ints: delay, anim instance, x, y. It is drawn only
				// once its delay has reached 0 and while its instance state is not 0.
				int i = (s_c4RendererFireworksCount - 1) * 4;
				while (i >= 0) {
					if (s_c4RendererFireworksList[i + 0] <= 0) {
						if (GTKAnim.getInstanceCurrentState(s_c4RendererFireworksList[i + 1]) != 0) {
							BSC4Midlet.s_anims[184].drawInstance(s_c4RendererFireworksList[i + 1],
									BSC4Midlet.s_tilesets[BSC4Midlet.BSC4_ANIMS[552]],
									s_c4RendererFireworksList[i + 2], s_c4RendererFireworksList[i + 3], 0);
						}
					}
					i -= 4;
				}
				break;
		}
	}

	private static void c4RenderGrid() {
		int screenX = 32;
		int screenY = 201;
		if (s_c4Highlight == null) {
			try {
				s_c4Highlight = Image.createImage("/c4_highlight.png");
			} catch (Exception e) {
			}
		}
		BSC4Midlet.toolsDrawAnim(167, screenX, screenY);
		BSC4Midlet.toolsDrawAnim(166, screenX, screenY);
		int xTmp;
		if (s_c4MainLoopState == C4ML_STATE_PLAYER_PLAY || s_c4MainLoopState == C4ML_STATE_CPU_PLAY || s_c4MainLoopState == C4ML_STATE_FORCE_PLAY || s_c4MainLoopState == C4ML_STATE_DISPLAY_STROKE) {
			s_c4RendererPlayingChip = true;
			if (s_c4MainLoopState == C4ML_STATE_DISPLAY_STROKE) {
				int i = 2;
				while (i > 0) {
					// Positions in s_c4RendererChipPosY are 16.16 fixed point; adding 32768 before
					// the shift rounds to the nearest whole unit. Entries 2 and 1 are drawn as
					// trailing copies while state 4 runs; entry 0 is drawn further down.
					c4RenderChip(s_c4RendererChipPosX, s_c4RendererChipPosY[i] + 32768 >> 16, s_c4MainLoopPlayerInTurn,
							0, true);
					i--;
				}
			}
			// Bits 1 and 2 of the mask 6 pick main loop states 1 and 2. Under timed rules the
			// "time running out" sound plays once when 3.5 s or less remain, during the first half
			// of each 291 ms period.
			if (((1 << s_c4MainLoopState) & 6) != 0 && BSC4Midlet.s_gameDataRulesConnect4 == 1
					&& s_c4MainLoopTimerTurn <= 3500 && (s_c4MainLoopTimerTurn % 291) < 145) {
				if (!BSC4Midlet.s_soundTimeIsRunningOutPlayed) {
					BSC4Midlet.playSound(8);
					BSC4Midlet.s_soundTimeIsRunningOutPlayed = true;
				}
			} else if (s_c4MainLoopState == C4ML_STATE_PLAYER_PLAY) {
				// This finds the lowest empty row in the chosen column: i stops at the first
				// occupied row or at 6, and the decrement steps back to the last empty one.
				int i = 1;
				while (i < 6 && isC4GridCellEmpty(s_c4MainLoopPlayerColumn, i)) {
					i++;
				}
				i--;
				// The chip column is in 8.8 fixed point. Multiplying by 40 and shifting right by 8
				// converts it to pixels, and the 32 px margin is added after the shift.
				xTmp = (s_c4RendererChipPosX) * 40 >> 8;
				xTmp += 32;
				if (!isC4CounterIncreasing) {
					C4Counter--;
				} else {
					C4Counter++;
				}

				if (C4Counter < 0) {
					isC4CounterIncreasing = true;
				}
				// C4Counter bounces between 0 and i*4+3, so the preview chip moves up and down
				// over the empty part of the column. C4Counter/4 gives the row, which is shifted
				// into 8.8 fixed point for c4RenderChip.
				if ((i * 4 + 3) < C4Counter) {
					C4Counter = (i * 4 + 3);
					isC4CounterIncreasing = false;
				}
				AALDevice.s_activeGraphics.setColor(0);
				c4RenderChip(s_c4RendererChipPosX, C4Counter / 4 << 8, s_c4MainLoopPlayerInTurn,
						s_c4MainLoopPlayerChipType, true);

				if (BSC4View.isCoinBig) {
					if (s_tokenRedL == null) {
						try {
							s_tokenRedL = Image.createImage("/tokenRedL.png");
						} catch (Exception e) {
						}
					}
					if (s_tokenYellowL == null) {
						try {
							s_tokenYellowL = Image.createImage("/tokenYellowL.png");
						} catch (Exception e) {
						}
					}

					// The red image goes to the player whose turn matches the player 1 setting,
					// and the yellow image to the other player.
					if (BSC4Midlet.s_gameDataPlayer1Connect4 == 0 && s_c4MainLoopPlayerInTurn == 0
							|| BSC4Midlet.s_gameDataPlayer1Connect4 == 1 && s_c4MainLoopPlayerInTurn == 1) {
						AALDevice.s_activeGraphics.drawImage(s_tokenRedL, xTmp, 125, 6);
					} else
						AALDevice.s_activeGraphics.drawImage(s_tokenYellowL, xTmp, 125, 6);
				} else
					c4RenderChip(s_c4RendererChipPosX, s_c4RendererChipPosY[0] + 32768 >> 16, s_c4MainLoopPlayerInTurn,
							s_c4MainLoopPlayerChipType, false);
			} else
				c4RenderChip(s_c4RendererChipPosX, s_c4RendererChipPosY[0] + 32768 >> 16, s_c4MainLoopPlayerInTurn,
						s_c4MainLoopPlayerChipType, false);
			s_c4RendererPlayingChip = false;
		}
		// Under timed rules, chips are drawn through the clear animation path during the drop,
		// clear and win states. Otherwise the static grid is drawn, except in main loop state 12.
		if (s_c4RendererState == C4RDR_STATE_CLEAR || (BSC4Midlet.s_gameDataRulesConnect4 == 1
				&& (s_c4MainLoopState == C4ML_STATE_DISPLAY_STROKE || s_c4MainLoopState == C4ML_STATE_DISPLAY_CHIP_EFFECT || s_c4MainLoopState == C4ML_STATE_CONNECT_EFFECT
						|| s_c4MainLoopState == C4ML_STATE_TEST_RESULT && s_c4MainLoopWinner >= 0 || s_c4RendererState == C4RDR_STATE_EMPHASIZE
						|| s_c4RendererState == C4RDR_STATE_DROP_CHIP))) {
			c4RenderDrawChipClear();
		} else if (s_c4MainLoopState != C4ML_STATE_EXIT) {
			c4RenderChips();
		}
		BSC4Midlet.toolsDrawAnim(165, screenX, screenY);
	}

	private static void c4RenderChip(int p_chipX, int p_chipY, int p_player, int p_type, boolean p_alpha) {
		int anim = 168;
		int screenX = 32;
		int screenY = 201;
		if (p_player != 0) {
			anim = 169;
		}
		// Chips outside the playing-chip pass use anims 180 and 181. Chips in the playing-chip
		// pass use 168 and 169, or 182 and 183 when p_alpha is set.
		if (!s_c4RendererPlayingChip) {
			if (p_player != 0) {
				anim = 181;
			} else {
				anim = 180;
			}
		} else if (p_alpha) {
			if (p_player != 0) {
				anim = 183;
			} else {
				anim = 182;
			}
		}
		// p_chipX and p_chipY are cell indices in 8.8 fixed point. For example, col 3 is 768, and
		// 768*40>>8 gives 120, so the chip is drawn at x = 152.
		screenX += p_chipX * 40 >> 8;
		screenY += p_chipY * 41 >> 8;
		BSC4Midlet.toolsDrawAnim(anim, screenX, screenY);
		if (!p_alpha && p_type != 0) {
			if (!s_c4RendererPlayingChip) {
				// The chip-type overlay sits 12 anims below the resting chip anim, just as 168
				// sits 12 below 180. Each type then takes two slots, one per player.
				anim -= 12;
			}
			BSC4Midlet.toolsDrawAnim((p_type << 1) + anim, screenX, screenY);
		}
	}

	private static void c4RenderChips() {
		boolean blink;
		// After a win the connected chips disappear for 200 ms in every 500 ms, which makes them
		// blink.
		if (s_c4MainLoopState == C4ML_STATE_END_GAME && s_c4MainLoopWinner >= 0
				&& (s_c4MainLoopStateTimer % 500) < 200) {
			blink = true;
		} else {
			blink = false;
		}
		int row = 0;
		while (row < 6) {
			int col = 0;
			while (col < 7) {
				if (!isC4GridCellEmpty(col, row) && !isC4GridChipDropping(col, row)
						&& (!blink || !isC4GridCellConnected(col, row))) {
					c4RenderChip(col << 8, row << 8, getC4GridCellPlayer(col, row),
							getC4GridCellChipType(col, row), false);
				}
				col++;
			}
			row++;
		}
	}

	private static void c4RenderHUD() {
		int animFrameP1 = 138;
		int animFrameP2 = 145;
		int animChipHeadsP1 = 147;
		int animChipHeadsP2;
		if (s_c4MainLoopWinner < 0) {
			animChipHeadsP2 = 146;
		} else {
			animChipHeadsP2 = 148;
		}
		if (s_c4MainLoopPlayerInTurn == 1) {
			animFrameP1 = 144;
			animFrameP2 = 139;
			if (s_c4MainLoopWinner < 0) {
				animChipHeadsP1 = 146;
			} else {
				animChipHeadsP1 = 147;
			}
			animChipHeadsP2 = 148;
		}
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			int chipTypeP1;
			int chipTypeP2;
			if (s_c4MainLoopPlayerInTurn == 0) {
				chipTypeP1 = getC4ChipFromStackNext(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
				chipTypeP2 = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn + 1 & 1);
			} else {
				chipTypeP1 = getC4ChipFromStackCurrent(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn + 1 & 1);
				chipTypeP2 = getC4ChipFromStackNext(s_c4MainLoopChipStack, s_c4MainLoopPlayerInTurn);
			}
			if (BSC4Midlet.s_gameDataChipColorsSwappedConnect4) {
				if (!(chipTypeP1 == 0 || animChipHeadsP1 == 146)) {
					animChipHeadsP1++;
				}
				if (!(chipTypeP2 == 0 || animChipHeadsP2 == 146)) {
					animChipHeadsP2--;
				}
			}
			animChipHeadsP1 += chipTypeP1 * 3;
			animChipHeadsP2 += chipTypeP2 * 3;
		}
		if (s_c4MainLoopWinner == 0) {
			animFrameP1 = 140;
			animFrameP2 = 143;
		} else if (s_c4MainLoopWinner == 1) {
			animFrameP1 = 142;
			animFrameP2 = 141;
		}
		BSC4Midlet.toolsUpdateAnimInstance(animFrameP1);
		BSC4Midlet.toolsUpdateAnimInstance(animFrameP2);
		BSC4Midlet.toolsDrawAnim(animFrameP1, 52, 75);
		BSC4Midlet.toolsDrawAnim(animFrameP2, BSC4Midlet.s_viewportWidth - 52 - 60, 75);
		BSC4Midlet.toolsDrawAnim(animChipHeadsP1, 52, 75);
		BSC4Midlet.toolsDrawAnim(animChipHeadsP2, BSC4Midlet.s_viewportWidth - 52, 75);
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			BSC4Midlet.toolsDrawAnim(164, 128, 50);
			int scoreP2;
			// The global timer is in milliseconds and is shown as m:ss. For example, 125000 ms
			// shows the tiles for 2, the separator, 0 and 5. Tiles 5888 and up are digits, and
			// 5898 is the separator.
			int scoreP1 = Math.max(0, (s_c4MainLoopTimerGlobal)) / 1000;
			scoreP2 = scoreP1 / 60;
			BSC4Midlet.toolsDrawTile(scoreP2 + 5888, 133, 5);
			BSC4Midlet.toolsDrawTile(5898, 153, 5);
			scoreP1 %= 60;
			scoreP2 = scoreP1 / 10 + 5888;
			BSC4Midlet.toolsDrawTile(scoreP2, 163, 5);
			scoreP2 = scoreP1 % 10 + 5888;
			BSC4Midlet.toolsDrawTile(scoreP2, 183, 5);
			BSC4Midlet.setColor(IColors.COLOR_C4_ENHANCED_TIMER_BAR);
			int timerBarWidth = Math.max(0, s_c4MainLoopTimerTurn);
			// The turn timer bar is scaled so that 14000 ms fills 64 px. For player 2 the bar is
			// right-aligned inside the same 64 px slot.
			timerBarWidth = (timerBarWidth * 64) / ITweak.TWEAK_C4_TIME_ATTACK_TIMER_INIT_PLAYER;
			int timerBarPositionX = 132;
			if (s_c4MainLoopPlayerInTurn == 1) {
				timerBarPositionX += (64 - timerBarWidth);
			}
			AALDevice.s_activeGraphics.fillRect(timerBarPositionX, 52, timerBarWidth, 4);
			BSC4Midlet.setColor(IColors.COLOR_C4_ENHANCED_TIMER_SCOREBG);
			AALDevice.s_activeGraphics.fillRect(132, 58, 64, 14);
			// Each score is drawn as three digits using tiles from 5902. Scores of 1000 or more
			// would index past the digit tiles.
			scoreP2 = s_c4RendererHUDScoreP1 / 100 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 134, 60);
			scoreP2 = s_c4RendererHUDScoreP1 / 10 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 142, 60);
			scoreP2 = s_c4RendererHUDScoreP1 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 149, 60);
			scoreP2 = s_c4RendererHUDScoreP2 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 188, 60);
			scoreP2 = s_c4RendererHUDScoreP2 / 10 % 10 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 180, 60);
			scoreP2 = s_c4RendererHUDScoreP2 / 100 + 5902;
			BSC4Midlet.toolsDrawTile(scoreP2, 173, 60);
		}
	}

	public static void c4RenderEmphasizeChip(int p_priority, int p_col, int p_row, int p_type, int p_player,
			int p_chipType, int p_delay) {
		// New records are dropped silently once the pool of 420 records is full. The
		// minimum-priority tracker keeps the highest priority queued so far.
		if (s_c4RendererEmphasizeCount != C4RDR_EMPHASIZE_COUNT_MAX) {
			if (s_c4RendererGridClearPriorityMinEmphasize < p_priority) {
				s_c4RendererGridClearPriorityMinEmphasize = p_priority;
			}
			int offset = s_c4RendererEmphasizeCount * 8;
			s_c4RendererEmphasize[offset + 0] = p_priority;
			s_c4RendererEmphasize[offset + 1] = p_type;
			s_c4RendererEmphasize[offset + 2] = p_player;
			s_c4RendererEmphasize[offset + 3] = p_chipType;
			s_c4RendererEmphasize[offset + 4] = p_delay;
			s_c4RendererEmphasize[offset + 5] = BSC4Midlet.s_anims[C4RDR_CHIP_FX_ANIMS[(p_type << 1) + p_player]]
					.startInstanceAtFrame(0);
			s_c4RendererEmphasize[offset + 6] = p_col;
			s_c4RendererEmphasize[offset + 7] = p_row;
			s_c4RendererEmphasizeCount++;
		}
	}

	public static void c4RenderSetChipClear(int p_priority, int p_col, int p_row, int p_player, int p_chipType) {
		if (s_c4RendererGridChipCount != C4RDR_GRID_CHIP_COUNT_MAX) {
			if (s_c4RendererGridClearPriorityMin < p_priority) {
				s_c4RendererGridClearPriorityMin = p_priority;
			}
			// Each clear record is 11 ints: priority, mode, player, chip type, two zeroed fields,
			// x, y, ground y, damping, and speed modifier. Positions are pixels in 16.16 fixed
			// point. Mode 3 marks the last dropped chip.
			int offset = s_c4RendererGridChipCount * 11;
			s_c4RendererGrid[offset + 0] = p_priority;
			s_c4RendererGrid[offset + 1] = 1;
			if (p_col == s_c4GridLastDropCol && p_row == s_c4GridLastDropRow) {
				s_c4RendererGrid[offset + 1] = 3;
			}
			s_c4RendererGrid[offset + 2] = p_player;
			s_c4RendererGrid[offset + 3] = p_chipType;
			s_c4RendererGrid[offset + 4] = 0;
			s_c4RendererGrid[offset + 5] = 0;
			s_c4RendererGrid[offset + 6] = p_col * 40 << 16;
			s_c4RendererGrid[offset + 7] = p_row * 41 << 16;
			s_c4RendererGrid[offset + 8] = p_row * 41 << 16;
			s_c4RendererGrid[offset + 9] = 0;
			s_c4RendererGrid[offset + 10] = 0;
			s_c4RendererGridChipCount++;
		}
	}

	public static void c4RenderSetChipClear(int p_priority, int p_col, int p_row, int p_player, int p_chipType,
			int p_groundY, int p_dampingY, int p_spdYMod) {
		if (s_c4RendererGridChipCount != C4RDR_GRID_CHIP_COUNT_MAX) {
			if (s_c4RendererGridClearPriorityMin < p_priority) {
				s_c4RendererGridClearPriorityMin = p_priority;
			}
			int offset = s_c4RendererGridChipCount * 11;
			s_c4RendererGrid[offset + 0] = p_priority;
			s_c4RendererGrid[offset + 1] = 2;
			if (p_col == s_c4GridLastDropCol && p_row == s_c4GridLastDropRow) {
				s_c4RendererGrid[offset + 1] = 3;
			}
			s_c4RendererGrid[offset + 2] = p_player;
			s_c4RendererGrid[offset + 3] = p_chipType;
			s_c4RendererGrid[offset + 4] = 0;
			s_c4RendererGrid[offset + 5] = 0;
			s_c4RendererGrid[offset + 6] = p_col * 40 << 16;
			s_c4RendererGrid[offset + 7] = p_row * 41 << 16;
			if (p_groundY == C4RDR_GROUND_Y_ID) {
				// A ground of -1 lets the chip fall to 235 px above the bottom of the viewport
				// instead of a row in the grid.
				s_c4RendererGrid[offset + 8] = BSC4Midlet.s_viewportHeight - 235 << 16;
			} else {
				s_c4RendererGrid[offset + 8] = (p_row + p_groundY) * 41 << 16;
			}
			switch (p_dampingY) {
				default:
					break;
				case C4RDR_SPEED_Y_DAMPING_NONE:
					s_c4RendererGrid[offset + 9] = 0;
					break;
				case C4RDR_SPEED_Y_DAMPING_ONCHIP:
					// Damping is in 16.16 fixed point: 26214 is about 0.4, and mode 2 picks a
					// random value between about 0.98 and 0.99.
					s_c4RendererGrid[offset + 9] = C4GRIDDROP_SPEED_Y_DAMPING;
					break;
				case C4RDR_SPEED_Y_DAMPING_ONGROUND:
					s_c4RendererGrid[offset + 9] = BSC4Midlet.getRandomInt(C4GRIDCLEAR_SPEED_Y_DAMPING_MIN, C4GRIDCLEAR_SPEED_Y_DAMPING_MAX);
					break;
			}
			s_c4RendererGrid[offset + 10] = p_spdYMod;
			s_c4RendererGridChipCount++;
		}
	}

	public static final void c4RenderClearGrid() {
		// s_c4Grid holds 3 ints per cell (flags, player, chip type) in row-major order over 7
		// columns and 6 rows; 123 is the offset of the last cell, col 6 row 5 ((5*7+6)*3). Walking
		// backwards keeps offsetSrc in step with col and row.
		int offsetSrc = 123;
		int row = 5;
		while (row >= 0) {
			int col = 6;
			while (col >= 0) {
				// Bit 0 of a cell's flags marks it occupied; only occupied cells are queued for
				// clearing.
				if ((s_c4Grid[offsetSrc + 0] & C4GRIDCELL_STATE_NOT_EMPTY) != 0) {
					c4RenderSetChipClear(0, col, row, s_c4Grid[offsetSrc + 1], s_c4Grid[offsetSrc + 2], C4RDR_GROUND_Y_ID, C4RDR_SPEED_Y_DAMPING_ONGROUND, 0);
				}
				col--;
				offsetSrc -= 3;
			}
			row--;
		}
	}
}
