package com.ea.BSC4.Battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Midlet.BSC4Midlet;

import java.util.concurrent.Callable;

/**
 * Plays the ship game through the app's screens and taps, as a player would.
 */
public class BSDriver {
	/** The left softkey; the placement board's hit box reaches y 525. */
	static final int SOFTKEY_X = 30, SOFTKEY_Y = 532;
	/** Grid ids: player 1's ocean and target grids, player 2's ocean grid. */
	static final int P1_OCEAN = 0, P1_TARGET = 1, P2_OCEAN = 2;

	/** The app started, then a ship game set up on its settings screen. */
	static BSC4Host startGame(int p_opponent, int p_mode, int p_type) throws Exception {
		BSC4Host host = new BSC4Host();
		host.toMainMenu();
		setGame(host, p_opponent, p_mode, p_type);
		return host;
	}

	/** The game left through the pause menu, then a new one set up on the settings screen. */
	static void restartGame(BSC4Host p_host, int p_opponent, int p_mode, int p_type) throws Exception {
		p_host.leaveGame();
		setGame(p_host, p_opponent, p_mode, p_type);
	}

	/**
	 * From the main menu, taps on the settings until they give opponent 2 or 3, mode 4 or 5 and
	 * turn type 6 to 9, then starts.
	 */
	private static void setGame(BSC4Host p_host, int p_opponent, int p_mode, int p_type) throws Exception {
		p_host.tap(160, 110);
		p_host.awaitScreen(BSC4Midlet.MENU_SCREEN_SETTINGS_BS);
		// Stored values start at 0, so opponent 3 is stored as 1; these loops have no limit, so a
		// value no tap reaches hangs the test.
		while (BSC4Midlet.s_gameDataOpponentBattleship != p_opponent - 2) {
			p_host.tap(BSC4Midlet.opponentSelButtonX, BSC4Midlet.opponentSelButtonY);
		}
		while (BSC4Midlet.s_gameDataRulesBattleship != p_mode - 4) {
			p_host.tap(BSC4Midlet.rulesButtonX - 20, BSC4Midlet.rulesButtonY);
		}
		// Classic stores types 6 to 9 as 0 to 3; enhanced stores 0 for type 6 and 1 for type 9, so
		// only 6 and 9 can be reached there.
		while (((p_mode == 4) ? BSC4Midlet.s_gameDataModeBattleshipClassic + 6
				: BSC4Midlet.s_gameDataModeBattleshipEnhanced * 3 + 6) != p_type) {
			p_host.tap(BSC4Midlet.modeButtonX - 20, BSC4Midlet.modeButtonY);
		}
		next(p_host);
		await(p_host, "game", () -> BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME);
		// The settings chosen on the screen become the game's opponent, mode and type.
		assertEquals(p_opponent, BSC4Midlet.s_gameDataOpponent);
		assertEquals(p_mode, BSC4Midlet.s_gameDataMode);
		assertEquals(p_type, BSC4Midlet.s_gameDataType);
	}

	static void await(BSC4Host p_host, String p_what, Callable<Boolean> p_condition) throws Exception {
		// p_what names the failed wait in the assertion message.
		assertTrue(p_what, p_host.await(p_condition));
	}

	static void next(BSC4Host p_host) throws Exception {
		p_host.tap(SOFTKEY_X, SOFTKEY_Y);
	}

	/** The placement's introduction is closed; the board takes the fleet. */
	static void awaitPlacement(BSC4Host p_host) throws Exception {
		// The text box must be open too, or the Next tap would come too early and be lost.
		await(p_host, "placement introduction", () -> (BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_INTRODUCTION)
				&& BSC4Midlet.isTextBoxOpened());
		next(p_host);
		await(p_host, "placement", () -> BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_PLACEMENT);
	}

	/** The random placement softkey, then the start softkey. */
	static void placeFleetAtRandom(BSC4Host p_host) throws Exception {
		awaitPlacement(p_host);
		// On the placement board the left softkey places the fleet at random; in validation the
		// same softkey starts the game.
		next(p_host);
		await(p_host, "validation", () -> BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_VALIDATION);
		next(p_host);
		// Any state after validation ends the wait, so callers wait for the battle themselves.
		await(p_host, "placement done", () -> BSPosition.s_bshpPositionState != BSPosition.BSHPPOS_STATE_VALIDATION);
	}

