package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;

/**
 * CPU AI code
 * 
 * The AI works as a state machine:
 * - SEARCHING: shoot at cells not targeted yet, following the avatar search style,
 *   or use a special power when available.
 * - DESTROYING: shoot around the hit cells that are still being hunted.
 * - DESTROYING_NEXT: follow the direction given by the two last hits.
 */
public class BSAI {

	// Possible grid state, using bits (logical OR)
	private static final int BSHPAI_GRID_STATE_TARGETED = 1;
	/**
	 * Set once in initBSHPAI from the player grid, so the AI reads the real fleet layout and never
	 * changes this bit afterwards.
	 */
	private static final int BSHPAI_GRID_STATE_UNIT = 2;
	private static final int BSHPAI_GRID_STATE_UNIT_HIT = 4;
	/**
	 * Set together with UNIT_HIT and cleared per cell by bsaiSetCellSunken; DESTROYING only shoots
	 * around cells that still carry this bit.
	 */
	private static final int BSHPAI_GRID_STATE_UNIT_HUNTING = 8;

	/**
	 * Must equal BSHPAI_GRIDSIZE squared, because getBSAIOffset indexes y*10+x into a tab of this
	 * size.
	 */
	static final int BSAI_GRID_NBCELL = 100;
	/**
	 * Number of random positions tried when searching a special power shot
	 */
	private static final int BSAI_POWER_RETRY = 5;
	static final int BSHPAI_GRIDSIZE = 10;

	/**
	 * Possible cpu AI state (not related to the grid cell state).
	 */
	// Aim : shoot at non shot cell on the grid
	private static final int BSHPAI_STATE_SEARCHING = 0;
	// Aim : shoot at cells adjacent to hunted hit cells
	private static final int BSHPAI_STATE_DESTROYING = 1;
	// Aim : follow the direction given by the previous hit and the current one
	private static final int BSHPAI_STATE_DESTROYING_NEXT = 2;

	// Global Cpu state
	private static int s_bshpaiAvatar;//Stored by initBSHPAI
	/**
	 * Store the unit's cell from AI point of view
	 */
	private static byte[] s_bshpaiCells;

	//>> searching phase
	/**
	 * Cpu style of searching.
	 * Stored by cpuSelectNextAIStyle.
	 */
	private static int s_bshpaiAvatarAIStyle;
	/**
	 * Counter for "normal cells" drop (default cells shooting, not power ones).
	 * This is when using the "AVATAR_AI_SEARCH" second search method.
	 */
	private static byte s_bshpaiSearch2NbDrop;
	/**
	 * Last shot position when using "AVATAR_AI_SEARCH" second search method.
	 */
	private static byte s_bshpaiSearch2LastX,s_bshpaiSearch2LastY;

	/**
	 * Power level 1 to 3 picked for this turn, or 0 for a normal shot; the caller reads it after
	 * computeBSHPAI.
	 */
	public static byte s_bshpaiUsePower=0;
	//<< searching phase

	//>> destroying phase
	private static byte s_bshpaiHit1X,s_bshpaiHit1Y;//Hunted hit cell the current shot started from
	private static byte s_bshpaiHit2X,s_bshpaiHit2Y;//Cell shot next to it
	/**
	 * Step between Hit1 and Hit2, always one cell on a single axis, e.g. (1,0) or (0,-1), because
	 * Hit2 is taken from the four neighbours of Hit1.
	 */
	private static byte s_bshpaiDeltaX,s_bshpaiDeltaY;
	private static byte s_bshpaiHit3X,s_bshpaiHit3Y;//Point to do the current shot in DESTROYING_NEXT mode
	private static byte s_bshpaiHitDirection;//In DESTROYING_NEXT mode, shows the shooting direction :
	// 1 = moving away from Hit1 through Hit2
	// -1 = moving from Hit1 in the opposite direction
	//<< destroying phase

	//General
	//Current cpu status (not related to the grid cell status)
	private static int s_bshpaiState;
	//Target shot x, y position
	public static byte s_bshpaiTargetCol,s_bshpaiTargetRow;

	//Temporary state tab
	private static byte[] s_bshpaiTmpTab;
	/**
	 * Number of entries filled; an entry is 2 bytes in the search fills and 4 bytes in
	 * cpuDestroyTarget.
	 */
	private static int s_bshpaiTmpTabNbCell;
	//Stats
	private static int s_bshpaiTurn;
	//sets the next state for state machine change
	private static int s_bshpaiNextState;
	//Some known value from CPU
	private static int s_bshpaiNbFreeCells;
	private static int s_bshpaiNbUnitCells;

