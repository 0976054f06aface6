package com.ea.BSC4.Battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.BSC4Host;
import com.ea.BSC4.Midlet.BSC4Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A ship game against the computer, played by taps from the placement of the fleet to the
 * statistics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSMatchTest {
	@Test
	public void aFleetPlacedByTapsSinksTheComputersFleetAndTheStatisticsShowTheWin() throws Exception {
		// Against the computer, classic rules, one shot a turn.
		BSC4Host host = BSDriver.startGame(3, 4, 6);
		BSDriver.awaitPlacement(host);
		// each ship, horizontal, dragged to the left of an even row, then a tap on the board puts it
		for (int i = 0; i < 5; i++) {
			int row = i * 2;
			// From the ship at (166,362) to column 0; y is 10 below the row's centre.
			host.drag(166, 362, BSDriver.cellX(0), 190 + row * 30);
			assertEquals(0, BSPosition.s_PosX);
			assertEquals(row, BSPosition.s_PosY);
			host.tap(166, 362);
			int placed = i + 1;
			// The fifth ship may go straight to validation instead of showing 5 placed.
			BSDriver.await(host, "ship " + placed, () -> (BSPosition.s_PosInUse == placed)
					|| (BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_VALIDATION));
		}
		BSDriver.await(host, "validation", () -> BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_VALIDATION);
		// Ship lengths in placement order, 17 cells in all.
		int[] lengths = { 5, 4, 3, 3, 2 };
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 10; x++) {
				// Ship i lies on row 2i from column 0.
				boolean ship = (y % 2 == 0) && (x < lengths[y / 2]);
				assertEquals(x + "," + y, ship, BSCell.isCellStatusHasUnit(BSDriver.P1_OCEAN, x, y));
			}
		}
		BSDriver.next(host);

		// the battle: the player shoots the computer's ships one by one, the computer answers
		BSDriver.await(host, "battle", () -> BSInGame.s_ingameState == BSInGame.BSHPINGAME_STATE_GAMELOOP);
		int shots = 0;
		while (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_INGAME) {
			BSDriver.advance(host, "aiming", () -> BSDriver.isAiming() || (BSMainLoop.s_bshpMainLoopWinner >= 0));
			if (BSMainLoop.s_bshpMainLoopWinner >= 0) {
				break;
			}
			int[] cell = BSDriver.nextShipCell(BSDriver.P2_OCEAN);
			// Never null here: after the 17th ship cell is shot a winner is set and the loop ends
			// first.
			BSDriver.shoot(host, cell[0], cell[1]);
			shots++;
			// Every shot is at a ship, so 17 sink the whole fleet.
			assertTrue(shots <= 17);
		}
		assertEquals(17, shots);
		assertEquals(0, BSMainLoop.s_bshpMainLoopWinner);
		BSDriver.await(host, "statistics", () -> (BSC4Midlet.s_gameState == BSC4Midlet.GAME_STATE_MENU)
				&& (BSC4Midlet.s_menuScreen == BSC4Midlet.MENU_SCREEN_STATS_BS));
		// Player 0 won once, hit 17 times and missed none.
		assertEquals(1, BSC4Midlet.getGameStats(0, 0));
		assertEquals(0, BSC4Midlet.getGameStats(1, 0));
		assertEquals(17, BSC4Midlet.getGameStats(0, 1));
		assertEquals(0, BSC4Midlet.getGameStats(0, 2));
		// the computer shot once a turn, after or before each of the player's turns
		int cpuShots = BSC4Midlet.getGameStats(1, 1) + BSC4Midlet.getGameStats(1, 2);
		assertTrue("computer's shots " + cpuShots, (cpuShots == 16) || (cpuShots == 17));
		// Fewer than 17 computer hits, so the player's fleet was never sunk.
		assertTrue(BSC4Midlet.getGameStats(1, 1) < 17);
		assertTrue(BSC4Midlet.getGameStats(0, 3) > 0);
		assertTrue(BSC4Midlet.getGameStats(1, 3) > 0);
		for (int stat = 4; stat <= 6; stat++) {
			assertEquals(0, BSC4Midlet.getGameStats(0, stat));
		}
		// The placement view is off once the game has ended.
		assertFalse(BSRender.s_rendererPositionning);
	}
}
