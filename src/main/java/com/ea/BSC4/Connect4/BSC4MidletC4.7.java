package com.ea.BSC4.Connect4;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Midlet.BSC4Midlet;

import java.io.DataInputStream;

public class BSC4MidletC4 {
	public static int[] s_c4GridColorAreaColors;
	public static short[] s_c4GridColorAreaRects;
	public static boolean s_c4GridHeavyChipHasCrushedSomething;
	public static int[] s_c4Grid;
	public static int s_c4GridLastDropCol;
	public static int s_c4GridLastDropRow;
	public static int s_c4GridConstructionColumn;
	public static int s_c4GridConstructionRow;
	public static int[] s_c4MainLoopStats;
	public static int s_c4IngameTotalTimer;
	public static int s_c4MainLoopState;
	public static int s_c4MainLoopStateTimer;
	public static int[] s_c4MainLoopChipStack;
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
				case 0: // Normal chip.
						{
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= 1; // Chip's here.
							s_c4Grid[offset + 0] |= 2; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
						}
						break;
				case 1:
						{
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= 1; // Chip's here.
							s_c4Grid[offset + 0] |= 2; // Chip is still dropping.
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
										-1,
										2,
										0 );
								offset = getC4GridOffset( s_c4GridLastDropCol, 5 );
								s_c4Grid[offset + 0] = 0;
							}
						}
						break;
				case 2:
						{
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= 1; // Chip's here.
							s_c4Grid[offset + 0] |= 2; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
						}
						break;
				case 3: {
					int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
					s_c4Grid[offset + 0] |= 1; // Chip's here.
					s_c4Grid[offset + 0] |= 2; // Chip is still dropping.
					s_c4Grid[offset + 1] = p_player;
					s_c4Grid[offset + 2] = p_chipType;
				}
				// Detect the number of filled up columns
				if ( s_c4GridLastDropRow > 0 ) {
					int countColFull = 0;
					for ( int iCol = 7; iCol >= 0; --iCol ) {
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
				case 4: // Heavy chip.
						{
							s_c4GridHeavyChipHasCrushedSomething = false;
							int offset = getC4GridOffset( s_c4GridLastDropCol, s_c4GridLastDropRow );
							s_c4Grid[offset + 0] |= 1; // Chip's here.
							s_c4Grid[offset + 0] |= 2; // Chip is still dropping.
							s_c4Grid[offset + 1] = p_player;
							s_c4Grid[offset + 2] = p_chipType;
							// Remove the chips underneath this one, down to the next heavy chip.
							int delay = 0;
							// The heavy chip crushes every chip below it, stopping at the first
							// heavy chip. Removals are staggered by 200 ms each, so three crushed
							// chips animate at 0, 200 and 400.
							for ( int i = s_c4GridLastDropRow + 1; i < 6; i++ ) {
								int o = getC4GridOffset( s_c4GridLastDropCol, i );
								if ( s_c4Grid[o + 2] == 4 ) {
									break;
								}
								s_c4GridHeavyChipHasCrushedSomething = true;
								s_c4Grid[o + 0] = 0;
								c4RenderEmphasizeChip(
										0,
										s_c4GridLastDropCol,
										i,
										2,
										s_c4Grid[o + 1],
										s_c4Grid[o + 2],
										delay );
								delay += 200;
							}
						}
						break;
				case 5:
						{
							c4RenderEmphasizeChip(
									0,
									s_c4GridLastDropCol,
									s_c4GridLastDropRow,
									3,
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
									if ( ( s_c4Grid[offset + 0] & 1 ) == 0
											|| s_c4Grid[offset + 2] == 4 ) {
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
											2,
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
				s_c4Grid[offset + 0] |= 1; // Chip's here.
				s_c4Grid[offset + 0] |= 2; // Chip is still dropping.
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
			s_c4Grid[offset + 0] &= ~2; // Chip is no longer dropping.
		}
	}
	public static void clearC4GridConnectedCells(){
		// Remove the cells flagged as connected.
		for ( int offset = 123; offset >= 0; offset -= 3 ) {
			if ( ( s_c4Grid[offset + 0] & 4 ) != 0 ) {
				s_c4Grid[offset + 0] = 0;
			}
		}
	}

	private static boolean s_c4MainLoopAddSwitchCommand;
	private static int s_c4GridBackground;
	private static int s_c4MainLoopDisplayHelpPagesIndex;
	private static int[] C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC = {
			79,
			81,
					};
	private static int[] C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED = {
			79,
			80,
			82,
			83,
			84,
			85,
					};

	public static void loadC4GridBackground( int p_environmentId ) {
		s_c4GridBackground = BSC4Midlet.BSC4_TILEMAPS[p_environmentId + 2];
		try {
			DataInputStream gameAreaInputStream = AALDevice.openFileAsStream( s_c4GridBackground );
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
				s_c4GridColorAreaRects[++rectOffset] = (short)gameAreaInputStream.readShort();
				s_c4GridColorAreaRects[++rectOffset] = (short)gameAreaInputStream.readShort();
				s_c4GridColorAreaRects[++rectOffset] = (short)gameAreaInputStream.readShort();
				s_c4GridColorAreaRects[++rectOffset] = (short)gameAreaInputStream.readShort();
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
				for ( ; offsetRow >= 0 && ( s_c4Grid[offsetRow + offsetCol + 0] & 1 ) == 0; offsetRow -= 21 ) {
				}
				boolean blockIsEmpty = ( offsetRow != offsetRowBlockEmpty );
				int offsetRowBlockNotEmpty = offsetRow;
				for ( ; offsetRow >= 0 && ( s_c4Grid[offsetRow + offsetCol + 0] & 1 ) != 0; offsetRow -= 21 ) {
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
						int damping = doNotAnimate ? 0 : 1;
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
		BSC4Midlet.s_menuScreenRoot = 13;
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
		if ( BSC4Midlet.isSoftkeyPressed( 2 ) ) {
			BSC4Midlet.s_pauseStateNext = 0;
		}
	}

	public static void drawC4IngameState(){
		drawC4MainLoopState();
	}

	public static void initC4MainLoop(){
		s_c4MainLoopStats = new int[12];
		s_c4MainLoopStats[0] = BSC4Midlet.getGameStats( 0, 7 );
		s_c4MainLoopStats[1] = BSC4Midlet.getGameStats( 1, 7 );
		// The chip stack exists only for enhanced rules. Code that uses it must also check the
		// rules.
		if ( BSC4Midlet.s_gameDataRulesConnect4 == 1 ) {
			s_c4MainLoopChipStack = initC4ChipStack();
		}
		s_c4MainLoopStateTimer = 0;
		// -1 means no state yet, so initC4MainLoopState(0) below enters state 0 from nothing.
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
					160,
					20,
					310,
					270,
					3,
					!BSC4Midlet.s_gameDataDisplayRulesC4Enhanced ? 0 : 33 );
			BSC4Midlet.addTextBoxContent(
					0,
					BSC4Midlet.s_gameDataRulesConnect4 == 1
							? C4ML_DISPLAY_HELP_PAGE_INDEXES_ENHANCED[s_c4MainLoopDisplayHelpPagesIndex]
							: C4ML_DISPLAY_HELP_PAGE_INDEXES_CLASSIC[s_c4MainLoopDisplayHelpPagesIndex],
					!BSC4Midlet.s_gameDataDisplayRulesC4Enhanced ? 90 : 108 );
		}

		initC4MainLoopState( 0 );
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

}