	/**
	 * Must be called before any other method, since every method reads s_bshpaiCells, which is
	 * only allocated here.
	 */
	public static void initBSHPAI(int p_avatar) {
		//Init
		s_bshpaiAvatar=p_avatar;
		s_bshpaiTurn = 0;
		s_bshpaiCells = new byte[BSAI_GRID_NBCELL];
		s_bshpaiNbFreeCells = 0;
		s_bshpaiNbUnitCells = 0;
		s_bshpaiSearch2NbDrop=0;
		//By default use predefined pattern.
		s_bshpaiAvatarAIStyle=0;
		//get Player grid
		int onGrid=BSGrid.getGridId(0, BSGrid.BSHPGRID_TYPE_OCEAN);
		int offsetAI;
		//Create AI grid matrix
		for(int y=0; y<BSHPAI_GRIDSIZE;y++) {
			for(int x=0; x<BSHPAI_GRIDSIZE;x++) {
				offsetAI=getBSAIOffset(x, y);
				s_bshpaiCells[offsetAI]=0;
				//Cell have a unit ?
				if(BSCell.isCellStatusHasUnit(onGrid, x, y)) {
					s_bshpaiCells[offsetAI]|=BSHPAI_GRID_STATE_UNIT;
					s_bshpaiNbUnitCells++;
				} else {					
					s_bshpaiNbFreeCells++;
				}
			}
		}
		//Start in searching state
		s_bshpaiNextState=BSHPAI_STATE_SEARCHING;
	}

	/**
	 * After this, any call except initBSHPAI dereferences a null cell tab.
	 */
	public static void cleanupBSHPAI() {
		s_bshpaiCells=null;
	}

	/**
	 * Sets s_bshpaiTargetCol, s_bshpaiTargetRow and s_bshpaiUsePower. The state taken here was
	 * chosen by the last bsaiSetCellHitOrNot or bsaiSetCellSunken call, so those must be reported
	 * between turns.
	 */
	public static void computeBSHPAI(boolean p_useSpecialPower) {
		s_bshpaiTurn++;
		//By default target the center of the grid
		//The state machine should modify it at computation function...
		s_bshpaiTargetCol=5;
		s_bshpaiTargetRow=5;
		//Normal shot unless this turn's search picks a power
		s_bshpaiUsePower=0;

		s_bshpaiState=s_bshpaiNextState;
		switch(s_bshpaiState) {
		case BSHPAI_STATE_SEARCHING:
			s_bshpaiUsePower = (byte)cpuIsPowerUseRequested();
			//If we can, do a special
			if (p_useSpecialPower && s_bshpaiUsePower>0) {
				// A power shot ends any pending drop chain, so the next normal search starts a new
				// chain.
				BSAI.s_bshpaiSearch2NbDrop=0;
				cpuSearchWithPower();
			} else {
				//at drop end, change the style.
				if (s_bshpaiSearch2NbDrop==0) {
					cpuSelectNextAIStyle();
				}
				s_bshpaiUsePower = 0;
				cpuSearchForTarget();
			}
			break;
		case BSHPAI_STATE_DESTROYING:
			cpuDestroyTarget();
			break;
		case BSHPAI_STATE_DESTROYING_NEXT:
			cpuDestroyTargetNext();
			break;
		default:
			break;
		}

	}

	/**
	 * CPU searching targets using special power.
	 * Try a few random non targeted cells and keep the one where the power
	 * would hit the highest number of non targeted cells.
	 * If none is found, the power is not used.
	 */
	private static void cpuSearchWithPower() {
		// Mask 1 with value 0 selects every non targeted cell; if none is left, the power level
		// stays set and the target stays at the centre.
		if (cpuFillTmpTabWithMaskedCells(0, 0, BSHPAI_GRIDSIZE - 1, BSHPAI_GRIDSIZE - 1, 1, 0)) {
			int maxTargetedCell = -1;
			int tmpTargetedCell, x, y,offset;
			//Don't loop for ever ...we don't need the optimum shot
			for (int idx=0;idx<BSAI_POWER_RETRY;idx++) {
				// Picks repeats are possible; five tries give a good candidate, not the best one.
				offset= BSC4Midlet.getRandomInt(0, s_bshpaiTmpTabNbCell-1);
				x = s_bshpaiTmpTab[offset*2];
				y = s_bshpaiTmpTab[(offset*2)+1];
				tmpTargetedCell = getCPUNbValidShotForSpecialPower(x, y,s_bshpaiUsePower );
				if (tmpTargetedCell > maxTargetedCell) {
					maxTargetedCell = tmpTargetedCell;
					//Keep the "targeted shot pos"
					s_bshpaiTargetCol = (byte) x;
					s_bshpaiTargetRow = (byte) y;
				}

			}
			// A score of 0 means the pattern only reaches already shot or off grid cells, so power
			// is not spent.
			if (maxTargetedCell<=0) {
				//No useful shot found
				s_bshpaiUsePower=0;

			}
			//Clean up tmp tab
			s_bshpaiTmpTab = null;
		}

	}

