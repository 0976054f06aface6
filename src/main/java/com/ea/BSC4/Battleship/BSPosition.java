/*
 * Runs one player's fleet-placement phase as a small state machine: START, INTRODUCTION (text
 * box), PLACEMENT (one ship at a time), VALIDATION (review view), then DONE. initBSHPPosition must
 * run first, because it sets the shared static state: the offsets array, the counters, the cursor,
 * the grid id and the target. After that, updateBSHPPositionState is called each frame to read
 * input and change state, drawBSHPPositionState renders, and cleanupBSHPPosition releases
 * everything. Ships are created on the player's ocean grid through BSGrid and are always addressed
 * by the offset stored in s_PosOffsetUnitsList, with s_PosInUse selecting the ship being moved.
 * For player 1 when s_gameDataOpponent is 3, the fleet is placed at random and the phase ends at
 * once.
 */
package com.ea.BSC4.Battleship;

import android.util.Log;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.Interfaces.ICurrent;
import com.ea.BSC4.Interfaces.IStringConstants;
import com.ea.BSC4.Midlet.BSC4Midlet;
import com.fentefen.android.tools.Image;

public class BSPosition {

	public static final int BSHPPOS_STATE_START = 0;
	public static final int BSHPPOS_STATE_INTRODUCTION = 1;
	public static final int BSHPPOS_STATE_PLACEMENT = 2;
	public static final int BSHPPOS_STATE_VALIDATION = 3;
	public static final int BSHPPOS_STATE_DONE = 4;

	/**
	 * Current state, one of the BSHPPOS_STATE constants; it is written only at the end of
	 * initBSHPPositionState.
	 */
	public static int s_bshpPositionState;

	/**
	 * Fleet size taken from BSUnit.BSHPUNIT_LIST, then the number of ships created so far, the
	 * grid offset of each created ship (the key for every BSUnit/BSGrid call), and the index of
	 * the ship under control.
	 */
	public static byte s_PosNbMaxUnitInList;
	public static byte s_PosNbUnitInList;
	public static int[] s_PosOffsetUnitsList;
	public static byte s_PosInUse;
	public static byte s_PosX; // 0 to Size - ( UnitSizeX )
	public static byte s_PosY; // 0 to Size - ( UnitSizeY )
	private static byte s_PosPlayerId;
	public static byte s_PosGridId;
	public static boolean s_PosUnitMoving;

	/**
	 * Added to the cursor when the target is set, so the camera aims at the middle of the ship
	 * rather than its corner cell.
	 */
	private static byte s_offsetViewX;
	private static byte s_offsetViewY;
	public static boolean s_PosUnitFinished; // flag to validate all ship is placed
												// for player
	private static Image bs_logo;

	public static int firstShipPosX = 0;
	public static int firstShipPosY = 0;

	/**
	 * Resets counters and flags, sizes the offsets array to the fleet, selects the player's ocean
	 * grid and makes that player the one in turn. The cursor starts at the grid centre, e.g. size
	 * 10 gives cell (5,5).
	 */
	public static void initBSHPPosition(int p_playerId) {
		s_PosNbUnitInList = 0;
		s_PosUnitMoving = false;
		s_PosUnitFinished = false;

		s_PosNbMaxUnitInList = (byte) BSUnit.BSHPUNIT_LIST.length;
		s_PosOffsetUnitsList = new int[s_PosNbMaxUnitInList];
		s_PosInUse = 0;

		s_PosPlayerId = (byte) p_playerId;
		s_PosGridId = (byte) BSGrid.getGridId(s_PosPlayerId, BSGrid.BSHPGRID_TYPE_OCEAN);

		BSMainLoop.s_bshpMainLoopPlayerInTurn = p_playerId;

		BSRender.s_rendererPositionning = true;

		BSHP.loadEnvironment(BSC4Midlet.s_gdEnvironmentID, s_PosPlayerId);
		s_PosX = (byte) (BSGrid.getGridSize() / 2);
		s_PosY = (byte) (BSGrid.getGridSize() / 2);
		s_offsetViewX = 0;
		s_offsetViewY = 0;

		// Camera position point tracking
		BSCamera.cameraSetTrackingPoint(BSHP.s_bshpAreaPosXY, BSHP.AREA_TAG_CAM_TARGET);

		// The target must exist before setBSHPPositionTargetPos, which writes nothing while
		// BSTarget.s_bsTarget is null.
		BSTarget.initBSHPTarget();
		setBSHPPositionTargetPos();

		BSC4Midlet.initTextBox();
		BSC4Midlet.setTextBoxStyle(BSC4Midlet.s_viewportCenterX,
				BSC4Midlet.s_viewportCenterY, ICurrent.BS_TXTBOX_POSITION_WIDTH, ICurrent.BS_TXTBOX_POSITION_HEIGHT, 3, 132);

		// This auto-placed case skips the introduction and all input: random placement runs first,
		// then the state jumps to DONE.
		if (s_PosPlayerId == 1
				&& BSC4Midlet.s_gameDataOpponent == 3) {
			setBSHPPositionRandom(s_PosPlayerId);
			initBSHPPositionState(BSHPPOS_STATE_DONE);
		} else {
			initBSHPPositionState(BSHPPOS_STATE_START);
		}
	}

