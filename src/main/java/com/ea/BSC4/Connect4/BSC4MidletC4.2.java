package com.ea.BSC4.Connect4;

import com.ea.BSC4.Interfaces.ITweak;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSC4MidletC4
{
	// Main game grid, three ints per cell (flags, player, chip type)...
	public  static int[]         s_c4Grid;

	// Main game construction position...
	public  static int           s_c4GridConstructionColumn;
	public  static int           s_c4GridConstructionRow;

	// Main loop state...
	public  static int[]         s_c4MainLoopChipStack;
	public  static int           s_c4MainLoopScoreP1;
	public  static int           s_c4MainLoopScoreP2;
	public  static int[]         s_c4MainLoopStats;
	public  static int           s_c4MainLoopTimerGlobal;

	// C4 AI rough estimate of human and AI move durations, used to decide when to stop searching
	private static int s_c4aiAveragePlayingTimeAI;
	private static int s_c4aiAveragePlayingTimeHuman;

	// C4 AI grid variable containing per-depth column bitmasks for each player...
	private static int s_c4aiGridColumns[];

	// C4 AI grid variable containing current alignment threats...
	public  static int s_c4aiGridColumnThreats[];

	// C4 AI grid variable containing scores...
	private static int s_c4aiGridScores[];

	// C4 AI grid variable containing special chip effects...
	private static int s_c4aiGridColumnsSpecial[];

	// C4 AI grid variables for chip stacks, one per depth...
	public  static int s_c4aiChipStacks[][];

	// C4 AI grid variables for construction from stacks...
	private static int           s_c4aiGridConstructionColumns[];
	private static int           s_c4aiGridConstructionRows[];

	// C4 AI grid variables for specials...
	private static int           s_c4aiGridConnectedColumns[];
	private static int           s_c4aiGridConnectedRows[];
	private static int           s_c4aiGridConnectedBackslashes[];
	private static int           s_c4aiGridConnectedSlashes[];

	// C4 AI grid other variables...
	private static int[]         s_c4aiColumnAvailability;
	private static int[]         s_c4aiColumnSearchOrder;
	private static int           s_c4aiCallCount;
	private static int           s_c4aiDifficultyLevel = 2;
	public  static int           s_c4aiDepthSearchLevel = 4;

	// C4 AI other (result) variables...
	public  static int           s_c4aiChosenColumn;
	public  static boolean       s_c4aiSwapChip;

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

		s_c4aiCallCount = 128;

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
		int l_errorWanted = ITweak.TWEAK_C4_AI_ERROR_RATE_CLASSIC[s_c4aiDifficultyLevel*3 + l_immediateThreats];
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
			s_c4aiCallCount = 128;
		}

		// Expected time for the moves down to this depth, alternating human and AI moves
		int l_timeExpected3Human = (p_depth)>>1;
		// Even depths count AI moves and odd depths count human moves, for example depth 3 expects
		// one human move and two AI moves.
		int l_timeExpectedTotal = s_c4aiAveragePlayingTimeHuman * l_timeExpected3Human + s_c4aiAveragePlayingTimeAI * (p_depth - l_timeExpected3Human);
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

		s_c4aiCallCount = 128;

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
					l_copy = true;
					// l_copy is always true here, so this always copies depth 0 into depth 1
					// before each trial push.
					copyC4AIGrid(l_copy?1:0);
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
		int l_errorWanted = ITweak.TWEAK_C4_AI_ERROR_RATE_ENHANCED[s_c4aiDifficultyLevel*3 + l_immediateThreats];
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
				case 0:
					break;

				// Shift the column contents by one row...
				case 1:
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
				case 2:
					s_c4aiGridColumnsSpecial[l_offset + 0 + p_col] |= (1 << l_y);

					break;

				// Construction power...
				case 3:
					// Keep the construction position...
					s_c4aiGridConstructionColumns[p_depth] = p_col;
					s_c4aiGridConstructionRows[p_depth]    = l_y;

					break;

				// Special bomb power...
				case 4:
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
				case 5:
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
			if(p_chipType != 5)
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
				if( (s_c4Grid[l_srcIndex + 0] & 1) != 0 )
				{
					// Basic information
					s_c4aiGridColumns[ s_c4Grid[l_srcIndex + 1] * 7 + 0 + l_col ] |= 1 << l_row;
					// Special information
					if( s_c4Grid[l_srcIndex + 2] == 2 )
						s_c4aiGridColumnsSpecial[l_col + 0] |= 1 << l_row;
					else if( s_c4Grid[l_srcIndex + 2] == 4 )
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
}