	/**
	 * Get the nb cell that can be attacked for a position and use of power
	 * @param p_targetCol
	 * @param p_targetRow
	 * @param p_power
	 * @return nb valid shot
	 */
	private static int getCPUNbValidShotForSpecialPower(int p_targetCol, int p_targetRow,int p_power) {
		// Returns 1 for any power outside 1 to 3, so the caller treats it as a single useful cell.
		int result = 1;
		//Attack pattern is 9x9 cells centered on the target
		int tempBasex = p_targetCol - 4;
		int tempBasey = p_targetRow - 4;
		int targetx,targety;
		int tempOffset;
		if (p_power<=0 || p_power>3) {
			return result;
		}
		result = 0;
		//3 attack patterns of 9x9 cells per avatar
		tempOffset=(s_bshpaiAvatar*243)+((p_power-1)*81);
		for (int y1 = 0; y1 < 9; y1++) {
			for (int x1 = 0; x1 < 9;x1++,tempOffset++) {
				//Something will hit at this x1, y1 ?
				if (BSAvatar.AVATAR_ATTACKS[tempOffset] > 0) {
					targetx = tempBasex + x1;
					targety = tempBasey + y1;
					if (targetx >= 0 && targetx < BSHPAI_GRIDSIZE 
							&& targety >= 0 && targety < BSHPAI_GRIDSIZE
							//is the cell can be targetted (not already targeted)
							&& (s_bshpaiCells[getBSAIOffset(targetx, targety)] & BSHPAI_GRID_STATE_TARGETED) == 0) {
						result++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Evaluate if we should use a power shoot
	 * @return power to use or not (0=not)
	 */
	private static int cpuIsPowerUseRequested() {
		int result;
		//Get current power status
		int powerLevel = BSPowerbar.getPowerbarLevel(1);
		//Too low no way...
		if (powerLevel <= 0) {
			result = 0;
		} else if (powerLevel < 3) {
			//Use the AVATAR_AI_POWERUSE value (percentage 0 to 100) as probability of use
			int offsetAvatarAIPower = (powerLevel - 1);
			// Two percentages per avatar, one for level 1 and one for level 2; a value of 100
			// always uses power, since r is at most 99.
			int i = BSAvatar.AVATAR_AI_POWERUSE[(s_bshpaiAvatar * 2) + offsetAvatarAIPower];
			int r = BSC4Midlet.getRandomInt(0, 99);
			result = (i > r) ? powerLevel : 0;
		} else {//AI have full power
			result = 3;
		}
		return result;

	}

	/**
	 * Choose a new AI search style at random (0 to 6)
	 */
	private static void cpuSelectNextAIStyle() {
		s_bshpaiAvatarAIStyle = BSC4Midlet.getRandomInt(0, 6);
	}


	/**
	 * Fill the temp tab with the cells matching
	 * (source_cell & p_mask) == p_maskedValue
	 * 
	 * If empty tab return false
	 * 
	 * @param p_minX
	 * @param p_minY
	 * @param p_maxX
	 * @param p_maxY
	 * @param p_mask
	 * @param p_maskedValue value the masked cell must have
	 * @return true if filled, false if empty
	 */
	private static boolean cpuFillTmpTabWithMaskedCells(int p_minX, int p_minY, int p_maxX, int p_maxY, int p_mask,
			int p_maskedValue) {
		int offsetAI;
		//2 bytes (x,y) per cell
		if (s_bshpaiTmpTab == null || s_bshpaiTmpTab.length != 2*BSAI_GRID_NBCELL) {
			s_bshpaiTmpTab = new byte[2*BSAI_GRID_NBCELL];
		}
		s_bshpaiTmpTabNbCell = 0;
		//Copy matching cells to the tab for random
		for (int y = p_minY; y <= p_maxY; y++) {
			for (int x = p_minX; x <= p_maxX; x++) {
				offsetAI = getBSAIOffset(x, y);
				if ((s_bshpaiCells[offsetAI] & p_mask) == p_maskedValue) {
					s_bshpaiTmpTab[s_bshpaiTmpTabNbCell*2] = (byte) x;
					s_bshpaiTmpTab[(s_bshpaiTmpTabNbCell*2)+1] = (byte) y;
					s_bshpaiTmpTabNbCell++;
				}
			}
		}
		//Return if some cells have been selected.
		if (s_bshpaiTmpTabNbCell == 0) {
			// Callers rely on the tab being null after a false return.
			s_bshpaiTmpTab = null;
			return false;
		}
		return true;
	}



	/**
	 * Search one non already shot position on the grid for a target
	 * The way to search is linked with the defined search style
	 */
	private static void cpuSearchForTarget() {
		int offsetAvatar, offsetAI;
		//Search style data: 7 styles of 13 bytes per avatar
		offsetAvatar = s_bshpaiAvatar * 13 * 7;
		offsetAI = offsetAvatar + (s_bshpaiAvatarAIStyle * 13);
		//Should use second search method (not predefined pattern)
		if (BSAvatar.AVATAR_AI_SEARCH[offsetAI + 0] != 0) {
			cpuSearchForTarget2();

		} else {//predefined pattern
			//Search untargeted, not hit cells holding a unit
			int mask = (BSHPAI_GRID_STATE_TARGETED | BSHPAI_GRID_STATE_UNIT | BSHPAI_GRID_STATE_UNIT_HIT);
			int maskedValue = BSHPAI_GRID_STATE_UNIT;
			if (cpuFillTmpTabWithMaskedCells(0, 0, BSHPAI_GRIDSIZE - 1, BSHPAI_GRIDSIZE - 1, mask, maskedValue)) {
				//Choose one of these cells at random as root of the search region
				int idx = BSC4Midlet.getRandomInt(0, s_bshpaiTmpTabNbCell - 1);
				byte rootX = BSAI.s_bshpaiTmpTab[idx*2];
				byte rootY = BSAI.s_bshpaiTmpTab[(idx*2)+1];
				BSAI.s_bshpaiTmpTab=null;

				//Set the search region based on stored style
				byte minX = (byte) (rootX + BSAvatar.AVATAR_AI_SEARCH[offsetAI + 1]);
				byte maxX = (byte) (rootX + BSAvatar.AVATAR_AI_SEARCH[offsetAI + 2]);
				byte minY = (byte) (rootY + BSAvatar.AVATAR_AI_SEARCH[offsetAI + 3]);
				byte maxY = (byte) (rootY + BSAvatar.AVATAR_AI_SEARCH[offsetAI + 4]);

				//Check offset bounds...
				minX = (byte) BSC4Midlet.castMinMax(minX, 0, maxX);
				maxX = (byte) BSC4Midlet.castMinMax(maxX, minX, BSHPAI_GRIDSIZE - 1);
				minY = (byte) BSC4Midlet.castMinMax(minY, 0, maxY);
				maxY = (byte) BSC4Midlet.castMinMax(maxY, minY, BSHPAI_GRIDSIZE - 1);
				//Search a non targeted cell in the region
				if ((((maxX + 1) - minX) * ((maxY + 1) - minY)) > 0
						&& cpuFillTmpTabWithMaskedCells(minX, minY, maxX, maxY, BSHPAI_GRID_STATE_TARGETED, 0)) {
					if (s_bshpaiTmpTabNbCell > 0) {
						idx = BSC4Midlet.getRandomInt(0, s_bshpaiTmpTabNbCell - 1);
						s_bshpaiTargetCol = BSAI.s_bshpaiTmpTab[idx*2];
						s_bshpaiTargetRow = BSAI.s_bshpaiTmpTab[(idx*2)+1];
					}
					BSAI.s_bshpaiTmpTab=null;

				}
			}
		}
	}

	/**
	 * Second search method: pick a random non targeted start cell in the style region,
	 * then drop the next shots by moving with the style offsets.
	 * When a drop leaves the grid, or the start region has no free cell, a new style is selected
	 * and the search starts again.
	 */
	private static void cpuSearchForTarget2() {
		int offset, offsetAvatar;
		byte minX, maxX, minY, maxY;

		//Search style data: 7 styles of 13 bytes per avatar
		offsetAvatar = s_bshpaiAvatar * 13 * 7;
		offset = offsetAvatar + (s_bshpaiAvatarAIStyle * 13);
		//searching (no previous shot)
		if (s_bshpaiSearch2NbDrop <= 0) {
			// Bytes 5 to 8 are the start region, byte 9 the chain length.
			offset += 5;
			minX = BSAvatar.AVATAR_AI_SEARCH[offset++];
			maxX = BSAvatar.AVATAR_AI_SEARCH[offset++];
			minY = BSAvatar.AVATAR_AI_SEARCH[offset++];
			maxY = BSAvatar.AVATAR_AI_SEARCH[offset++];
			//Nb loop
			s_bshpaiSearch2NbDrop = BSAvatar.AVATAR_AI_SEARCH[offset++];
			// Search not targeted cell in the region
			if (cpuFillTmpTabWithMaskedCells(minX, minY, maxX, maxY, BSHPAI_GRID_STATE_TARGETED, 0) && s_bshpaiTmpTabNbCell > 0) {
				//Initiate the drop chain
				offset = BSC4Midlet.getRandomInt(0, s_bshpaiTmpTabNbCell - 1);
				s_bshpaiSearch2LastX = BSAI.s_bshpaiTmpTab[offset*2];
				s_bshpaiSearch2LastY = BSAI.s_bshpaiTmpTab[(offset*2)+1];
				//Drop
				s_bshpaiTargetCol = s_bshpaiSearch2LastX;
				s_bshpaiTargetRow = s_bshpaiSearch2LastY;
				//Update the drop value
				s_bshpaiSearch2NbDrop--;
			} else {
				//No free start cell : drop the chain and search with a new style
				s_bshpaiSearch2NbDrop = 0;
				cpuSelectNextAIStyle();
				cpuSearchForTarget();
			}

		} else {//Continue the drop chain
			boolean isOk = false;
			// Loops until a free cell is found or the chain leaves the grid; each step moves by
			// bytes 10 and 11, so a zero step on both axes never ends.
			while (!isOk) {
				// The count can go negative while skipping targeted cells; any value of 0 or less
				// restarts a chain on the next search.
				s_bshpaiSearch2NbDrop--;

				//Apply offset
				s_bshpaiSearch2LastX += BSAvatar.AVATAR_AI_SEARCH[offset + 10];
				s_bshpaiSearch2LastY += BSAvatar.AVATAR_AI_SEARCH[offset + 11];

				//Our bullet is out of the grid ?
				if (s_bshpaiSearch2LastX < 0 || s_bshpaiSearch2LastX >= BSHPAI_GRIDSIZE
						|| s_bshpaiSearch2LastY < 0 || s_bshpaiSearch2LastY >= BSHPAI_GRIDSIZE) {
					//Init new shoot pattern
					s_bshpaiSearch2NbDrop = 0;
					cpuSelectNextAIStyle();
					// Restarts with the new style, which can again be the chain method.
					cpuSearchForTarget();
					isOk = true;
				} else {//Still in grid
					int offsetAI=getBSAIOffset(s_bshpaiSearch2LastX, s_bshpaiSearch2LastY);
					if ((s_bshpaiCells[offsetAI] & BSHPAI_GRID_STATE_TARGETED) == 0) {//Not already targeted
						s_bshpaiTargetCol = s_bshpaiSearch2LastX;
						s_bshpaiTargetRow = s_bshpaiSearch2LastY;
						isOk = true;
					}
				}
			}
		}
	}

	/**
	 * CPU destroying mode (hunting ships) treatment.
	 * Shoot at a non targeted cell adjacent to a hunted hit cell.
	 * Depending on the search style level, some adjacent cells without unit are discarded.
	 */
	private static void cpuDestroyTarget() {

		//4 bytes per entry : hunted x, y, adjacent x, y
		if (s_bshpaiTmpTab == null || s_bshpaiTmpTab.length != 4 * BSHPAI_GRIDSIZE * BSHPAI_GRIDSIZE) {
			s_bshpaiTmpTab = new byte[4 * BSHPAI_GRIDSIZE * BSHPAI_GRIDSIZE];
		}
		s_bshpaiTmpTabNbCell = 0;

		//For all cells that are hunted, add the 4 adjacent cells
		int tempX, tempY;
		for (int x = 0; x < BSAI_GRID_NBCELL; x++) {
			if ((s_bshpaiCells[x] & BSHPAI_GRID_STATE_UNIT_HUNTING) != 0) {
				tempX = (x % BSHPAI_GRIDSIZE);
				tempY = (x / BSHPAI_GRIDSIZE);
				cpuDestroyTargetSelectHitCells((byte) tempX, (byte) tempY, (byte) (tempX - 1), (byte) tempY);
				cpuDestroyTargetSelectHitCells((byte) tempX, (byte) tempY, (byte) (tempX + 1), (byte) tempY);
				cpuDestroyTargetSelectHitCells((byte) tempX, (byte) tempY, (byte) tempX, (byte) (tempY - 1));
				cpuDestroyTargetSelectHitCells((byte) tempX, (byte) tempY, (byte) tempX, (byte) (tempY + 1));
			}
		}
		//There was no cell to shoot
		if (s_bshpaiTmpTabNbCell == 0) {
			//Go back to search mode
			cpuReturnToSearchState();
		} else {//Fire on one of the cell selected...
			int offsetAvatar = s_bshpaiAvatar * 13 * 7;
			int offsetAIStyle = offsetAvatar + (s_bshpaiAvatarAIStyle * 13);
			//Number of wrong cells to discard
			int level = BSAvatar.AVATAR_AI_SEARCH[offsetAIStyle + 12];
			//Index of the entries whose adjacent cell has no unit
			int[] wrongTab = new int[s_bshpaiTmpTabNbCell];
			int wrongTabNbCell = 0;
			int i;
			for (i = 0; i < s_bshpaiTmpTabNbCell; i++) {
				int offset = getBSAIOffset(s_bshpaiTmpTab[i * 4 + 2], s_bshpaiTmpTab[i * 4 + 3]);
				if ((s_bshpaiCells[offset] & BSHPAI_GRID_STATE_UNIT) == 0) {
					wrongTab[wrongTabNbCell] = i;
					wrongTabNbCell++;
				}
			}
			//Remove some wrong cells at random
			while (level > 0 && wrongTabNbCell > 0) {
				int offsetWrongTab = BSC4Midlet.getRandomInt(0, wrongTabNbCell - 1);
				int offset = wrongTab[offsetWrongTab];
				level--;
				//Remove from wrong tab, following indexes move down by one
				for (i = 1; i < wrongTabNbCell; i++) {
					if (i > offsetWrongTab) {
						wrongTab[i - 1] = wrongTab[i] - 1;
					}
				}
				wrongTabNbCell--;
				//Remove the entry from the tmp tab
				for (i = 1; i < s_bshpaiTmpTabNbCell; i++) {
					if (i > offset) {
						s_bshpaiTmpTab[(i - 1) * 4] = s_bshpaiTmpTab[i * 4];
						s_bshpaiTmpTab[(i - 1) * 4 + 1] = s_bshpaiTmpTab[i * 4 + 1];
						s_bshpaiTmpTab[(i - 1) * 4 + 2] = s_bshpaiTmpTab[i * 4 + 2];
						s_bshpaiTmpTab[(i - 1) * 4 + 3] = s_bshpaiTmpTab[i * 4 + 3];
					}
				}
				s_bshpaiTmpTabNbCell--;
			}

			// Only emptied when the discards remove every candidate.
			if (s_bshpaiTmpTabNbCell > 0) {
				//Random hit position
				int idx = BSC4Midlet.getRandomInt(0, s_bshpaiTmpTabNbCell - 1);
				s_bshpaiTargetCol = s_bshpaiTmpTab[idx * 4 + 2];
				s_bshpaiTargetRow = s_bshpaiTmpTab[idx * 4 + 3];
				//Store hunted hit point and the shot one
				s_bshpaiHit1X = s_bshpaiTmpTab[idx * 4];
				s_bshpaiHit1Y = s_bshpaiTmpTab[idx * 4 + 1];
				//need X2 for detecting direction
				s_bshpaiHit2X = s_bshpaiTargetCol;
				s_bshpaiHit2Y = s_bshpaiTargetRow;
				// The line walk in DESTROYING_NEXT starts from the cell just shot.
				s_bshpaiHit3X = s_bshpaiHit2X;
				s_bshpaiHit3Y = s_bshpaiHit2Y;
			} else {
				cpuReturnToSearchState();
			}
			s_bshpaiTmpTab = null;
		}
	}

	private static void cpuReturnToSearchState() {
		s_bshpaiTmpTab = null;
		// Only the current state changes; s_bshpaiNextState is left as is, so the next turn can
		// enter DESTROYING again.
		s_bshpaiState = BSHPAI_STATE_SEARCHING;
		cpuSearchForTarget();
	}


	/**
	 * Next hits process (unit targeted in horizontal or vertical).
	 * 
	 * Keep shooting in the direction given by Hit1 -> Hit2. When the line ends
	 * (off grid, already targeted or no unit), shoot the other way from Hit1,
	 * then go back to destroying mode.
	 */
	private static void cpuDestroyTargetNext() {
		boolean isOnGrid;
		boolean isTargetable = false;
		boolean hasUnit = false;
		s_bshpaiDeltaX = (byte) (s_bshpaiHit2X - s_bshpaiHit1X);
		s_bshpaiDeltaY = (byte) (s_bshpaiHit2Y - s_bshpaiHit1Y);

		// With Hit1 (3,3) and Hit2 (4,3), direction 1 walks to (5,3), (6,3) and so on; after the
		// switch to -1 the walk restarts at Hit1 and goes to (2,3).
		s_bshpaiHit3X = (byte) (s_bshpaiHit3X + (s_bshpaiDeltaX * s_bshpaiHitDirection));
		s_bshpaiHit3Y = (byte) (s_bshpaiHit3Y + (s_bshpaiDeltaY * s_bshpaiHitDirection));

		// Is the current position still in the grid
		isOnGrid = s_bshpaiHit3X >= 0 && s_bshpaiHit3X < BSHPAI_GRIDSIZE
				&& s_bshpaiHit3Y >= 0 && s_bshpaiHit3Y < BSHPAI_GRIDSIZE;
		if (isOnGrid) {
			//What is the state of the grid cell
			int offset = getBSAIOffset(s_bshpaiHit3X, s_bshpaiHit3Y);
			hasUnit = (s_bshpaiCells[offset] & BSHPAI_GRID_STATE_UNIT) != 0;
			isTargetable = ((s_bshpaiCells[offset] & BSHPAI_GRID_STATE_TARGETED) == 0);
		}

		if (isOnGrid && isTargetable) {
			s_bshpaiTargetCol = s_bshpaiHit3X;
			s_bshpaiTargetRow = s_bshpaiHit3Y;

			//No unit there : the line ends after this shot
			if (!hasUnit) {
				if (s_bshpaiHitDirection == 1) {
					//Continue from hit1X,Y : invert direction
					s_bshpaiHit3X = s_bshpaiHit1X;
					s_bshpaiHit3Y = s_bshpaiHit1Y;
					s_bshpaiHitDirection = -1;
				} else {//Both direction shot...
					s_bshpaiHitDirection = 1;
					s_bshpaiNextState = BSHPAI_STATE_DESTROYING;
				}
			}
		} else {
			if (s_bshpaiHitDirection == 1) {
				//Continue from hit1X,Y : invert direction
				s_bshpaiHit3X = s_bshpaiHit1X;
				s_bshpaiHit3Y = s_bshpaiHit1Y;
				s_bshpaiHitDirection = -1;
				// Recursion depth is bounded: the -1 branch leaves through cpuDestroyTarget, never
				// calling this method again.
				cpuDestroyTargetNext();
			} else {//Both direction shot...
				s_bshpaiHitDirection = 1;
				s_bshpaiNextState = BSHPAI_STATE_DESTROYING;
				// Shoots this turn from DESTROYING so the turn is not lost.
				cpuDestroyTarget();
			}

		}
	}

	/**
	 * Add the adjacent cell (adjacentX, adjacentY) of the hunted cell to the temp tab
	 * if it is on the grid and not already targeted
	 */
	private static void cpuDestroyTargetSelectHitCells(byte xyHunStartX, byte xyHunStartY, byte adjacentX, byte adjacentY) {
		//Valid position : on the grid
		if (adjacentX == BSC4Midlet.castMinMax(adjacentX, 0, BSHPAI_GRIDSIZE - 1) && adjacentY == BSC4Midlet.castMinMax(adjacentY, 0, BSHPAI_GRIDSIZE - 1)) {
			int offsetAI = getBSAIOffset(adjacentX, adjacentY);
			//Cell must not be already targeted
			if ((s_bshpaiCells[offsetAI] & BSHPAI_GRID_STATE_TARGETED) == 0) {
				//xorigin, yorigin, x, y
				s_bshpaiTmpTab[s_bshpaiTmpTabNbCell * 4] = xyHunStartX;
				s_bshpaiTmpTab[s_bshpaiTmpTabNbCell * 4 + 1] = xyHunStartY;
				// Recomputed from the offset, which equals the passed x and y for in grid values.
				s_bshpaiTmpTab[s_bshpaiTmpTabNbCell * 4 + 2] = (byte) (offsetAI % BSHPAI_GRIDSIZE);
				s_bshpaiTmpTab[s_bshpaiTmpTabNbCell * 4 + 3] = (byte) (offsetAI / BSHPAI_GRIDSIZE);
				s_bshpaiTmpTabNbCell++;
			}
		}

	}

	//################################################################################
	//CPU Tools functions method
	//################################################################################

	/**
	 * Mark a cell as targeted
	 * bsaiSetCellHitOrNot must be called afterwards to handle a hit
	 * @param p_x
	 * @param p_y
	 */
	public static void bsaiSetCellTargetted(int p_x, int p_y) {
		int offset = getBSAIOffset(p_x, p_y);
		// Shooting a cell again does not lower the free cell count a second time.
		if ((s_bshpaiCells[offset] & BSHPAI_GRID_STATE_TARGETED) == 0) {
			//Add targeted
			s_bshpaiCells[offset] |= BSHPAI_GRID_STATE_TARGETED;
			//No unit on cell mean free cell
			if ((s_bshpaiCells[offset] & BSHPAI_GRID_STATE_UNIT) == 0) {
				s_bshpaiNbFreeCells--;
				// The clamped value is not stored, so this call does not change the count.
				BSC4Midlet.castMinMax(s_bshpaiNbFreeCells, 0, s_bshpaiNbFreeCells + 1);
			}
		}

	}

	/**
	 * Mark a targeted cell holding a unit as hit and hunted,
	 * and switch to the next destroying state.
	 * @param p_x
	 * @param p_y
	 */
	public static void bsaiSetCellHitOrNot(int p_x, int p_y) {
		int offset = getBSAIOffset(p_x, p_y);
		//Cell targeted and has a unit ?
		if ((s_bshpaiCells[offset] & BSHPAI_GRID_STATE_TARGETED) != 0
				&& (s_bshpaiCells[offset] & BSHPAI_GRID_STATE_UNIT) != 0
				//Not already set ?
				&& (s_bshpaiCells[offset] & BSHPAI_GRID_STATE_UNIT_HIT) == 0) {
			s_bshpaiNbUnitCells--;
			BSC4Midlet.castMinMax(s_bshpaiNbUnitCells, 0, s_bshpaiNbUnitCells + 1);
			s_bshpaiCells[offset] |= BSHPAI_GRID_STATE_UNIT_HIT;
			//Mark hunting status
			s_bshpaiCells[offset] |= BSHPAI_GRID_STATE_UNIT_HUNTING;
			//Begin hunting => setup direction 1st mode
			if (s_bshpaiState == BSHPAI_STATE_SEARCHING) {
				s_bshpaiHitDirection = 1;
				s_bshpaiNextState = BSHPAI_STATE_DESTROYING;
			} else if (s_bshpaiState == BSHPAI_STATE_DESTROYING) {
				//Second shot
				s_bshpaiNextState = BSHPAI_STATE_DESTROYING_NEXT;
			}
		}

	}

	/**
	 * Mark a cell of a sunken unit as no longer hunted,
	 * then go back to searching if no hunted cell remains.
	 * @param p_x
	 * @param p_y
	 */
	public static void bsaiSetCellSunken(int p_x, int p_y) {
		int offset = getBSAIOffset(p_x, p_y);
		//Remove hunting status
		s_bshpaiCells[offset] &= ~BSHPAI_GRID_STATE_UNIT_HUNTING;

		//Verify remaining hunted cells
		boolean isFoundHunting = false;
		for (int i = 0; i < BSHPAI_GRIDSIZE * BSHPAI_GRIDSIZE && !isFoundHunting; i++) {
			if ((s_bshpaiCells[i] & BSHPAI_GRID_STATE_UNIT_HUNTING) != 0) {
				isFoundHunting = true;
			}
		}
		//No more cell waiting for destroying: move to SEARCHING, reset the search drop chain
		if (!isFoundHunting) {
			// Drops any stale chain so the next search picks a new start region.
			s_bshpaiSearch2NbDrop = 0;
			s_bshpaiNextState = BSHPAI_STATE_SEARCHING;
		} else {
			//wait for destroying unit remains
			s_bshpaiHitDirection = 1;
			s_bshpaiNextState = BSHPAI_STATE_DESTROYING;
		}
	}


	/**
	 * Index of a grid cell in the AI cell tab
	 * @param p_gridX
	 * @param p_gridY
	 * @return cell index
	 */
	private static int getBSAIOffset(int p_gridX, int p_gridY) {
		// Row major: (x 3, y 7) gives 73. No bounds check, so callers must pass 0 to 9.
		return p_gridY * BSHPAI_GRIDSIZE + p_gridX;
	}
}
