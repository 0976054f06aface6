package com.ea.BSC4.Connect4;
import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSC4MidletC4 {
	public static final int C4_GRID_COLS = 7;
	public static final int C4_GRID_ROWS = 6;
	public static final int C4_GRID_WINDOW_SIZE = 4;
	
	private static final int C4_GRID_INDEX_FLAGS = 0,
		C4_GRID_INDEX_PLAYER = 1,
		C4_GRID_INDEX_TYPE = 2;
	
	private static final int C4_CELL_FLAG_ISCONNECTED = 1 << 2;
		
	public static int[] s_c4Grid;
	public static int[] s_c4GridConnectionsXY;
	public static int[] s_c4GridConnectionsXYRenderer;
	public static int s_c4GridConstructionColumn;

	private static final int CONNECT4_DEBOUNCE_DURATION = 200;
	
	public static int[] s_c4MainLoopStats;
	public static int s_c4MainLoopScoreP1, s_c4MainLoopScoreP2;
	public static int[] s_c4MainLoopScoreModifierP1 = new int[7+2+0+1];
	public static int[] s_c4MainLoopScoreModifierP2 = new int[7+2+0+1];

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
		int effect = 0;
		int delay = 0;
		boolean valid = false;
		int windowDiagIndex = 0;
		
		// Rule value 1 selects emphasis effect 1 and enables the score update at the end.
		if (BSC4Midlet.s_gameDataRulesConnect4 == 1) {
			effect = 1;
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
						if (chipType == 2) {
							chip2xConnect++;
						} else {
							if (chipType == 3) {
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
				// chip's emphasis starts CONNECT4_DEBOUNCE_DURATION later than the previous one,
				// so the highlight plays in sequence.
				for (int i = maxConnect; i > 0; i--) {
					final int connectXY = (connectCount - i) * (1 << 1);
					final int gridOffset = getC4GridOffset(BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1]);

					c4RenderEmphasizeChip(p_priority, BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 0], BSC4MidletC4.s_c4GridConnectionsXYRenderer[connectXY + 1], effect, p_player, BSC4MidletC4.s_c4Grid[gridOffset + 2], delay);

					delay += BSC4MidletC4.CONNECT4_DEBOUNCE_DURATION;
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
						if (chipType == 2) {
							chip2xConnect++;
						} else {
							if (chipType == 3) {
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

					delay += BSC4MidletC4.CONNECT4_DEBOUNCE_DURATION;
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
						if (chipType == 2) {
							chip2xConnect++;
						} else {
							if (chipType == 3) {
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
					
					delay += BSC4MidletC4.CONNECT4_DEBOUNCE_DURATION;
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
						if (chipType == 2) {
							chip2xConnect++;
						} else {
							if (chipType == 3) {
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

					delay += BSC4MidletC4.CONNECT4_DEBOUNCE_DURATION;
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
				BSC4MidletC4.s_c4MainLoopScoreP1 = Math.min(BSC4MidletC4.s_c4MainLoopScoreP1 + BSC4MidletC4.s_c4MainLoopScoreModifierP1[p_priority], 999);
			} else {
				BSC4MidletC4.s_c4MainLoopScoreModifierP2[p_priority] = scoreModifier;
				BSC4MidletC4.s_c4MainLoopScoreP2 = Math.min(BSC4MidletC4.s_c4MainLoopScoreP2 + BSC4MidletC4.s_c4MainLoopScoreModifierP2[p_priority], 999);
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
		int rv = 0;
		rv = p_connectCount ;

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
}