	/** The centre of a cell of the target grid on the screen. */
	static int cellX(int p_x) {
		// Column 0 is centred at x 32 and cells are 30 wide, so column 9 is at 302.
		return 32 + p_x * 30;
	}

	static int cellY(int p_y) {
		// Row 0 is centred at y 180, so row 9 is at 450.
		return 180 + p_y * 30;
	}

	static int state() {
		return BSMainLoop.s_bshpMainLoopState;
	}

	/** True while the player in turn aims (nothing else to wait for). */
	static boolean isAiming() {
		return (BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_GAMELOOP)
				&& (state() == BSMainLoop.BSHPML_STATE_TARGETTING_PLAYER) && BSC4Midlet.isTextBoxClosed()
				&& BSUserInterface.isUserInterfaceIdleing() && !BSBattleReport.isBattleReportVisible();
	}

	/**
	 * Taps Next through the text boxes and the states that wait for it, until the condition holds
	 * or the game is left.
	 */
	static void advance(BSC4Host p_host, String p_what, Callable<Boolean> p_condition) throws Exception {
		// At most 600 rounds; leaving the game also stops early, and the assertion below then
		// fails unless the condition holds.
		for (int i = 0; i < 600 && !p_condition.call(); i++) {
			if (BSC4Midlet.s_gameState != BSC4Midlet.GAME_STATE_INGAME) {
				break;
			}
			// While the player aims the left softkey is left alone; it is tapped only for an open
			// text box or a Next shown in another state.
			if (BSC4Midlet.isTextBoxOpened() || ((state() != BSMainLoop.BSHPML_STATE_TARGETTING_PLAYER)
					&& (AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT) == BSC4Midlet.SOFTKEY_NEXT))) {
				next(p_host);
			}
			else {
				// Nothing to tap: two frames for the game to move on.
				p_host.frames(2);
			}
		}
		assertTrue(p_what, p_condition.call());
	}

	/** The player in turn aims at a cell by a tap. */
	static void aim(BSC4Host p_host, int p_x, int p_y) throws Exception {
		// back from the own ocean grid
		if (BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_OFFSET] == BSPlayer
				.getBSHPPlayerOceanGridOffset(BSMainLoop.s_bshpMainLoopPlayerInTurn)) {
			next(p_host);
		}
		p_host.tap(cellX(p_x), cellY(p_y));
		// The tap must land on that cell, so a change to the grid's layout fails here first.
		assertEquals(p_x, BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_X]);
		assertEquals(p_y, BSTarget.s_bsTarget[BSTarget.BSTARGET_OFFSET_GRID_Y]);
	}

	/** The fire button under the player's face. */
	static void fire(BSC4Host p_host) throws Exception {
		// The player icon moves, so the button's height is read at each shot, 97 below it.
		p_host.tap(160, BSUserInterface.s_bshpUserInterfacePlayerIconPositionY + 97);
	}

	/** Aims at the cell and fires, then waits for the shot to be taken. */
	static void shoot(BSC4Host p_host, int p_x, int p_y) throws Exception {
		aim(p_host, p_x, p_y);
		// Read before firing, since the turn may pass to the other player once the shot lands.
		int gridId = BSGrid.getGridId(BSMainLoop.s_bshpMainLoopPlayerInTurn, BSGrid.BSHPGRID_TYPE_ATTACK);
		fire(p_host);
		// Either mark ends the wait, so both a miss and a hit count as taken.
		await(p_host, "shot at " + p_x + "," + p_y, () -> BSCell.isCellStatusSalvoMarked(gridId, p_x, p_y)
				|| BSCell.isCellStatusUnitHit(gridId, p_x, p_y));
	}

	/** The next cell of a ship of the grid that the player in turn has not shot yet, or null. */
	static int[] nextShipCell(int p_oceanGridId) {
		int targetGridId = BSGrid.getGridId(BSMainLoop.s_bshpMainLoopPlayerInTurn, BSGrid.BSHPGRID_TYPE_ATTACK);
		// Rows from the top, so the ships are shot in a fixed order for a given fleet.
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				if (BSCell.isCellStatusHasUnit(p_oceanGridId, x, y) && !BSCell.isCellStatusUnitHit(targetGridId, x, y)
						&& !BSCell.isCellStatusSalvoMarked(targetGridId, x, y)) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}
}