	/**
	 * Frees the text box, environment, target and offsets array, so initBSHPPosition must run
	 * again before any other method here is used.
	 */
	public static void cleanupBSHPPosition() {
		BSC4Midlet.cleanupTextBox();
		BSHP.unloadEnvironment();
		BSTarget.cleanupBSHPTarget();
		s_PosOffsetUnitsList = null;
		s_PosNbUnitInList = 0;

		BSRender.s_rendererPositionning = false;
		bs_logo = null;
		BSRender.shipsFlat = null;
		System.gc();
	}

	/**
	 * Removes the ship at s_PosInUse and hands control back to the previous ship. Nothing happens
	 * after validation has started, at index 0, or when the counters disagree.
	 */
	public static void undoBSHPPosition() {
		// undo last ship in position state

		if ((s_PosUnitFinished) || (s_PosInUse == 0)
				|| (s_PosNbUnitInList > s_PosNbMaxUnitInList)) { // protection
			return;
		}
		// unoccupy the grid cells must be done before dec s_PosInUse
		BSGrid.validateBattleUnitToGrid(s_PosPlayerId,
				s_PosOffsetUnitsList[s_PosInUse], true, true);
		// remove in s_UnitsList
		int i;
		// Scans the fixed-size records of the ocean grid's unit list until it finds the first one
		// whose state is 0. Stepping back one record gives the last ship added. For example, with
		// records 0 and 1 in use, the loop stops at 2*SIZEOF and the step back clears record 1.
		int gridId = BSGrid.getGridId(s_PosPlayerId, BSGrid.BSHPGRID_TYPE_OCEAN);
		for (i = 0; i < BSUnit.s_UnitsList[gridId].length
				&& (BSUnit.s_UnitsList[gridId][i + BSUnit.BSHPUNIT_STATE] != 0); i += BSUnit.BSHPUNIT_SIZEOF_STRUCT) {
		}
		i -= BSUnit.BSHPUNIT_SIZEOF_STRUCT;
		BSUnit.s_UnitsList[gridId][i + BSUnit.BSHPUNIT_STATE] = 0;

		s_PosNbUnitInList--;

		BSPlayer.decBSHPPlayerNbShipLeft(s_PosPlayerId);
		// The index is decremented before the cursor is read, so the cursor lands on the previous
		// ship, which is then unvalidated so it can be moved again.
		s_PosInUse--;

		// rebrise les targets
		s_PosX = (byte) BSUnit.getUnitPosX(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		s_PosY = (byte) BSUnit.getUnitPosY(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		setBSHPPositionTargetPos();
		unvalidateBSHPPositionShip();
		setBSHPPositionViewOffsets(true);
	}

	/**
	 * The cleanup for the old state runs first, and leaving PLACEMENT advances s_PosInUse. The new
	 * state is stored only at the end, so code inside the switch still sees the old one.
	 */
	public static void initBSHPPositionState(int p_newState) {
		cleanupBSHPPositionState(s_bshpPositionState);
		BSC4Midlet.removeSoftkeys();

		switch (p_newState) {
		case BSHPPOS_STATE_START:

			break;
		case BSHPPOS_STATE_INTRODUCTION:
			BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_PAUSE);
			BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_NEXT);

			BSTarget.setBSHPTargetAsTrackingPoint();
			setBSHPPositionViewOffsets(true);

			BSC4Midlet
					.addTextBoxContent(
							0,
							(s_PosPlayerId == 0) ? IStringConstants.TXT_BS_FLEET_PLACEMENT_P1
									: IStringConstants.TXT_BS_FLEET_PLACEMENT_P2,
							18);
			BSC4Midlet.resetTextAreaScrollerPosition();

			BSC4Midlet.openTextBox();

			break;
		case BSHPPOS_STATE_PLACEMENT:
			BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_RANDOM);
			BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_ROTATE);

