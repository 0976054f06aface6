package com.ea.BSC4.Connect4;

import com.ea.BSC4.Midlet.BSC4Midlet;
import com.fentefen.android.tools.Image;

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
	private static int[] C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC = { 79, 81 };
	private static int[] C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED = { 79, 80, 82, 83, 84, 85 };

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

	private static int s_c4aiAveragePlayingTimeAI;
	private static int s_c4aiAveragePlayingTimeHuman;
	private static int s_c4aiCallCount;
	public static int s_c4aiChosenColumn;
	private static int[] s_c4aiColumnAvailability;
	private static int[] s_c4aiColumnSearchOrder;
	public static int[] s_c4aiGridColumnThreats;
	private static int[] s_c4aiGridColumns;
	private static int[] s_c4aiGridColumnsSpecial;
	private static int[] s_c4aiGridConnectedBackslashes;
	private static int[] s_c4aiGridConnectedColumns;
	private static int[] s_c4aiGridConnectedRows;
	private static int[] s_c4aiGridConnectedSlashes;
	private static int[] s_c4aiGridConstructionColumns;
	private static int[] s_c4aiGridConstructionRows;
	private static final int s_c4aiGridPatternChipCount = 4;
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

	public static int s_c4RendererState;
	public static int s_c4RendererStateTimer;
	private static boolean s_c4RendererPlayingChip;
	private static int s_c4RendererChipStartX;
	private static int s_c4RendererChipStartY;
	private static int s_c4RendererChipEndX;
	private static int s_c4RendererChipEndY;
	private static int s_c4RendererChipPosX;
	private static int[] s_c4RendererChipPosY;
	private static int[] s_c4RendererGrid;
	private static int[] s_c4RendererEmphasize;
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
	private static int whichOne = 41;
	private static int winIMGCounter = 0;
	public static int counter = 0;
	public static boolean in_Confirm = false;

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

	public static int s_c4GridConstructionRow;
	public static int s_c4GridConstructionColumn;

	public static int s_c4GridLastDropRow;
	public static int s_c4GridLastDropCol;

	public static int[] s_c4GridConnectionsXY;
	public static int[] s_c4GridConnectionsXYRenderer;

	private static int c4DroppingChipSpdY;
	private static int c4DroppingChipDampingY;
	private static int s_c4GridBackground;
	public static short[] s_c4GridColorAreaRects;
	public static int[] s_c4GridColorAreaColors;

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

}