			BSTarget.setBSHPTargetAsTrackingPoint();

			// Add the next ship while not all ships are placed
			if (s_PosNbUnitInList < s_PosNbMaxUnitInList) {
				addBSHPPositionShip(s_PosPlayerId);
				setBSHPPositionViewOffsets(false);
				moveBSHPPositionShip();

				Log.d("INIT ", "STATE PLACEMENT");
			} else {
				Log.d("POS : ", s_PosInUse + "");
				// all ships already placed: reselect the current ship
				s_PosX = (byte) BSUnit.getUnitPosX(s_PosGridId,
						s_PosOffsetUnitsList[s_PosInUse]);
				s_PosY = (byte) BSUnit.getUnitPosY(s_PosGridId,
						s_PosOffsetUnitsList[s_PosInUse]);
				setBSHPPositionTargetPos();
				unvalidateBSHPPositionShip();
				setBSHPPositionViewOffsets(false);
			}
			break;
		case BSHPPOS_STATE_VALIDATION:
			s_PosUnitFinished = true;
			BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_MODIFY);
			BSC4Midlet.addSoftkey(BSC4Midlet.SOFTKEY_START);

			// The target is put at a fixed column with the world X of the ocean-middle area, so
			// the whole ocean is in view; moveBSHPPositionValidationView then pans it left and
			// right.
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] = 4;
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_FP_WORLD_X] = BSHP
					.getBSHPAreaPosX(BSHP.AREA_TAG_CAM_OCEAN_MIDDLE);

			break;
		case BSHPPOS_STATE_DONE:

			break;
		default:
			break;
		}

		s_bshpPositionState = p_newState;
	}

	/**
	 * Leaving START or INTRODUCTION clears the text. Leaving PLACEMENT advances s_PosInUse by one,
	 * and that is how a validated ship hands over to the next. It also happens after random
	 * placement, which leaves the index one past the fleet until Modify resets it.
	 */
	public static void cleanupBSHPPositionState(int p_state) {
		switch (p_state) {
		case BSHPPOS_STATE_START:
		case BSHPPOS_STATE_INTRODUCTION:
			BSC4Midlet.clearTextBoxContents();
			break;
		case BSHPPOS_STATE_PLACEMENT:
			s_PosInUse++;
			break;
		case BSHPPOS_STATE_VALIDATION:

			break;
		}
	}

	/**
	 * Frame counter for the introduction state, set to 0 on entry and on leaving it, and wrapped
	 * back to 0 when it reaches 5.
	 */
	static int localCount = 0;

	/**
	 * Per-frame logic. The camera is updated first, then only the branch for the current state
	 * runs.
	 */
	public static void updateBSHPPositionState() {
		BSCamera.updateCamera();

		switch (s_bshpPositionState) {
		case BSHPPOS_STATE_START:
			// START lasts a single frame before the introduction opens.
			BSTarget.updateBSHPTarget();
			initBSHPPositionState(BSHPPOS_STATE_INTRODUCTION);
			localCount = 0;
			break;
		case BSHPPOS_STATE_INTRODUCTION:

			// Wait for placement start
			BSTarget.updateBSHPTarget();

			if (BSC4Midlet.isTextBoxClosed() || localCount >= 5) {

				// Start position placement
				localCount = 0;
				initBSHPPositionState(BSHPPOS_STATE_PLACEMENT);

			} else {
				localCount++;
				// Control 1 or the NEXT softkey closes the open box. When scrolling is enabled and
				// control 4 or 3 is held, the box stays open and scrolls +1 or -1, scaled by the
				// clamped elapsed time.
				if (BSC4Midlet.isTextBoxOpened()
						&& (BSC4Midlet
								.isBSC4ControlPressed(1) || BSC4Midlet
								.isSoftkeyPressed(BSC4Midlet.SOFTKEY_NEXT))
						&& (!BSC4Midlet.s_textareaIsScrollingEnabled || !(BSC4Midlet
								.isBSC4ControlDown(4) || BSC4Midlet
								.isBSC4ControlDown(3)))) {
					BSC4Midlet.closeTextBox();

				} else if (BSC4Midlet
						.isBSC4ControlDown(4)) {
					BSC4Midlet.shiftTextAreaScrollerPosition(
							BSC4Midlet.s_elapsedTimeClamped, 1);
				} else if (BSC4Midlet
						.isBSC4ControlDown(3)) {
					BSC4Midlet.shiftTextAreaScrollerPosition(
							BSC4Midlet.s_elapsedTimeClamped, -1);
				}

				if (localCount == 5) {
					localCount = 0;
				}

				BSC4Midlet.updateTextBox();
			}

			break;
		case BSHPPOS_STATE_PLACEMENT:
			BSTarget.updateBSHPTarget();

			// True only when a direction was pressed, even if the move was refused, so the ship is
			// re-placed at the cursor and the sound plays.
			if (moveBSHPPositionToTarget(true)) {
				moveBSHPPositionShip();
				BSC4Midlet.playSound(23);
			}

			if (BSC4Midlet
					.isBSC4ControlPressed(1)) {

				// When BSGrid accepts the ship, the next step is chosen. With a fleet of 5,
				// confirming index 3 re-enters PLACEMENT and the cleanup moves to index 4;
				// confirming index 4 goes to VALIDATION. After Modify, s_PosUnitFinished is set,
				// so each confirm returns to VALIDATION.
				if ((validateBSHPPositionShip())) {
					// shift to next ship
					if (!s_PosUnitFinished) {
						if (s_PosInUse < (s_PosNbMaxUnitInList - 1)) {
							initBSHPPositionState(BSHPPOS_STATE_PLACEMENT);
						} else {
							initBSHPPositionState(BSHPPOS_STATE_VALIDATION);
						}
					} else {
						initBSHPPositionState(BSHPPOS_STATE_VALIDATION);
					}
					BSC4Midlet.playSound(23);
				}
			}

			// Places every ship from s_PosInUse onward at random and skips to review, keeping
			// ships already confirmed.
			if (isBSHPPositionRandomKeyPressed()) {
				setBSHPPositionRandom(s_PosPlayerId);
				initBSHPPositionState(BSHPPOS_STATE_VALIDATION);
				BSC4Midlet.playSound(23);
			}

			if (isBSHPPositionRotationKeyPressed()) {
				swapBSHPPositionShipOrientation();
				BSC4Midlet.playSound(23);
			}
			break;
		case BSHPPOS_STATE_VALIDATION:
			moveBSHPPositionValidationView();
			// Resets the index to 0 before re-entering PLACEMENT. Because the VALIDATION cleanup
			// does nothing, the first ship is reselected rather than skipped.
			if (isBSHPPositionModifKeyPressed()) {
				s_PosInUse = 0;
				initBSHPPositionState(BSHPPOS_STATE_PLACEMENT);
				BSC4Midlet.playSound(23);
			}

			if (isBSHPPositionPlayKeyPressed()
					|| BSC4Midlet
							.isBSC4ControlPressed(1)) {
				initBSHPPositionState(BSHPPOS_STATE_DONE);
			}

			break;

		}

	}

	/**
	 * The scene is drawn unless this is player 1 with s_gameDataOpponent 3, the auto-placed case.
	 * Ships are drawn twice: coloured cells under the grid, then the ships over it.
	 */
	public static void drawBSHPPositionState() {

		if ((s_PosPlayerId != 1 && BSC4Midlet.s_gameDataOpponent == 3)
				|| BSC4Midlet.s_gameDataOpponent != 3) {
			
			BSRender.renderBattleBackground();

			 renderPositionShip(true);
			BSGrid.renderGrids(s_PosPlayerId);
			renderPositionShip(false);
		}

		switch (s_bshpPositionState) {
		case BSHPPOS_STATE_START:
			break;
		case BSHPPOS_STATE_INTRODUCTION:
			BSC4Midlet.drawTextBox();
			break;
		case BSHPPOS_STATE_PLACEMENT:
			break;
		case BSHPPOS_STATE_VALIDATION:
			BSRender.bshpRenderHUDArrowsX();
			break;
		}
	}

	// ************************************************************************
	// Battleship / Position / Ocean : ships functions
	// ************************************************************************

	private static void addBSHPPositionShip(int p_playerId) {
		int[] posShip = new int[2];
		int sizeX = BSUnit
				.getUnitSizeX(BSUnit.BSHPUNIT_LIST[s_PosNbUnitInList], BSUnit.BSHPUNIT_X_ALIGNED);

		// position new ship
		posShip[0] = BSGrid.getGridSize() / 2 - sizeX / 2;
		posShip[1] = BSGrid.getGridSize() / 2;
		s_PosOffsetUnitsList[s_PosNbUnitInList] = BSGrid.addBattleUnitToGrid(
				BSUnit.BSHPUNIT_LIST[s_PosNbUnitInList], BSUnit.BSHPUNIT_X_ALIGNED, p_playerId,
				posShip);
		s_PosX = (byte) posShip[0];
		s_PosY = (byte) posShip[1];

		s_PosNbUnitInList++;
		BSPlayer.incBSHPPlayerNbShipLeft(p_playerId);
		setBSHPPositionTargetPos();
	}

	/**
	 * Moves the current ship on the ocean grid to the cursor cell.
	 */
	public static void moveBSHPPositionShip() {
		BSGrid.moveBattleUnitToGrid(s_PosPlayerId,
				s_PosOffsetUnitsList[s_PosInUse], s_PosX, s_PosY, false);

	}

	/**
	 * Toggles the current ship between X and Y alignment. While BSGrid reports the new footprint
	 * outside the grid, an X-aligned ship steps left one cell and a Y-aligned one has s_PosY
	 * increased.
	 */
	private static void swapBSHPPositionShipOrientation() {
		int unitType = BSUnit.getUnitType(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		int unitOrientation = BSUnit.getUnitOrientation(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		int newUnitOrientation = (unitOrientation == BSUnit.BSHPUNIT_X_ALIGNED) ? BSUnit.BSHPUNIT_Y_ALIGNED
				: BSUnit.BSHPUNIT_X_ALIGNED;
		int newUnitSizeX = BSUnit.getUnitSizeX(unitType, newUnitOrientation);
		int newUnitSizeY = BSUnit.getUnitSizeY(unitType, newUnitOrientation);
		// Adjust for spill
		while (BSGrid.isGridAreaOutsideGrid(s_PosGridId, s_PosX, s_PosY,
				newUnitSizeX, newUnitSizeY)) {
			if (newUnitOrientation == BSUnit.BSHPUNIT_X_ALIGNED) {
				s_PosX--;
			} else {
				s_PosY++;
			}
		}

		setBSHPPositionTargetPos();

		// Passes true as the last argument, where moveBSHPPositionShip passes false.
		BSGrid.moveBattleUnitToGrid(s_PosPlayerId,
				s_PosOffsetUnitsList[s_PosInUse], s_PosX, s_PosY, true);

	}

	/**
	 * Returns BSGrid's verdict with both flags false. unvalidateBSHPPositionShip sets the first
	 * flag, and undo sets both.
	 */
	public static boolean validateBSHPPositionShip() {
		return BSGrid.validateBattleUnitToGrid(s_PosPlayerId,
				s_PosOffsetUnitsList[s_PosInUse], false, false);
	}

	public static void unvalidateBSHPPositionShip() {
		BSGrid.validateBattleUnitToGrid(s_PosPlayerId,
				s_PosOffsetUnitsList[s_PosInUse], true, false);
	}

	/**
	 * Works from s_PosInUse to the end of the fleet, creating any ship not yet added and releasing
	 * any already validated one. Each try flips orientation with a 1-in-2 chance and picks a cell
	 * in [0, size-1]. It repeats with no retry limit until validation accepts, so s_PosInUse ends
	 * equal to the fleet size.
	 */
	private static void setBSHPPositionRandom(int p_playerId) {
		boolean posOk;
		int newPosX;
		int newPosY;

		for (; s_PosInUse < s_PosNbMaxUnitInList;) {
			if ((s_PosInUse == s_PosNbUnitInList)
					&& (s_PosNbUnitInList < s_PosNbMaxUnitInList)) {
				addBSHPPositionShip(p_playerId);
				setBSHPPositionViewOffsets(false);
				moveBSHPPositionShip();
			}

			// release an already validated unit before repositioning it
			if (BSUnit.isUnitValidated(s_PosGridId,
					s_PosOffsetUnitsList[s_PosInUse])) {
				unvalidateBSHPPositionShip();
			}
			posOk = false;
			for (; posOk == false;) {
				// random orientation
				if (BSC4Midlet.getRandomInt(0, 1) == 0) {
					swapBSHPPositionShipOrientation();
				}

				// random position of unit must be inside grid
				newPosX = BSC4Midlet.getRandomInt(0, BSGrid.getGridSize() - 1);
				newPosY = BSC4Midlet.getRandomInt(0, BSGrid.getGridSize() - 1);
				BSGrid.moveBattleUnitToGrid(s_PosPlayerId,
						s_PosOffsetUnitsList[s_PosInUse], newPosX, newPosY,
						false);

				posOk = validateBSHPPositionShip();
			}

			s_PosInUse++;
		}
	}

	// ************************************************************************
	// Battleship / Position / Ocean : input actions
	// ************************************************************************

	public static boolean isBSHPPositionFinished() {
		return (s_bshpPositionState == BSHPPOS_STATE_DONE);
	}

	private static boolean isBSHPPositionRandomKeyPressed() {
		return (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_RANDOM));
	}

	private static boolean isBSHPPositionRotationKeyPressed() {
		return (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_ROTATE));
	}

	private static boolean isBSHPPositionModifKeyPressed() {
		return (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_MODIFY));
	}

	private static boolean isBSHPPositionPlayKeyPressed() {
		return (BSC4Midlet.isSoftkeyPressed(BSC4Midlet.SOFTKEY_START));
	}

	/**
	 * While control 5 or 6 is held, the target moves one step left or right each frame.
	 */
	private static void moveBSHPPositionValidationView() {
		if (BSC4Midlet.isBSC4ControlDown(5)) {
			BSTarget.moveBSHPTarget(-1, 0, true);
		}
		if (BSC4Midlet.isBSC4ControlDown(6)) {
			BSTarget.moveBSHPTarget(+1, 0, true);
		}
	}

	/**
	 * When several direction controls are pressed at once, the last match in the controls list
	 * wins. With placement, the move goes to moveBSHPPositionShipPos and any nonzero delta returns
	 * true. Without it, the cursor is clamped to [0, size-1] and the result is false.
	 */
	private static boolean moveBSHPPositionToTarget(boolean p_withPlacement) {
		int incX = 0, incY = 0;

		for (int i = 0; i < BSC4Midlet.getBSC4ControlMovesLength(); i++) {
			if (BSC4Midlet.isBSC4ControlPressedRepeat(BSC4Midlet
					.getBSC4ControlMovesCtrl(i))) {

				incX = BSC4Midlet.getBSC4ControlIncX(i);
				incY = BSC4Midlet.getBSC4ControlIncY(i);
			}
		}

		if (p_withPlacement) {
			if ((incX != 0) || (incY != 0)) {
				moveBSHPPositionShipPos(incX, incY);
				return true;
			}
		}

		else {

			s_PosX = (byte) BSC4Midlet.castMinMax(s_PosX + incX, 0,
					BSGrid.getGridSize() - 1);
			s_PosY = (byte) BSC4Midlet.castMinMax(s_PosY + incY, 0,
					BSGrid.getGridSize() - 1);
			setBSHPPositionTargetPos();
		}

		return false;
	}

	/**
	 * The move is all or nothing: if BSGrid reports the footprint at the new origin as outside the
	 * grid, the cursor and target stay unchanged. Otherwise the delta is applied with clamping to
	 * the grid range.
	 */
	public static void moveBSHPPositionShipPos(int p_deltaX, int p_deltaY) {
		int newX = s_PosX + p_deltaX;
		int newY = s_PosY + p_deltaY;
		int unitType = BSUnit.getUnitType(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		int unitOrientation = BSUnit.getUnitOrientation(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		int unitSizeX = BSUnit.getUnitSizeX(unitType, unitOrientation);
		int unitSizeY = BSUnit.getUnitSizeY(unitType, unitOrientation);

		if (!BSGrid.isGridAreaOutsideGrid(s_PosGridId, newX, newY, unitSizeX,
				unitSizeY)) {
			s_PosX = (byte) BSC4Midlet.castMinMax(s_PosX + p_deltaX, 0,
					BSGrid.getGridSize() - 1);
			s_PosY = (byte) BSC4Midlet.castMinMax(s_PosY + p_deltaY, 0,
					BSGrid.getGridSize() - 1);
			setBSHPPositionTargetPos();
		}
	}

	/**
	 * Drag variant: it tries the full delta, then Y alone, then X alone, so a diagonal drag
	 * against an edge still slides along the other axis. If every option is refused, nothing
	 * moves. Unlike the key version, it leaves the target unchanged.
	 */
	public static void moveBSHPPositionShipPosTouch(int p_deltaX, int p_deltaY) {

		int newX = s_PosX + p_deltaX;
		int newY = s_PosY + p_deltaY;
		int unitType = BSUnit.getUnitType(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		int unitOrientation = BSUnit.getUnitOrientation(s_PosGridId,
				s_PosOffsetUnitsList[s_PosInUse]);
		int unitSizeX = BSUnit.getUnitSizeX(unitType, unitOrientation);
		int unitSizeY = BSUnit.getUnitSizeY(unitType, unitOrientation);

		if (!BSGrid.isGridAreaOutsideGrid(s_PosGridId, newX, newY, unitSizeX,
				unitSizeY)) {
			// dx and dy
			s_PosX = (byte) BSC4Midlet.castMinMax(s_PosX + p_deltaX, 0,
					BSGrid.getGridSize() - 1);
			s_PosY = (byte) BSC4Midlet.castMinMax(s_PosY + p_deltaY, 0,
					BSGrid.getGridSize() - 1);
		} else if (!BSGrid.isGridAreaOutsideGrid(s_PosGridId, s_PosX, newY,
				unitSizeX, unitSizeY)) {
			// dy
			s_PosX = (byte) BSC4Midlet.castMinMax(s_PosX, 0,
					BSGrid.getGridSize() - 1);
			s_PosY = (byte) BSC4Midlet.castMinMax(s_PosY + p_deltaY, 0,
					BSGrid.getGridSize() - 1);
		} else if (!BSGrid.isGridAreaOutsideGrid(s_PosGridId, newX, s_PosY,
				unitSizeX, unitSizeY)) {
			// dx
			s_PosX = (byte) BSC4Midlet.castMinMax(s_PosX + p_deltaX, 0,
					BSGrid.getGridSize() - 1);
			s_PosY = (byte) BSC4Midlet.castMinMax(s_PosY, 0,
					BSGrid.getGridSize() - 1);
		}
	}

	// ************************************************************************
	// Battleship / Position / Ocean : offset functions
	// ************************************************************************

	public static void setBSHPPositionViewOffsets(boolean p_offsetZero) {
		s_offsetViewX = 0;
		s_offsetViewY = 0;

		if (!p_offsetZero) {
			int unitType = BSUnit.getUnitType(s_PosGridId,
					s_PosOffsetUnitsList[s_PosInUse]);
			int unitOrientation = BSUnit.getUnitOrientation(s_PosGridId,
					s_PosOffsetUnitsList[s_PosInUse]);
			if ((unitType == BSUnit.BATTLE_UNIT_1X5) && s_PosInUse > 0) {
				s_PosInUse = 0;
			}
			Log.d("TYP I KTORY", unitType+" "+s_PosInUse + "  GrID ID: "
					+ s_PosGridId + " OFFSET UNIT LIST!"
					+ s_PosOffsetUnitsList[s_PosInUse]);

			s_offsetViewX = (byte) (BSUnit
					.getUnitSizeX(unitType, unitOrientation) / 2);
			s_offsetViewY = (byte) (BSUnit
					.getUnitSizeY(unitType, unitOrientation) / 2);
		}

		setBSHPPositionTargetPos();

	}

	/**
	 * Copies the player's ocean grid offset and the cursor plus view offsets into the target
	 * array, and does nothing while that array is null.
	 */
	public static void setBSHPPositionTargetPos() {
		if (BSTarget.s_bsTarget != null) {
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET] = BSPlayer
					.getBSHPPlayerOceanGridOffset(s_PosPlayerId);
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X] = s_PosX
					+ s_offsetViewX;
			BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y] = s_PosY
					+ s_offsetViewY;
		}
	}

	// ************************************************************************
	// rendering functions
	// ************************************************************************

	static int new_camera_x_ship = 0;
	static int new_camera_y_ship = 0;

	/**
	 * Calls the cell renderer for every cell, row by row, leaving
	 * new_camera_x_ship/new_camera_y_ship at the last cell drawn. In either positioning state it
	 * then draws the logo for the current language. The image is loaded only when none is held or
	 * the code differs from oldLanguage, and load errors are ignored.
	 */
	public static void renderPositionShip(boolean p_renderColorCellOnly) {

		for (int curPosY = 0; curPosY < BSGrid.getGridSize(); curPosY++) {

			for (int curPosX = 0; curPosX < BSGrid.getGridSize(); curPosX++) {
				new_camera_x_ship = curPosX;
				new_camera_y_ship = curPosY;
				BSCell.renderCellPositionShip(s_PosGridId, curPosX, curPosY,
						p_renderColorCellOnly);
			}

		}

		if (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P2
				|| BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_POSITIONNING_P1) {
			try {
				String languageCode = BSC4Midlet.getCurrentLanguageCode();
				if ((bs_logo == null) || !languageCode.equals(oldLanguage)) {
					if (languageCode.equals("fr-fr")) {
						bs_logo = Image
								.createImage("logos/Battleships-Logo-FR.png");
						oldLanguage = "fr-fr";
					} else if (languageCode.equals("it")) {
						bs_logo = Image
								.createImage("logos/Battleships-Logo-IT.png");
						oldLanguage = "it";
					} else if (languageCode.equals("de")) {
						bs_logo = Image
								.createImage("logos/Battleships-Logo-DE.png");
						oldLanguage = "de";
					} else if (languageCode.equals("es-es")) {
						bs_logo = Image
								.createImage("logos/Battleships-Logo-ES.png");
						oldLanguage = "es-es";
					} else {
						bs_logo = Image
								.createImage("logos/Battleships-Logo-UK.png");
						oldLanguage = "en";
					}
				}
			} catch (Exception e) {
			}
			AALDevice.s_activeGraphics.drawImage(bs_logo, 160, -10, 17);
		}
	}
	/**
	 * Language code of the loaded logo, or "en" for the fallback image; it starts empty.
	 */
	private static String oldLanguage = "";
}
